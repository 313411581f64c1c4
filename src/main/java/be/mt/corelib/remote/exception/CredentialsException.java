package be.mt.corelib.remote.exception;

/**
 * Thrown when the server rejects the username/password hash (ERROR_CREDENTIALS).
 */
public class CredentialsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public CredentialsException(String message, Throwable cause) {
		super(message, cause);
	}
}
