/*
 * Marks a sign-in failure caused by the account reaching its device limit. Each constructor passes
 * the login intent, and optionally a message and cause, straight to AuthException, so callers can
 * still launch the intent.
 */
package be.mt.telenet.auth;

import android.content.Intent;

import be.mt.corelib.auth.AuthException;

public class MaxDevicesAuthException extends AuthException
{
	private static final long serialVersionUID = 1L;
	
	public MaxDevicesAuthException(Intent loginIntent)
	{
		super(loginIntent);
	}

	public MaxDevicesAuthException(Intent loginIntent, String message)
	{
		super(loginIntent, message);
	}

	public MaxDevicesAuthException(Intent loginIntent, Throwable throwable)
	{
		super(loginIntent, throwable);
	}

	public MaxDevicesAuthException(Intent loginIntent, String message, Throwable throwable)
	{
		super(loginIntent, message, throwable);
	}
}
