/*
 * Thrown by ServerPingChecker when no probed port answered, so no port can be returned.
 */
package be.mt.cherry.servers;

public class PortNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
}
