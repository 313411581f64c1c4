package be.mt.corelib.remote.exception;

/**
 * Thrown when no verification attempts are left (ERROR_MAX_ATTEMPTS).
 * Built without a cause when the error is read from a call's result instead of an RPC error.
 */
public class MaxAttemptsException extends Exception {

	private static final long serialVersionUID = 1L;

	public MaxAttemptsException() {
	}

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public MaxAttemptsException(String message, Throwable cause) {
		super(message, cause);
	}
}
