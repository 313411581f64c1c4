/*
 * Holds integer status codes as interface constants, so each field is implicitly public, static
 * and final. They are plain ints, not an enum, so they compare directly with numeric status codes.
 */
package be.mt.cherry.constants;

/**
 * Constants defining possible error and status codes.
 */
public interface StatusCodes {
    /**
     * 180 and 183 are provisional 1xx codes, signalling call progress rather than a final result.
     */
    public static final int SIP_GENERATE_RINGBACK = 180;
    public static final int SIP_REMOTE_GENERATE_RINGBACK = 183;
    public static final int SIP_FORBIDDEN = 403;
    public static final int SIP_NOT_FOUND = 404;
    public static final int SIP_REQUEST_TIMEOUT = 408;
    public static final int SIP_UNAUTHORIZED = 401;
    public static final int SIP_ADDRESS_INCOMPLETE = 484;
    public static final int SIP_BUSY = 486;
    public static final int SIP_BUSY_EVERYWHERE = 600;
    public static final int SIP_DECLINE = 603;
    public static final int SIP_REQUEST_TERMINATED = 487;
    public static final int SIP_INTERNAL_SERVER_ERROR = 500;
    public static final int SIP_SERVICE_TIMEOUT = 504;
    public static final int SIP_SERVICE_UNAVAILABLE = 503;
    public static final int SIP_TRANSACTION_DOES_NOT_EXIST_ANYMORE = 481;
    public static final int SIP_NUMBER_NOT_REACHABLE = 480;
    public static final int SIP_PAYMENT_REQUIRED = 402;
    /**
     * Codes 450 to 454, 478, 479 and 513 to 518 are named for this app but sit inside the SIP 4xx
     * and 5xx ranges. Every value here is distinct, and new codes must stay so.
     */
    public static final int SIP_CHERRY_TOPUP_EXPIRED = 450;
    public static final int SIP_CHERRY_MAX_CALLS_REACHED = 451;
    public static final int SIP_CHERRY_MAX_MINUTES_REACHED = 452;
    public static final int SIP_CHERRY_COUNTRY_NOT_ALLOWED = 453;
    public static final int SIP_CHERRY_OUT_OF_CREDIT = 454;
    public static final int SIP_CHERRY_NETWORK_LOST = 479;
    public static final int SIP_CHERRY_RTP_BLOCKED = 478;
    public static final int SIP_CHERRY_ROUTING_PROBLEM = 513;
    public static final int SIP_CHERRY_BAD_KARMA = 514;
    public static final int SIP_CHERRY_APPLICATION_STILL_PROCESSING = 517;
    public static final int SIP_CHERRY_NOT_VERIFIED = 516;
    public static final int SIP_CHERRY_USER_SUSPENDED = 518;

    /**
     * Lies far above the SIP range of 100 to 699, so it cannot clash with any SIP code above.
     */
    public static final int PJSIP_EAUTHSTALECOUNT = 171111;
    
    /** 
     * Cherry defined error codes. These should not have the same value as a SIP error code.
     */
    public static final int CH_NO_ERROR = -1;
}
