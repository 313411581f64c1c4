/*
 * Reads an end user's preferences and updates the one preference exposed here,
 * cherryExtraContacts, both authenticated by username and password.
 */
package be.mt.corelib.remote.api;

import be.mt.corelib.model.SubscriberPreference;
import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

public interface ServicePreferenceApi {

    SubscriberPreference getEnduserPreferences(String username, String password)
            throws CredentialsException, IOException;

    void updateEnduserPreferences(String username, String password, boolean cherryExtraContacts)
            throws CredentialsException, IOException;
}
