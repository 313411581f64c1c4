/*
 * Lists the error ids a JSON-RPC server call can report, in two forms. The enum names are matched
 * as substrings by JsonRPCErrorResolver.getJsonRPCError. The string constants are compared for
 * exact equality by translateErrorMessage. A constant's value does not always equal its own name,
 * so the value, not the name, is what must match the server text.
 */
package be.mt.corelib.jsonrpc;

public class JsonRPCErrors 
{
	/*
	 * Enum containing all errors to be expected from server jsonrpc calls.
	 */
	public static enum JsonRPCError
	{
		/**
		 * Declared first, so the substring search in getJsonRPCError reaches it before any other
		 * value. Any id that starts with "ERROR_UNKNOWN", such as "ERROR_UNKNOWN_HOST", resolves
		 * here. It is also the fallback when nothing matches.
		 */
		ERROR_UNKNOWN,
		ERROR_PLATFORM,
		ERROR_CREDENTIALS,
		ERROR_NO_VERSION,
		ERROR_UNK_USER,
		ERROR_INCORRECT_UUID,
		ERROR_INVALID_UUID,
		ERROR_INVALID_PARAMETERS,
		ERROR_EMAIL_EXISTS,
		ERROR_PHONE_EXISTS,
		ERROR_REFERRER_DONE,
		ERROR_SELF_REFERRER,
		ERROR_SUB_VERIFIED,
		ERROR_USER_STATE,
		ERROR_INTERNAL,
		ERROR_MAX_DEVICES,
		ERROR_WRONG_FIXED_CLI,
        ERROR_TECH_ERROR,
		ERROR_IDENTITY_ALREADY_VERIFIED,
		ERROR_USER_SUSPENDED,
		ERROR_WRONG_FIXED_LINE_NUMBER,
		ERROR_DIGITS_ONLY,
		ERROR_MAX_ATTEMPTS,
		ERROR_IO,
		ERROR_UNKNOWN_HOST,
		SUBSCRIBER_NOT_ENABLED,
		ENDUSER_NOT_ACTIVE,
		NO_ACTIVE_PLAN,
		DESTINATION_NOT_ALLOWED,
		OUT_OF_TIMEFRAME,
		NO_MORE_MINUTES,
		NO_MORE_CALLS
	};
	
	public static final String ERROR_PLATFORM = "ERROR_PLATFORM";
	/**
	 * Holds the same value as ERROR_TECH_ERROR, so both names match the same server id.
	 */
	public static final String ERROR_INTERNAL = "ERROR_TECH_ERROR";
	public static final String ERROR_CREDENTIALS = "ERROR_CREDENTIALS";
	public static final String ERROR_NO_VERSION = "ERROR_NO_VERSION";
	public static final String ERROR_UNK_USER = "ERROR_UNK_USER";
	public static final String ERROR_INCORRECT_UUID = "ERROR_INCORRECT_UUID";
	public static final String ERROR_INVALID_UUID = "ERROR_INVALID_UUID";
	public static final String ERROR_INVALID_PARAMETERS = "ERROR_INVALID_PARAMTERS";
	public static final String ERROR_EMAIL_EXISTS = "ERROR_EMAIL_EXISTS";
	public static final String ERROR_PHONE_EXISTS = "ERROR_PHONE_EXISTS";
	public static final String ERROR_REFERRER_DONE = "ERROR_REFERRER_DONE";
	public static final String ERROR_SELF_REFERRER = "ERROR_SELF_REFERRER";
	public static final String ERROR_SUB_VERIFIED = "ERROR_SUB_VERIFIED";
	public static final String ERROR_USER_STATE = "ERROR_USER_STATE";
	public static final String ERROR_MAX_DEVICES = "ERROR_MAX_DEVICES";
	public static final String ERROR_WRONG_FIXED_CLI = "ERROR_WRONG_FIXED_CLI";
	public static final String ERROR_TECH_ERROR = "ERROR_TECH_ERROR";
	/**
	 * These plain-text values are matched against the whole parsed message, not against an id
	 * prefix.
	 */
	public static final String ERROR_INVALID_JSON = "Invalid JSON response";
	public static final String ERROR_DIGITS_ONLY = "The field must be digits only";
	public static final String ERROR_WRONG_FIXED_LINE_NUMBER = "Wrong fixed line number";
	public static final String ERROR_MAX_ATTEMPTS = "ERROR_MAX_ATTEMPTS";
	public static final String ERROR_IO = "IO error";
    /**
     * Must equal the parsed message exactly; translateErrorMessage maps it, like ERROR_IO, to the
     * no-internet text.
     */
    public static final String ERROR_UNKNOWN_HOST = "Unable to resolve host";
    public static final String SUBSCRIBER_NOT_ENABLED = "SUBSCRIBER_NOT_ENABLED";
    public static final String ENDUSER_NOT_ACTIVE = "ENDUSER_NOT_ACTIVE";
    public static final String ERROR_IDENTITY_ALREADY_VERIFIED = "ERROR_IDENTITY_ALREADY_VERIFIED";
    public static final String ERROR_IDENTITY_VERIFICATION_EXPIRED = "ERROR_IDENTITY_VERIFICATION_EXPIRED";
    public static final String ERROR_USER_SUSPENDED = "ERROR_USER_SUSPENDED";

    /**
     * translateErrorMessage has no branch for these constants, so there they end in the
     * unknown-error text. getJsonRPCError still finds their enum names.
     */
    public static final String NO_ACTIVE_PLAN = "NO_ACTIVE_PLAN";
    public static final String DESTINATION_NOT_ALLOWED = "DESTINATION_NOT_ALLOWED";
    public static final String OUT_OF_TIMEFRAME = "OUT_OF_TIMEFRAME";
    public static final String NO_MORE_MINUTES = "NO_MORE_MINUTE";
    public static final String NO_MORE_CALLS = "NO_MORE_CALLS";
    
}
