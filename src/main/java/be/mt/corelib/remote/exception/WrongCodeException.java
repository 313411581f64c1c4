package be.mt.corelib.remote.exception;

/**
 * Thrown when the verification code is wrong. Carries the number of attempts the server still
 * allows.
 */
public class WrongCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mRemaining;

	public WrongCodeException(int remaining) {
		mRemaining = remaining;
	}

	public WrongCodeException(String message, int remaining) {
		super(message);
		mRemaining = remaining;
	}

	/**
	 * @return the number of attempts left
	 */
	public int getRemaining() {
		return mRemaining;
	}
}
