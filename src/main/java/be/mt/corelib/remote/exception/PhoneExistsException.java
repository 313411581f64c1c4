package be.mt.corelib.remote.exception;

/**
 * Thrown when the phone number is already registered (ERROR_PHONE_EXISTS).
 */
public class PhoneExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public PhoneExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
