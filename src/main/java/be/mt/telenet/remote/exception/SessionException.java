package be.mt.telenet.remote.exception;

/* Thrown when a session related error occurs
*/
public class SessionException extends Exception{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant carries the exact error code string the SSO server sends in its error header.
	 */
	public static enum SsoError {
	    /** SSO error */
		ERROR("sso.error"),
	    /** Invalid user ID */
		INVALID_UID("sso.login.invaliduid"),
	    /** Invalid password */
		INVALID_PWD("sso.login.invalidpwd"),
	    /** The given login does not exist */
		LOGIN_DOES_NOT_EXIST ("sso.login.authfail.LoginDoesNotExist"),
	    /** The given login is not active */
		LOGIN_NOT_ACTIVE ("sso.login.authfail.LoginNotActive"),
		/** The given password is not correct*/
		PASSWORD_NOK ("sso.login.authfail.PasswordNOK"),
		/** Illegal argument */
		ILLEGAL_ARGUMENT ("sso.login.authfail.IllegalArgument"),
		/** General error that has occured */
		GENERAL_ERROR ("sso.login.authfail.GeneralError");

	    private final String errorCode;

	   /**
	     * Constructor
	     * @param errorCode Error code
	     */
		SsoError(String errorCode) {
	    	this.errorCode = errorCode;
	    }
	   /**
	     * Creates an error from a string value
     	 * @param errorCode The given value
     	 * @return The matching error, or null if none matches
     	 */
	    public static SsoError fromString(String errorCode) {
	    	// Linear, case-sensitive scan over all constants. A code not in the list, or null,
	    	// yields null.
	    	for (SsoError e: SsoError.values()) {
	    		if (e.errorCode.equals(errorCode)) return e;
	    	}
			return null;
	    }
	 }
	/**
	 * Final, so the error cannot change after construction. It is null only if a caller passes
	 * null.
	 */
	private final SsoError mSsoError;

	/**
	 * Create a SessionException with the given error
	 * @param error The error
	 */
	public SessionException(SsoError error) {
		this.mSsoError = error;
	}
	/**
	 * Create a SessionException with the given error and error message
	 * @param error The error
	 * @param message The error message
	 */
	public SessionException(SsoError error,String message) {
		super(message);
		this.mSsoError = error;
	}
	/**
	 * Create a SessionException with the given error, error message and root cause exception
	 * @param error The given error
	 * @param message The error message
	 * @param throwable The Throwable
	 */
	public SessionException(SsoError error,String message,Throwable throwable) {
		super(message,throwable);
		this.mSsoError = error;
	}

	/**
	 * Get the SSO error
	 * @return The SSO error
	 */
	public SsoError getSsoError() {
		return mSsoError;
	}
}
