package be.mt.corelib.model;

/**
 * A fixed line of the customer, as listed by whl.telenet.getFixedLines.
 */
public class FixedLine extends JacksonModel {

    public String tel;

    /**
     * True when the line can be used for VoIP.
     */
    public boolean voip;

    /**
     * Number of free device slots; 0 means none left.
     */
    public int available;
}
