package be.mt.corelib.remote.exception;

/**
 * Thrown when the fixed line number is not the expected one (ERROR_WRONG_FIXED_CLI).
 */
public class WrongFixedCliException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public WrongFixedCliException(String message, Throwable cause) {
		super(message, cause);
	}
}
