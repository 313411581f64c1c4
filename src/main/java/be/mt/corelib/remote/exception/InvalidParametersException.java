package be.mt.corelib.remote.exception;

/**
 * Thrown when the server refuses the parameters of a call (ERROR_INVALID_PARAMETERS).
 */
public class InvalidParametersException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the server error id
	 * @param cause the RPC error as the server returned it
	 */
	public InvalidParametersException(String message, Throwable cause) {
		super(message, cause);
	}
}
