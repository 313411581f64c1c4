package be.mt.corelib.remote.exception;

/**
 * Thrown when the account has reached its maximum number of devices (ERROR_MAX_DEVICES).
 * Built without a cause when the error is read from a call's result instead of an RPC error.
 */
public class MaxDevicesException extends Exception {

	private static final long serialVersionUID = 1L;

	public MaxDevicesException() {
	}

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public MaxDevicesException(String message, Throwable cause) {
		super(message, cause);
	}
}
