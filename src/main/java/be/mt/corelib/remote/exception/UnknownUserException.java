package be.mt.corelib.remote.exception;

/**
 * Thrown when the server does not know the user (ERROR_UNK_USER).
 */
public class UnknownUserException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public UnknownUserException(String message, Throwable cause) {
		super(message, cause);
	}
}
