package be.mt.corelib.remote.exception;

/**
 * Thrown when the server has no newer FAQ than the one the client already holds.
 */
public class FaqUpToDateException extends Exception {

	private static final long serialVersionUID = 1L;

}
