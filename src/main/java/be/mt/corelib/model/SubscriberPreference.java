/*
 * Carries a single privacybit flag, false by default.
 */
package be.mt.corelib.model;

public class SubscriberPreference extends JacksonModel {

    public boolean privacybit;
}
