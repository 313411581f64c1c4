package be.mt.corelib.remote.exception;

/**
 * Thrown when the e-mail address is already registered (ERROR_EMAIL_EXISTS).
 */
public class EmailExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public EmailExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
