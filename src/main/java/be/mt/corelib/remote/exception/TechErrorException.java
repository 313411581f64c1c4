package be.mt.corelib.remote.exception;

/**
 * Thrown when the server reports a technical error (ERROR_TECH_ERROR).
 */
public class TechErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public TechErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
