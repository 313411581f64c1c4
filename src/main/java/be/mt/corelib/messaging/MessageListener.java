package be.mt.corelib.messaging;

/**
 * Receives the XMPP messages MessageManager picks up; messages from the system user go to
 * onSystemReceived, all others to onMessageReceived.
 */
public interface MessageListener {

    public void onMessageReceived(String from, String subject, String body);

    public void onSystemReceived(String subject, String body);
}
