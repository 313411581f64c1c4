package be.mt.corelib.model;

/**
 * Server probed for open SIP/RTP ports, kept in its own table with the SipServer columns.
 */
public class SonarServer extends SipServer {
}
