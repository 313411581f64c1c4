package be.mt.corelib.remote.exception;

/**
 * Thrown when the user's account is suspended.
 */
public class UserSuspendedException extends Exception {

	private static final long serialVersionUID = 1L;

}
