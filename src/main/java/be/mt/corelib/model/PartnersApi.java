package be.mt.corelib.model;

/**
 * Reply of whl.getPartnersAPIEndpoint.
 */
public class PartnersApi extends JacksonModel {

    public String login_url;
}
