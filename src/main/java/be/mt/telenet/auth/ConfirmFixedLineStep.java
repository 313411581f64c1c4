/*
 * Makes the sign-in flow wait until the user confirms the chosen fixed line. confirmFixedLine
 * throws an AuthException carrying an intent for ConfirmationActivity until updateCredentials
 * receives a confirmation flag. clearCredentials or a reset flag in the bundle returns the step to
 * unconfirmed, and the state lives only in this object's memory.
 */
package be.mt.telenet.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.telenet.provisioning.activity.ConfirmationActivity;
import be.mt.telenet.remote.api.TelenetApi;

import java.io.IOException;

public class ConfirmFixedLineStep
{    
    /**
     * Keys of the credentials bundle.
     */
    public static final String CREDENTIAL_CONFIRMED = "ConfirmFixedLineStep.CREDENTIAL_CONFIRMED";
    public static final String CREDENTIAL_FLAG_RESET = "ConfirmFixedLineStep.CREDENTIAL_FLAG_RESET";
    
    
    /**
     * False on creation, so a new instance always asks for confirmation first.
     */
    private boolean mConfirmed = false;

    public void confirmFixedLine(TelenetApi.TelenetSignupResult.ResultType resType, String selectedLandline, AuthManager manager, SharedPreferences prefs, Context mContext) throws AuthException, IOException 
    {
        
        // When already confirmed the method returns normally and the caller proceeds; otherwise
        // the thrown exception carries the intent for the caller to launch.
        if(!mConfirmed) 
        {
        	Intent intent = getConfirmationIntent(mContext, resType, selectedLandline);
            throw new AuthException(intent);

        }
    }

    private Intent getConfirmationIntent(Context context, TelenetApi.TelenetSignupResult.ResultType type, String landline)
    {
        Intent result = new Intent(context, ConfirmationActivity.class);
        // The result type goes as its toString text and the landline as given, under these literal
        // extra keys, which the receiving activity must read by the same names.
        result.putExtra("EXTRA_RESULT_TYPE", type.toString());
        result.putExtra("EXTRA_SELECTED_LANDLINE", landline);
            
        return result;
    }

    /**
     * Resets the confirmation state.
     * 
     */
    public void clearCredentials(SharedPreferences.Editor spEditor) {
        mConfirmed = false;
    }
    
    /**
     * This method updates the confirmation state
     * from the bundle.
     * 
     * The known keys are CREDENTIAL_CONFIRMED and
     * CREDENTIAL_FLAG_RESET.
     * 
     * @param bundle
     * @param spEditor 
     */
    public void updateCredentials(Bundle bundle, SharedPreferences.Editor spEditor) 
    {
        if(bundle.containsKey(CREDENTIAL_CONFIRMED)) 
        {
            mConfirmed = bundle.getBoolean(CREDENTIAL_CONFIRMED);
        }
        // Checked after the confirmed key, so a bundle holding both CREDENTIAL_CONFIRMED=true and
        // CREDENTIAL_FLAG_RESET leaves the step unconfirmed. Only the reset key's presence counts,
        // not its value.
        if(bundle.containsKey(CREDENTIAL_FLAG_RESET)) 
        {
        	mConfirmed = false;
        }
    }
}
