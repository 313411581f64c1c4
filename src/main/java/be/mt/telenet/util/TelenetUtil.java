/*
 * Static helpers around the preferences returned by Global.getPrefs and around the organization
 * URLs kept in the local database. The preference methods store landline confirmation, a message
 * type and a selected landline. The URL helpers read the fixed-line devices address from the
 * OrganizationUrls row with id 1, either as a plain string or wrapped in an intent for
 * BrowserActivity.
 */
package be.mt.telenet.util;

import android.content.Context;
import android.content.Intent;

import be.mt.cherry.Global;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.telenet.activity.BrowserActivity;

public class TelenetUtil {
	

    private static final String PREF_KEY_LANDLINE_CONFIRMED = "telenet.landline.confirmed";
    private static final String PREF_KEY_MESSAGE_TYPE = "telenet.message.type";
    private static final String PREF_KEY_SELECTED_LANDLINE = "telenet.selected.landline";


    public static boolean isLandlineConfirmed(final Context context) {
    	// Returns false until setLandlineConfirmed has stored a value.
    	return Global.getPrefs(context).getBoolean(PREF_KEY_LANDLINE_CONFIRMED, false);
    }


    public static void setLandlineConfirmed(final Context context, boolean confirmed) {
    	Global.getPrefs(context).edit().putBoolean(PREF_KEY_LANDLINE_CONFIRMED, confirmed).commit();
    }

    public static void saveMessageTypeAndLandline(final Context context, int messageType, String landline) {
    	// The two values are written in separate commits rather than one atomic edit, so one can
    	// be saved without the other.
    	Global.getPrefs(context).edit().putInt(PREF_KEY_MESSAGE_TYPE, messageType).commit();
    	Global.getPrefs(context).edit().putString(PREF_KEY_SELECTED_LANDLINE, landline).commit();
    }
    
    public static int getMessageType(Context c){
    	// -1 means no message type has been saved yet.
    	return Global.getPrefs(c).getInt(PREF_KEY_MESSAGE_TYPE, -1);
    }
    
    public static String getSelectedLandline(Context c){
    	// null means no landline has been saved yet.
    	return Global.getPrefs(c).getString(PREF_KEY_SELECTED_LANDLINE, null);
    }
    
    public static Intent getMyDevicesIntent(Context context){
    	
    	DatabaseAccess<OrganizationUrls> urlsDb = new DatabaseAccess<OrganizationUrls>(context, OrganizationUrls.class);
    	OrganizationUrls urls = urlsDb.getById(1);
    	// With no row of id 1, the extra is null, but the intent is still returned.
    	String url = urls != null ? urls.getFixedLineDevicesUrl(context) : null;

    	Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("be.mt.telenet.activity.BrowserActivity.extra_url", url);
		return intent;
    }
    
	public static String getMyDevicesUrl(Context context) {
		DatabaseAccess<OrganizationUrls> urlsDb = new DatabaseAccess<OrganizationUrls>(context, OrganizationUrls.class);
    	OrganizationUrls urls = urlsDb.getById(1);
    	String url = null;
    	if (urls != null) {
    		url = urls.getFixedLineDevicesUrl(context);
    	}
    	return url;
	}
}
