package be.mt.corelib.model;

/**
 * Both arrays are null until assigned.
 */
public class Destination extends JacksonModel {

    public int[] destinations;
    public int[] blacklisted_destinations;
}
