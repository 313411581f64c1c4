/*
 * Requests signup credentials from the remote API and caches the result in memory, so repeated
 * calls return it without another request. signup first tries requestCredentials with app and
 * device details. On NotSupportedException or TechErrorException it falls back to
 * requestCredentialsEx. A max-devices rejection from either path is rethrown as
 * MaxDevicesAuthException carrying the auth manager's intent. The cache is dropped by
 * clearCredentials, or by updateCredentials when the bundle carries CREDENTIAL_FLAG_RESET.
 */
package be.mt.telenet.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.NotSupportedException;
import be.mt.corelib.remote.exception.TechErrorException;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.api.TelenetApi;
import be.mt.telenet.remote.api.TelenetApi.TelenetSignupResult;

import java.io.IOException;

public class SignupStep {
	/**
	 * Bundle key whose mere presence in an updateCredentials bundle resets the cached result; its
	 * value is never read.
	 */
	public static final String CREDENTIAL_FLAG_RESET = "SignupStep.CREDENTIAL_FLAG_RESET";
	
	private final TelenetApiProvider mRemote;
	private final AppInfo mAppInfo;
	
	/**
	 * Result shared by both request paths; null means this instance has no successful signup yet.
	 */
	private TelenetSignupResult signupResult;
	
	public SignupStep(TelenetApiProvider remote, AppInfo appInfo) {
		this.mRemote = remote;
		this.mAppInfo = appInfo;
	}
	
	public TelenetSignupResult signup(Context context, String usn, String fl, AuthManager authManager, 
			SharedPreferences pref)
			throws MaxDevicesAuthException, AuthException, IOException {
		// A cached result short-circuits the whole method, so the backend is contacted at most
		// once until the cache is cleared.
		if (signupResult != null)
			return signupResult;
		
		try {
			
			// Use the new requestCredentials; if the backend doesn't
			// support it, fall back to requestCredentialsEx below
			
			String fm = mAppInfo.modelName; 
			String loc = mAppInfo.locale;
			String man = android.os.Build.MANUFACTURER;
			String mod = android.os.Build.MODEL;
			// Joins the app's model name with the Android release, e.g. model "phone" on release
			// "9" gives "phone-9".
			String os = fm + "-" + android.os.Build.VERSION.RELEASE;
			String appv = VersionHelper.getVersionName(context);
			
			TelenetApi api = this.mRemote.getTelenetApi();
			signupResult = api.requestCredentials(fl, usn, fm, appv, man, mod, os, loc);
			
			return signupResult;
		}
		catch (MaxDevicesException e) {
			// Wrapping adds the auth manager's intent so the caller can start the login flow from
			// it.
			throw new MaxDevicesAuthException(authManager.getIntent(), e);
		}
		catch (NotSupportedException | TechErrorException e) {
			// fallback to the old way of requesting credentials
			TelenetSignupResult result = requestCredentialsEx(usn, fl, authManager);
			
			return result;
		}
	}
	
	private TelenetSignupResult requestCredentialsEx(String usn, String fl, AuthManager authManager)
			throws IOException, MaxDevicesAuthException {
		
		TelenetApi api = this.mRemote.getTelenetApi();
		String deviceId = mAppInfo.uniqueDeviceId;
		String deviceModel = mAppInfo.modelName;
		String loc = mAppInfo.locale;
		
		try {
			// The fallback sends the unique device id instead of manufacturer, OS and app version;
			// a success here also fills the cache.
			signupResult = api.requestCredentialsEx(fl, deviceId, deviceModel, loc, usn);
		}
		catch (MaxDevicesException e) {
			throw new MaxDevicesAuthException(authManager.getIntent(), e);
		}

		return signupResult;
	}

	public void clearCredentials(Editor editor) {
		// Only the in-memory cache is reset; the next signup call contacts the backend again.
		signupResult = null;
	}

	public void updateCredentials(Bundle bundle, Editor editor) {
		if (bundle.containsKey(CREDENTIAL_FLAG_RESET)) {
			clearCredentials(editor);
		}
	}
}
