package be.mt.telenet.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Pair;

import be.mt.cherry.Global;
import be.mt.corelib.auth.AccountAuthManager;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.token.AuthToken;
import be.mt.corelib.model.AppInfo;
import be.mt.telenet.provisioning.activity.LoginActivity;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.api.TelenetApi.TelenetSignupResult;

import java.io.IOException;

/**
 * Telenet authmanager. Uses an InitSessionStep for calling initSession,
 * a SelectFixedLineStep for calling login and a SignupStep for calling 
 * requestCredentials.
 * When signed up successfully, it uses its superclass (AccountAuthManager) to
 * get an authToken.
 */
public class TelenetAuthManager extends AccountAuthManager {

	private static final String PREFERENCES_NAME = "TelenetAuthManager";
	private static final String PREFERENCES_FIXED_LINE = "PREFERENCES_FIXED_LINE";
	private static final String PREFERENCES_SIGNED_UP = "PREFERENCES_SIGNED_UP";
	
	private static final String CREDENTIAL_SIGNED_UP = "TelenetAuthManager.CREDENTIAL_SIGNED_UP";
	
	private Context mContext;
	private InitSessionStep mInitSessionStep;
	private SelectFixedLineStep mSelectFixedLineStep;
	private SignupStep mSignupStep;
	private ConfirmFixedLineStep mConfirmFixedLineStep;
	
	public TelenetAuthManager(Context c, TelenetApiProvider remote, AppInfo appInfo,
			String accountType, String accountName) {
		super(c, LoginActivity.class, accountType, accountName);
		mContext = c;
		
		mInitSessionStep = new InitSessionStep(remote, appInfo);
		mSelectFixedLineStep = new SelectFixedLineStep(remote);
		mSignupStep = new SignupStep(remote, appInfo);
		mConfirmFixedLineStep = new ConfirmFixedLineStep();
	}
	
	/**
	 * Make sure we've got a TelenetToken. This means we have signed in,
	 * selected a fixedline and signed up. Once that's done the telenettoken 
	 * can be used as an authentication token for the remote backend of telenet.
	 * Other token types are requested from the superclass.
	 */
	@Override
	public <T extends AuthToken> T getAuthToken(Class<T> type) throws AuthException, IOException {
		// The signed-up flag lives in this private file; the fixed line lives in the global prefs.
		SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		// sign up
		if (!isSignedUp(pref)) {
			// trigger a username & password request
			Pair<String, String> sessionPair = mInitSessionStep.initSession(this, pref);
			String usn = sessionPair.first;
			String ln = sessionPair.second;

			// trigger fixed line request
			String fl = mSelectFixedLineStep.selectFixedLine(usn, ln, this, pref, mContext);
			
			// persist fixed line
			updateTelenetToken(new TelenetToken(fl));
				
			// sign up - only if signup not done yet
			TelenetSignupResult result = mSignupStep.signup(mContext, usn, fl, this, pref);
			// we got the username and password, put them in
			// the account manager for later use!
			doUpdateCredentials(result.combo.username, result.combo.password);
			// Runs after the credentials are handed to the superclass, so confirmation happens
			// with the account already updated.
			mConfirmFixedLineStep.confirmFixedLine(result.type, fl, this, pref, mContext);
			setSignedUp(true, pref);
		} 
				
		// if we're signed in at this point, let's get the token to connect 
		// to the remote API. Other tokens are provided by the superclass.

		return type == TelenetToken.class ? 
				type.cast(getTelenetToken()) :
					super.getAuthToken(type);
	}

	protected void doUpdateCredentials(String usn, String pw) {
		Bundle bundle = new Bundle();
		// These literal key strings are exactly what super.updateCredentials receives; renaming
		// them changes that contract.
		bundle.putString("SupportAuthManager.CREDENTIAL_USERNAME", usn);
		bundle.putString("SupportAuthManager.CREDENTIAL_PASSWORD", pw);
		super.updateCredentials(bundle);
	}

	@Override
	public void invalidateAuthToken(Class<? extends AuthToken> type) {
		super.invalidateAuthToken(type);
	}
	
	@Override
	public void clearCredentials() {
		super.clearCredentials();
		SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// Every step's state and the signed-up flag are cleared in one commit, so the next
		// getAuthToken runs the full signup again. The fixed line in the global prefs is not
		// removed here.
		this.mInitSessionStep.clearCredentials(editor);
		this.mSelectFixedLineStep.clearCredentials(editor);
		this.mConfirmFixedLineStep.clearCredentials(editor);
		this.mSignupStep.clearCredentials(editor);
		editor.remove(PREFERENCES_SIGNED_UP);
		editor.commit();
	}
	
	@Override
	public Intent getIntent() {
		return super.getIntent();
	}
	
	@Override
	public void updateCredentials(Bundle bundle) {
		super.updateCredentials(bundle);
		SharedPreferences pref = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		
		this.mInitSessionStep.updateCredentials(bundle, editor);
		this.mSelectFixedLineStep.updateCredentials(bundle, editor);
		this.mConfirmFixedLineStep.updateCredentials(bundle, editor);
		this.mSignupStep.updateCredentials(bundle, editor);

		// The flag is written only when the bundle carries the key; otherwise the stored value is
		// left as is.
		if (bundle.containsKey(CREDENTIAL_SIGNED_UP))
			editor.putBoolean(PREFERENCES_SIGNED_UP, bundle.getBoolean(CREDENTIAL_SIGNED_UP));

		editor.commit();
	}
		
	/**
	 * Reads from the global prefs rather than PREFERENCES_NAME. If no fixed line was ever stored,
	 * the token holds null.
	 */
	private TelenetToken getTelenetToken() throws AuthException, IOException {

		// the fixed line is read from the global preferences

		SharedPreferences pref = Global.getPrefs(mContext);
		String fl = pref.getString(PREFERENCES_FIXED_LINE, null);
		
		return new TelenetToken(fl);
	}
	
	private void updateTelenetToken(TelenetToken token) {
		SharedPreferences.Editor e = Global.getPrefs(mContext).edit();
		e.putString(PREFERENCES_FIXED_LINE, token.getFixedLine());
		e.commit();
	}

	private boolean isSignedUp(SharedPreferences pref)  {
		// Defaults to false, so a fresh install always goes through signup.
		return pref.getBoolean(PREFERENCES_SIGNED_UP, false);
	}
	
	private void setSignedUp(boolean b, SharedPreferences pref) {
		Editor editor = pref.edit();
		editor.putBoolean(PREFERENCES_SIGNED_UP, b);
		editor.commit();
	}
}
