/*
 * Sets up provisioning with three checks and offers wrappers that pack step inputs into a Bundle
 * for the inherited updateCredentials(Bundle). Each check is built from the same context and auth
 * manager and added once. The credential overload also turns a wrapped cause back into the
 * specific exception it holds. selectFixedLine and updateSelectedFixedLine send the same bundle,
 * as do confirmFixedLine and updateConfirmed.
 */
package be.mt.telenet.provisioning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import be.mt.corelib.application.BaseApplication;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.provisioning.ProvisioningException;
import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.check.ChangeNumberCheck;
import be.mt.corelib.provisioning.check.TermsAndConditionsCheck;
import be.mt.telenet.activity.VerifiedActivity;
import be.mt.telenet.auth.InitSessionStep.SessionAuthException;
import be.mt.telenet.auth.MaxDevicesAuthException;
import be.mt.telenet.auth.SelectFixedLineStep.InvalidNumberException;
import be.mt.telenet.auth.SelectFixedLineStep.NoLandlineException;
import be.mt.telenet.auth.SelectFixedLineStep.UserSuspendedException;
import be.mt.telenet.provisioning.activity.TermsAndConditionsActivity;
import be.mt.telenet.provisioning.check.TelenetVerificationCheck;
import be.mt.telenet.remote.TelenetApiProvider;

import java.io.IOException;

public class TelenetProvisioningManager extends ProvisioningManager {

	private TelenetVerificationCheck mVerificationCheck;
	private TermsAndConditionsCheck mTermsAndConditionsCheck;
	private ChangeNumberCheck mChangeNumberCheck;
	
	public TelenetProvisioningManager(AuthManager authManager, TelenetApiProvider remote, Context context) {
		super(authManager, context, VerifiedActivity.class);
	
		mTermsAndConditionsCheck = new TermsAndConditionsCheck(context, TermsAndConditionsActivity.class);
		// Reads the static BaseApplication.App.AppInfo, so the application object must be set up
		// before this constructor runs.
		mVerificationCheck = new TelenetVerificationCheck(context, remote, BaseApplication.App.AppInfo, authManager);
		mChangeNumberCheck = new ChangeNumberCheck(context, authManager,remote, BaseApplication.App.AppInfo);
		
		addCheck(mTermsAndConditionsCheck);
		addCheck(mVerificationCheck);	
		addCheck(mChangeNumberCheck);
	}
	
	/**
	 * Builds one bundle holding the username, password, landline and two reset flags set to true,
	 * then runs the provisioning steps on it.
	 */
	public Intent updateCredentials(String userName, String password, String landline) throws NoLandlineException, MaxDevicesAuthException, 
		UserSuspendedException, InvalidNumberException, SessionAuthException, ProvisioningException, IOException {
		Bundle content = new Bundle();
		// The keys are literal "StepName.KEY" strings, so the compiler cannot check that they
		// match the names the steps read.
		content.putString("InitSessionStep.CREDENTIAL_USERNAME", userName);
		content.putString("InitSessionStep.CREDENTIAL_PASSWORD", password);
		content.putString("SelectFixedLineStep.CREDENTIAL_NUMBER", landline);
		content.putBoolean("SignupStep.CREDENTIAL_FLAG_RESET", true);
		content.putBoolean("ConfirmFixedLineStep.CREDENTIAL_FLAG_RESET", true);
    	
		try {
			return updateCredentials(content);
		} catch (ProvisioningException pException) {
			// Rethrows the cause when it is one of the five declared step exceptions, so callers
			// can catch those types directly. Any other cause, or no cause, rethrows the original
			// ProvisioningException. An IOException passes through untouched.
			Throwable mThrowable = pException.getCause();
			if (mThrowable instanceof NoLandlineException) {
				throw (NoLandlineException) mThrowable;
			} else if (mThrowable instanceof MaxDevicesAuthException) {
				throw (MaxDevicesAuthException) mThrowable;
			} else if (mThrowable instanceof UserSuspendedException) {
				throw (UserSuspendedException) mThrowable;
			} else if (mThrowable instanceof SessionAuthException) {
				throw (SessionAuthException) mThrowable;
			} else if (mThrowable instanceof InvalidNumberException) {
				throw (InvalidNumberException) mThrowable;
			} else {
				throw pException;
			}
		}
	}
	
	public Intent selectFixedLine(String fixedLine) throws ProvisioningException, IOException {
		Bundle content = new Bundle();
		content.putString("SelectFixedLineStep.CREDENTIAL_LANDLINE", fixedLine);
		return updateCredentials(content);
	}
	
	public Intent confirmFixedLine() throws ProvisioningException, IOException {
		Bundle content = new Bundle();
		content.putBoolean("ConfirmFixedLineStep.CREDENTIAL_CONFIRMED", true);
		return updateCredentials(content);
	}
	
	public Intent updateSelectedFixedLine(String fixedLine) throws ProvisioningException, IOException {
		Bundle content = new Bundle();
		content.putString("SelectFixedLineStep.CREDENTIAL_LANDLINE", fixedLine);
		return updateCredentials(content);
	}
	
	public Intent updateConfirmed() throws ProvisioningException, IOException {
		Bundle content = new Bundle();
		content.putBoolean("ConfirmFixedLineStep.CREDENTIAL_CONFIRMED", true);
		return updateCredentials(content);
	}
}
