package be.mt.corelib.model;

/**
 * Reply of whl.getDetailedCredit.
 */
public class Credit extends JacksonModel {

    /**
     * Seconds from now until the credit expires.
     */
    public int expiration_date;

    public double money_left;
}
