/*
 * Wraps a numeric SIP response status, such as those posted by SipCore.onNativeSipStatus, and
 * turns it into a readable phrase through a fixed switch table. Codes not in the table get a
 * generic text.
 */
package com.bw.sip;

public class SipCode {

	/**
	 * The constructor always overwrites this, and there is no setter, so a SipCode's value never
	 * changes after creation.
	 */
	private int mCode = 0;
	  
    /**
     * Any int is accepted with no range check; an unknown code only shows up as such when
     * getMessage runs.
     */
    public SipCode(int sipCode)
    {
    	this.mCode = sipCode;
    }

    public int getCode() {
        return mCode;
    }

	/**
	 * The phrase is computed on each call rather than stored.
	 */
	public String getMessage() {
		return getMessage(mCode);
	}

	/**
	 * Maps any int, not only this instance's code. Every case ends in break, so each code yields
	 * exactly its own phrase.
	 */
	private String getMessage( int sipCode ) {
		String response;
		switch ( sipCode )
		{
			// Cases are grouped by SIP response class: 1xx provisional, 2xx success, 3xx
			// redirection, 4xx request failures, 5xx server failures and 6xx global failures.
			case 100:	response = "Trying"; break;
			case 180:	response = "Ringing"; break;
			case 181:	response = "Call is Being Forwarded"; break;
			case 182:	response = "Queued"; break;
			case 183:	response = "Session in Progress"; break;
			case 199:	response = "Early Dialog Terminated"; break;
			case 200:	response = "OK"; break;
			case 202:	response = "Accepted"; break;
			case 204:	response = "No Notification"; break;
			case 300:	response = "Multiple Choices"; break;
			case 301:	response = "Moved Permanently"; break;
			case 302:	response = "Moved Temporarily"; break;
			case 305:	response = "Use Proxy"; break;
			case 380:	response = "Alternative Service"; break;
			case 400:	response = "Bad Request"; break;
			case 401:	response = "Unauthorized"; break;
			case 402:	response = "Payment Required"; break;
			case 403:	response = "Forbidden"; break;
			case 404:	response = "Not Found (User not found)"; break;
			case 405:	response = "Method Not Allowed"; break;
			case 406:	response = "Not Acceptable"; break;
			case 407:	response = "Proxy Authentication Required"; break;
			case 408:	response = "Request Timeout"; break;
			case 409:	response = "Conflict (Deprecated)"; break;
			case 410:	response = "Gone"; break;
			case 412:	response = "Conditional Request Failed"; break;
			case 413:	response = "Request Entity Too Large"; break;
			case 414:	response = "Request-URI Too Long"; break;
			case 415:	response = "Unsupported Media Type"; break;
			case 416:	response = "Unsupported URI Scheme"; break;
			case 417:	response = "Unknown Resource-Priority"; break;
			case 420:	response = "Bad Extension"; break;
			case 421:	response = "Extension Required"; break;
			case 422:	response = "Session Interval Too Small"; break;
			case 423:	response = "Interval Too Brief"; break;
			case 424:	response = "Bad Location Information"; break;
			case 428:	response = "Use Identity Header"; break;
			case 429:	response = "Provide Referrer Identity"; break;
			case 433:	response = "Anonymity Disallowed"; break;
			case 436:	response = "Bad Identity-Info"; break;
			case 437:	response = "Unsupported Certificate"; break;
			case 438:	response = "Invalid Identity Header"; break;
			// The 450 to 455 entries describe account and usage limits (expiry, call count, call
			// length, destination group, credit, user agent) rather than protocol errors.
			case 450:	response = "Absolute date of expiration"; break;
			case 451:	response = "Number of calls"; break;
			case 452:	response = "Length of calling with reset interval"; break;
			case 453:	response = "Destination group"; break;
			case 454:	response = "Out of credit"; break;
			case 455:	response = "User agent not supported"; break;
			case 470:	response = "Consent Needed"; break;
			case 478:	response = "Rtp Blocked (firewall)"; break;
			case 479:	response = "Network lost"; break;
			case 480:	response = "Temporarily Unavailable"; break;
			case 481:	response = "Call/Transaction Does Not Exist"; break;
			case 482:	response = "Loop Detected"; break;
			case 483:	response = "Too Many Hops"; break;
			case 484:	response = "Address Incomplete"; break;
			case 485:	response = "Ambiguous"; break;
			case 486:	response = "Busy Here"; break;
			case 487:	response = "Request Terminated"; break;
			case 488:	response = "Not Acceptable Here"; break;
			case 489:	response = "Bad Event"; break;
			case 491:	response = "Request Pending"; break;
			case 493:	response = "Undecipherable"; break;
			case 494:	response = "Security Agreement Required"; break;
			case 500:	response = "Server Internal Error"; break;
			case 501:	response = "Not Implemented: The SIP request method is not implemented here"; break;
			case 502:	response = "Bad Gateway"; break;
			case 503:	response = "Service Unavailable"; break;
			case 504:	response = "Server Time-out"; break;
			case 505:	response = "Version Not Supported: The server does not support this version of the SIP protocol"; break;
			case 513:	response = "Message Too Large"; break;
			// 514 to 518 describe call routing and subscriber account states rather than server
			// faults.
			case 514:	response = "Cannot terminate the call in the PSTN world"; break;
			case 515:	response = "Cannot terminate the call (Mondial Telecom routing error)"; break;
			case 517:	response = "Pending device activation"; break;
			case 518:	response = "Suspended enduser"; break;
			case 580:	response = "Precondition Failure"; break;
			case 600:	response = "Busy Everywhere"; break;
			case 603:	response = "Decline"; break;
			case 604:	response = "Does Not Exist Anywhere"; break;
			case 606:	response = "Not Acceptable"; break;
			
			// Any code not listed, including 0 or a negative value, falls here: 999 gives
			// "<999::unknown>", so the result is never null.
			default: 	response = "<" + sipCode +"::unknown>"; break;
		}
		return response;
	}
	
}
