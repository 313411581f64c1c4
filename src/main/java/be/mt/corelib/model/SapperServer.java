package be.mt.corelib.model;

/**
 * Kept in its own table with the SipServer columns.
 */
public class SapperServer extends SipServer {
}
