/*
 * Keeps credentials in the shared preferences from Global.getPrefs under the keys account.user,
 * account.pass and account.euid, plus an initial-state flag. Tokens are built on demand from these
 * values each time they are requested, and any missing or empty value throws an AuthException
 * carrying a login-activity intent. check() fails while the flag is absent or true;
 * updateCredentials(Bundle) sets it to false and clearCredentials removes it, so check() fails
 * again after clearing. invalidateAuthToken ignores the token class and clears everything.
 */
package be.mt.corelib.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import be.mt.cherry.Global;
import be.mt.cherry.tools.MD5;
import be.mt.corelib.auth.token.AuthToken;
import be.mt.corelib.auth.token.EuidToken;
import be.mt.corelib.auth.token.KeyholeToken;
import be.mt.corelib.auth.token.OspreyToken;

import java.io.IOException;

public class SupportAuthManager extends AuthManager {

	protected Context mContext;
	private Class<?> mLoginActivityClass;

	public final static String CREDENTIAL_USERNAME = "SupportAuthManager.CREDENTIAL_USERNAME";
	public final static String CREDENTIAL_PASSWORD = "SupportAuthManager.CREDENTIAL_PASSWORD";
	public final static String CREDENTIAL_EUID = "SupportAuthManager.CREDENTIAL_EUID";

	private final static String PREFERENCE_INITIAL_STATE = "SupportAuthManager.PREFERENCE_INITIAL_STATE";
	
	public SupportAuthManager(Context context, Class<?> loginClass) {
		mContext = context;
		mLoginActivityClass = loginClass;
	}

	@SuppressWarnings("unchecked")
	public <T extends AuthToken> T getAuthToken(Class<T> tokenClass) throws AuthException, IOException {
		T token = null;
		if (tokenClass == OspreyToken.class) {
			token = (T) getOspreyToken();
		} else if (tokenClass == KeyholeToken.class) {
			token = (T) getKeyholeToken();
		} else if (tokenClass == EuidToken.class) {
			token = (T) getEuidToken();
		} else {
			throw new RuntimeException("Auth token type not supported on the current AuthManager implementation");
		}
		return token;
	}

	public void check() throws AuthException 
	{
		// The default of true means a fresh install fails the check until credentials are stored
		// through updateCredentials(Bundle).
		if(Global.getPrefs(mContext).getBoolean(PREFERENCE_INITIAL_STATE, true))
		{
			throw new AuthException(getIntent());
		}
	}
	
	public void invalidateAuthToken(Class<? extends AuthToken> tokenClass)
	{
		clearCredentials();
	}
	
	public void clearCredentials() 
	{
		SharedPreferences.Editor editor = Global.getPrefs(mContext).edit();
		// Removing the flag, not writing false, makes the next check() read the default true and
		// fail.
		editor.remove(PREFERENCE_INITIAL_STATE);
		editor.remove("account.user");
		editor.remove("account.pass");
		editor.remove("account.euid");
		editor.commit();
	}

	public void updateCredentials(Bundle credentials) 
	{
		SharedPreferences.Editor editor = Global.getPrefs(mContext).edit();
		editor.putBoolean(PREFERENCE_INITIAL_STATE, false);
		
		// Only keys present in the bundle are written; absent ones keep their previous stored
		// values.
		if (credentials.containsKey(CREDENTIAL_USERNAME)) {
			editor.putString("account.user", credentials.getString(SupportAuthManager.CREDENTIAL_USERNAME));			
		}
		
		if (credentials.containsKey(CREDENTIAL_PASSWORD)) {
			editor.putString("account.pass", credentials.getString(SupportAuthManager.CREDENTIAL_PASSWORD));
		}
		
		if (credentials.containsKey(CREDENTIAL_EUID)) {
			editor.putString("account.euid", credentials.getString(SupportAuthManager.CREDENTIAL_EUID));
		}
		editor.commit();
	}

	public Intent getIntent() {
		return new Intent(mContext, mLoginActivityClass);
	}

	/**
	 * Updates the credential values
	 */
	public void updateCredentials(String username, String password, String euid) 
	{
		SharedPreferences.Editor editor = Global.getPrefs(mContext).edit();
		editor.putString("account.user", username);
		editor.putString("account.pass", password);
		editor.putString("account.euid", euid);
		editor.commit();
	}

	private String getUsername(SharedPreferences sp) throws AuthException
	{
		String result = sp.getString("account.user", null);
		// A stored empty string counts as missing, the same as an absent key.
		if (result == null || result.equals("")) {
			throw new AuthException(getIntent());
		}
		return result;
	}
	
	private String getPassword(SharedPreferences sp) throws AuthException
	{
		String result = sp.getString("account.pass", null);
		if (result == null || result.equals("")) {
			throw new AuthException(getIntent());
		}
		return result;		
	}
	
	private String getEuid(SharedPreferences sp) throws AuthException
	{
		String result = sp.getString("account.euid", null);
		if (result == null || result.equals("")) {
			throw new AuthException(getIntent());
		}
		return result;
	}
	
	private OspreyToken getOspreyToken() throws AuthException, IOException
	{
		SharedPreferences sp = Global.getPrefs(mContext);
		String username = getUsername(sp);
		String password = getPassword(sp);

		// The MD5 input is username, a fixed string and password joined with colons, e.g. username
		// "user1" and password "pw" give "user1:support.example:pw".
		String input = username + ":support.example:" + password;

		OspreyToken token = new OspreyToken(username, MD5.md5(input));
		
		return token;
	}
	
	private KeyholeToken getKeyholeToken() throws AuthException, IOException
	{
		SharedPreferences sp = Global.getPrefs(mContext);
		String username = getUsername(sp);
		String password = getPassword(sp);
		// All three values must be present, so a missing euid fails this token even when username
		// and password exist.
		String euid = getEuid(sp);

		// The euid is prefixed, e.g. euid "42" becomes "enduser_42"; the plain username is passed
		// as the third argument.
		String fullUsername = "enduser_" + euid;

		KeyholeToken token = new KeyholeToken(fullUsername, password, username);
		
		return token;
	}

	private EuidToken getEuidToken() throws AuthException, IOException
	{
		SharedPreferences sp = Global.getPrefs(mContext);
		// Needs only the euid, so it succeeds even with no username or password stored.
		String euid = getEuid(sp);

		EuidToken token = new EuidToken(euid);
		
		return token;
	}
	
}
