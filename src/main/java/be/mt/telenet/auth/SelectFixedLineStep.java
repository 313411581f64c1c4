/*
 * Chooses the fixed line used for the session during sign-in. updateCredentials supplies the
 * number and optionally a landline, and selectFixedLine returns that landline when one is set.
 * Otherwise it fetches the account's fixed lines, keeps those flagged VoIP, and either remembers
 * the single match or throws an AuthException whose intent lets the user pick a line or return to
 * login. Server errors become this class's own exception types, and a device-limit error can store
 * a line number in preferences before it is rethrown.
 */
package be.mt.telenet.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import be.mt.cherry.Global;
import be.mt.cherry.devices.DeviceUtil;
import be.mt.corelib.auth.AuthException;
import be.mt.corelib.auth.AuthManager;
import be.mt.corelib.model.FixedLine;
import be.mt.corelib.remote.exception.InvalidParametersException;
import be.mt.corelib.remote.exception.MaxDevicesException;
import be.mt.corelib.remote.exception.TechErrorException;
import be.mt.corelib.util.DebugLog;
import be.mt.corelib.util.JacksonUtils;
import be.mt.telenet.provisioning.activity.FixedLineSelectionActivity;
import be.mt.telenet.provisioning.activity.LoginActivity;
import be.mt.telenet.remote.TelenetApiProvider;
import be.mt.telenet.remote.api.TelenetApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFixedLineStep 
{    
    /**
     * Keys of the credentials bundle.
     */
    public static final String CREDENTIAL_NUMBER  = "SelectFixedLineStep.CREDENTIAL_NUMBER";
    public static final String CREDENTIAL_LANDLINE  = "SelectFixedLineStep.CREDENTIAL_LANDLINE";
    
    private TelenetApiProvider mRemote;
            
    /**
     * Set by updateCredentials; selectFixedLine throws an AuthException while this is null.
     */
    private String number;
    /**
     * Holds the result of an earlier selection or an explicit choice; while it is set,
     * selectFixedLine makes no server call.
     */
    private String landline;

    public SelectFixedLineStep(TelenetApiProvider remote) 
    {
        this.mRemote = remote;
    }

    public String selectFixedLine(String sessionId, String login, AuthManager manager, SharedPreferences prefs, Context mContext) throws NoLandlineException, 
    							MaxDevicesAuthException, UserSuspendedException, InvalidNumberException, AuthException, IOException 
    {
        if (number == null) 
        {
            throw new AuthException(manager.getIntent());
        }

        // If we got here, we have a Telenet session. Get the landline.
        String fixedLine;
        if (landline != null) 
        {
            fixedLine = landline;
        } 
        else 
        {
        	// get the device id for the new fixed lines request
        	String deviceId = DeviceUtil.getUniqueDeviceId(mContext);
        	
            // The device id goes with the newer request only; getFixedLinesNew falls back to the
            // older request, which takes no device id, on a technical error.
            List<FixedLine> myFixedLines = getFixedLinesNew(sessionId, number, deviceId, login, manager, mContext);
            List<FixedLine> eligibleFixedLines = new ArrayList<FixedLine>();
            
            for (FixedLine fixedLine2 : myFixedLines) 
            {
				// Only lines flagged voip are eligible. For example, lines A (voip), B (not voip)
				// and C (voip) give two eligible lines and lead to the selection screen, while A
				// alone becomes the landline.
				if( fixedLine2.voip)
				{
				    eligibleFixedLines.add( fixedLine2);
				}
			}
            if (eligibleFixedLines.isEmpty()) 
            {
            	
                // With no eligible line the exception carries an intent for LoginActivity instead
                // of the manager's intent.
                throw new NoLandlineException(new Intent(mContext, LoginActivity.class));
            } 
            else if (eligibleFixedLines.size() > 1) 
            {
                // The selection intent gets the full fetched list, myFixedLines, serialized as
                // JSON. A landline that later arrives through updateCredentials under
                // CREDENTIAL_LANDLINE is returned directly by the first branch above.
                throw new AuthException(getFixedLineSelectionIntent(mContext, myFixedLines));
            } 
            else 
            {
                // remember the landline
                landline = eligibleFixedLines.get(0).tel;
                fixedLine = landline;
            }
        }
        return fixedLine;
    }    

    /**
     * Clears the stored number and landline.
     * 
     */
    public void clearCredentials(SharedPreferences.Editor spEditor) {
        number = null;
        landline = null;
    }
    
    /**
     * This method updates the number and landline
     * from the bundle.
     * 
     * The known keys are CREDENTIAL_NUMBER and
     * CREDENTIAL_LANDLINE.
     * 
     * @param bundle
     * @param spEditor 
     */
    public void updateCredentials(Bundle bundle, SharedPreferences.Editor spEditor) 
    {
        if(bundle.containsKey(CREDENTIAL_NUMBER)) 
        {
            number = bundle.getString(CREDENTIAL_NUMBER);
            // A new number drops any landline picked for the old one. The landline key is read
            // afterwards, so a bundle holding both keys keeps the supplied landline.
            landline = null;
        }
        if(bundle.containsKey(CREDENTIAL_LANDLINE)) 
        {
        	landline = bundle.getString(CREDENTIAL_LANDLINE);
        }
    }
    private Intent getFixedLineSelectionIntent(Context context, List<FixedLine> fixedLines) 
    {
        Intent result = new Intent(context, FixedLineSelectionActivity.class);
        // The lines go as a JSON array string under this literal key, which the selection activity
        // must read by the same name.
        result.putExtra("FixedLineSelectionActivity.FIXED_LINES_EXTRA", JacksonUtils.toJSONArray(fixedLines).toString());
            
        return result;
    }
    private List<FixedLine> getFixedLines(String sessionId, String number, AuthManager manager, Context mContext) throws MaxDevicesAuthException, UserSuspendedException, InvalidNumberException, IOException 
    {
        try 
        {   
            TelenetApi telenetApi = mRemote.getTelenetApi();
            return telenetApi.getFixedLines(number, sessionId);
        } 
        catch(MaxDevicesException e)
        {
        	// The cause message of the device-limit error may hold a JSON body. When it mentions
        	// api_error_details, the CLI value inside that object is stored in the app preferences
        	// under PREFERENCES_FIXED_LINE before the exception is rethrown.
        	if (e.getCause().getMessage().contains("api_error_details"))
        	{
        		try
        		{
        			
        			JSONObject json = new JSONObject(e.getCause().getMessage());
     		        String reactivateCli = json.getJSONObject("api_error_details").getString("CLI");
     		        
     		        SharedPreferences prefs = Global.getPrefs(mContext);
     		        
     		        SharedPreferences.Editor editor = prefs.edit();
     		        editor.putString("PREFERENCES_FIXED_LINE", reactivateCli);
     		        editor.commit();	        
	    		}
        		catch( JSONException ex)
  	        	{
  	        		// A malformed body is only logged; the MaxDevicesAuthException below is thrown
  	        		// either way.
  	        		DebugLog.e("JSONException in SelectedFixlineStep", ex);
  	        	}
        	}
        	
        	throw new MaxDevicesAuthException(manager.getIntent());
        } 
        catch (be.mt.corelib.remote.exception.UserSuspendedException e) 
        {
            // The core library's suspension and invalid-parameter errors map to this class's inner
            // exceptions, each carrying the manager's login intent.
            throw new UserSuspendedException(manager.getIntent());
        } 
        catch (InvalidParametersException e) 
        {
            throw new InvalidNumberException(manager.getIntent());
        }
    }   
    
    private List<FixedLine> getFixedLinesNew(String sessionId, String number, String deviceId, String ssoLogin, AuthManager manager, Context mContext) throws MaxDevicesAuthException, UserSuspendedException, InvalidNumberException, IOException 
    {
    	List<FixedLine> fixedLines;
        try 
        {   
            TelenetApi telenetApi = mRemote.getTelenetApi();
            
            fixedLines = telenetApi.getFixedLinesNew(number, sessionId, deviceId, ssoLogin);
        } 
        catch(MaxDevicesException e)
        {
        	// Same device-limit handling as in getFixedLines: a CLI found in the error body is
        	// saved to preferences, then MaxDevicesAuthException is thrown.
        	if (e.getCause().getMessage().contains("api_error_details"))
        	{
        		try
        		{
        			
        			JSONObject json = new JSONObject(e.getCause().getMessage());
     		        String reactivateCli = json.getJSONObject("api_error_details").getString("CLI");
     		        
     		        SharedPreferences prefs = Global.getPrefs(mContext);
     		        
     		        SharedPreferences.Editor editor = prefs.edit();
     		        editor.putString("PREFERENCES_FIXED_LINE", reactivateCli);
     		        editor.commit();	        
	    		}
        		catch( JSONException ex)
  	        	{
  	        		DebugLog.e("JSONException in SelectedFixlineStep", ex);
  	        	}
        	}
        	
        	throw new MaxDevicesAuthException(manager.getIntent());
        } 
        catch (be.mt.corelib.remote.exception.UserSuspendedException e) 
        {
            throw new UserSuspendedException(manager.getIntent());
        } 
        catch (InvalidParametersException e) 
        {
            throw new InvalidNumberException(manager.getIntent());
        }        
        catch (TechErrorException e) 
        {
			// fall back to the old fixed lines request
        	fixedLines = getFixedLines(sessionId, number, manager, mContext);
		}
        
        // Holds the result of the newer request or, after a TechErrorException, the result of
        // getFixedLines, whose own errors map to the same exception types.
        return fixedLines;
    }  
    /**
     * These exception types are non-static inner classes, so they are created through an enclosing
     * SelectFixedLineStep. Callers tell the failure reasons apart by catching each type.
     */
    public class NoLandlineException extends AuthException 
    {
		private static final long serialVersionUID = 1L;

		public NoLandlineException(Intent loginIntent) {
			super(loginIntent);
		}
    }

    public class UserSuspendedException extends AuthException 
    {
		private static final long serialVersionUID = 1L;

		public UserSuspendedException(Intent loginIntent) {
			super(loginIntent);
		}
    }
    
    public class InvalidNumberException extends AuthException
    {   
		private static final long serialVersionUID = 1L;

		public InvalidNumberException(Intent loginIntent) 
		{
			super(loginIntent);
		}
    }
}
