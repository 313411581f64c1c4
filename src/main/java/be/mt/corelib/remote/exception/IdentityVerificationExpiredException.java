package be.mt.corelib.remote.exception;

/**
 * Thrown when the verification of an identity has expired (ERROR_IDENTITY_VERIFICATION_EXPIRED).
 */
public class IdentityVerificationExpiredException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public IdentityVerificationExpiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
