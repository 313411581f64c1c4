/*
 * Obtains and caches a Telenet session id for the sign-in flow. updateCredentials stores the
 * username and password from a bundle, and initSession logs in through the partners API endpoint
 * only when no session id is cached. initSession returns the session id paired with the username.
 * Changing either credential or clearing them drops the cached session, so the next initSession
 * logs in again, and a login failure raised as a SessionException comes back as a
 * SessionAuthException carrying the SSO error.
 */
package be.mt.telenet.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.model.AppInfo;
import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.remote.api.GlobalApi;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.exception.SessionException;

import java.io.IOException;

public class InitSessionStep
{    
    /**
     * Keys of the credentials bundle.
     */
    public static final String CREDENTIAL_FLAG_RESET  = "InitSessionStep.CREDENTIAL_FLAG_RESET";
    public static final String CREDENTIAL_USERNAME  = "InitSessionStep.CREDENTIAL_USERNAME";
    public static final String CREDENTIAL_PASSWORD  = "InitSessionStep.CREDENTIAL_PASSWORD";
    private final TelenetApiProvider mRemote;
    private String username;
    private String password;
    private String sessionId;
    private static final String LOGIN_APP_ID = "<login-app-id>";
    private final AppInfo mAppInfo;
    
    
    public InitSessionStep(TelenetApiProvider remote, AppInfo appInfo) 
    {
        this.mRemote = remote;
        this.mAppInfo = appInfo;
    }

    public Pair<String, String> initSession(AuthManager manager, SharedPreferences prefs) throws SessionAuthException, AuthException, IOException 
    {

        // Without both credentials the caller gets an AuthException holding the manager's intent,
        // which leads back to the login screen.
        if (username == null || password == null) 
        {
            throw new AuthException(manager.getIntent());
        }
        
        // A cached session id is reused, so repeated calls make a single login until the
        // credentials change or are cleared.
        if(sessionId == null) 
        {
            sessionId = telenetLogin(username, password, manager);
        }

        return new Pair<String, String>(sessionId, username);
    }

    /**
     * Clears the stored credentials and session.
     * 
     */
    public void clearCredentials(SharedPreferences.Editor spEditor) {
        username = null;
        password = null;
        sessionId = null;
    }
    
    /**
     * This method updates the Telenet credentials
     * from the bundle.
     * 
     * The known keys are CREDENTIAL_FLAG_RESET,
     * CREDENTIAL_USERNAME and CREDENTIAL_PASSWORD.
     * 
     * @param bundle
     * @param spEditor 
     */
    public void updateCredentials(Bundle bundle, SharedPreferences.Editor spEditor) 
    {
    	// Reset is applied before the new values. A bundle with the reset flag and a username
    	// therefore clears everything and keeps only the new username, with the password null
    	// until one is supplied.
    	if(bundle.containsKey(CREDENTIAL_FLAG_RESET)) 
        {
    		clearCredentials(spEditor);
        }
    	
        if(bundle.containsKey(CREDENTIAL_USERNAME)) 
        {
            username = bundle.getString(CREDENTIAL_USERNAME);
            // reset the sessionId
            sessionId = null;
        }
        if(bundle.containsKey(CREDENTIAL_PASSWORD)) 
        {
            password = bundle.getString(CREDENTIAL_PASSWORD);
            // reset the sessionId
            sessionId = null;
        }
    }
    
    private String telenetLogin(String userId, String password, AuthManager manager) throws SessionAuthException, AuthException, IOException 
    {
        try 
        {   
        	GlobalApi globalApi = mRemote.getGlobalApi();
        	// The partner endpoint is resolved from the global API for this app's flavour and
        	// version number on every login, and the login call then goes to that endpoint.
        	PartnersApi endpoint = globalApi.getPartnersApiEndpoint(mAppInfo.flavour, mAppInfo.versionNumber);
            return mRemote.getTelenetSideApi(endpoint).login(LOGIN_APP_ID, userId, password);
        } 
        catch(SessionException e) 
        {
            // Only SessionException is translated here; an IOException propagates unchanged.
            throw new SessionAuthException(manager.getIntent(), e.getSsoError());
        }
    }
    
    /**
     * A non-static inner class, so each instance belongs to an enclosing InitSessionStep. It keeps
     * the SSO error from the failed login so the caller can inspect it.
     */
    public class SessionAuthException extends AuthException 
    {
		private static final long serialVersionUID = 1L;
		private SessionException.SsoError mSsoError;
		
		public SessionAuthException(Intent loginIntent, SessionException.SsoError ssoError) {
			super(loginIntent);
			
			this.mSsoError = ssoError;
		}
		
		public SessionException.SsoError getSsoError() {
			return mSsoError;
		}
    }
}
