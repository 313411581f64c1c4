package be.mt.corelib.remote.exception;

/**
 * Thrown when the identity is already verified (ERROR_IDENTITY_ALREADY_VERIFIED or ERROR_SUB_VERIFIED).
 * Built without a cause when the error is read from a call's result instead of an RPC error.
 */
public class IdentityAreadyVerifiedException extends Exception {

	private static final long serialVersionUID = 1L;

	public IdentityAreadyVerifiedException() {
	}

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public IdentityAreadyVerifiedException(String message, Throwable cause) {
		super(message, cause);
	}
}
