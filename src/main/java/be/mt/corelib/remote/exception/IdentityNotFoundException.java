package be.mt.corelib.remote.exception;

/**
 * Thrown when the server does not know the identity (ERROR_IDENTITY_NOT_FOUND).
 */
public class IdentityNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public IdentityNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
