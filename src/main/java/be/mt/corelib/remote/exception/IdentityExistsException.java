package be.mt.corelib.remote.exception;

/**
 * Thrown when the identity already belongs to an account (ERROR_IDENTITY_EXISTS).
 */
public class IdentityExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public IdentityExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
