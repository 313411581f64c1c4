package be.mt.corelib.model;

/**
 * Reply of whl.getEnduserData.
 */
public class EndUser extends JacksonModel {

    public String[] numbers;
}
