package be.mt.corelib.model;

/**
 * A number to hand calls over to, for one mobile country code.
 */
public class ServiceHandoverNumber extends JacksonModel {

    public int mcc;

    public String number;

    public int weight;
}
