package be.mt.corelib.model;

/**
 * Reply of whl.telenet.requestCredentials(Ex). credentials reads "user:pass[:enduserId]".
 */
public class ServiceCredentials extends JacksonModel {

    public String result;

    public String credentials;
}
