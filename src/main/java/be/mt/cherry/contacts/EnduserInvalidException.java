package be.mt.cherry.contacts;

/**
 * Thrown when no end user id can be read, e.g. from an XMPP account that is
 * not of the form EndUser_[id]@[XmppDomain], or when no valid id is stored.
 */
public class EnduserInvalidException extends Exception {

	private static final long serialVersionUID = 1L;
}
