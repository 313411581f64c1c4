/*
 * Constants shared by the XMPP presence service: server domain and port, timer intervals in
 * milliseconds, reconnect limits, the broadcast action string with its int extra and action codes
 * that the service's receiver dispatches on, and the bundle keys for delivered request lists.
 */
package be.mt.corelib.xmpp;

public class XMPPConfig {

	public static final String XMPP_DOMAIN = "chat.example";
	public static final int XMPP_PORT = 5222;

	public static final long RECEIVE_INCOMING_PRESENCE_INTERVAL = 180000;
	public static final long RESEND_REGISTRATION_ID_INTERVAL = 1200000;

	public static final int MAX_SHORT_RECONNECT_ATTEMPTS = 5;
	public static final long RECONNECT_INTERVAL_SHORT = 20000;
	public static final long RECONNECT_INTERVAL_LONG = 3600000;
	/**
	 * 3600 * 1000 ms is one hour, the same span as RECONNECT_INTERVAL_LONG; ConnectTask passes it
	 * to SmackConfiguration.setKeepAliveInterval.
	 */
	public final static int XMPP_KEEP_ALIVE_INTERVAL = 3600 * 1000;

	public static final String XMPP_FILTER = "be.mt.cherry.XMPP";
	public static final String XMPP_FILTER_EXTRA = "be.mt.cherry.XMPP_EXTRA";
	/**
	 * Action codes start at 101, above the availability values 4 and 5 that the receiver reads
	 * from the same extra.
	 */
	public static final int XMPP_ACTION_RESET_INCOMING_PRESENCE = 101;
	public static final int XMPP_ACTION_SEND_PRIVATE_DATA = 102;
	public static final int XMPP_ACTION_REMOVE_PRIVATE_DATA = 103;

	public static final String KEY_INCOMING_REQUESTS = "incomingrequests";
	public static final String KEY_OUTGOING_REQUESTS = "outgoingrequests";
}
