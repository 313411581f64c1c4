package be.mt.corelib.remote.exception;

/**
 * Thrown when the server does not support the called method.
 */
public class NotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public NotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}
}
