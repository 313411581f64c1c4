package be.mt.cherry.devices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

/**
 * Model checks against Build strings; some use equals, others startsWith or contains, so model
 * variants match differently.
 */
public class Device {

	/**
	 * Returns whether this device is a "Nexus One".
	 * @return true if this is a Nexus One or a compatible device
	 */
	public static boolean isNexusOne() {
		return Build.MODEL.equals("Nexus One");
	}

	/**
	 * Returns whether this device is a "Samsung Galaxy S".
	 * @return true if this is a SGS or a compatible device
	 */
	public static boolean isGalaxyS() {
		//Model number of SGS
		return Build.MODEL.equals("GT-I9000");
	}

	/**
	 * Returns whether this device is a "Desire".
	 * @return true if this is a Desire or a compatible device
	 */
	public static boolean isDesire() {
		// Prefix match, so "HTC Desire HD" and "HTC Desire S" also count here, while isDesireHD
		// only accepts the exact "Desire HD".
		return Build.MODEL.startsWith("HTC Desire");
	}

	/**
	 * Returns whether this device is a "Desire HD".
	 * @return true if this is a Desire HD or a compatible device
	 */
	public static boolean isDesireHD() {
		return Build.MODEL.equals("Desire HD");
	}

	/**
	 * See if this device is an Wildfire
	 */
	public static boolean isWildfire() {
		// Exact match, so "HTC Wildfire S" is not a Wildfire here; isWildfireS covers it.
		return Build.MODEL.equals("HTC Wildfire");
	}

	/**
	 * See if this device is an Wildfire S
	 */
	public static boolean isWildfireS() {
		return Build.MODEL.startsWith("HTC Wildfire S");
	}

	/**
	 * Returns whether this device is a "Nexus S".
	 * @return true if this is a Nexus S or a compatible device
	 */
	public static boolean isNexusS() {
		return Build.MODEL.equals("Nexus S");
	}

	/**
	 * Returns whether this device is a Milestone.
	 * @return true if this is a Milestone
	 */
	public static boolean isMilestone() {
		// check for "milestone" instead of "Milestone"
		return Build.MODEL.contains("milestone");
	}

	/**
	 * Returns whether this device is a HTC Incredible S.
	 * @return true if this is a HTC Incredible S
	 */
	public static boolean isIncredibleS() {
		return Build.MODEL.contains("Incredible S");
	}

	/**
	 * Returns whether this device is a SamsungApollo.
	 * @return true if this is a SamsungApollo or a compatible device
	 */
	public static boolean isSamsungApollo() {
		return Build.MODEL.contains("GT-I5800");
	}

	/**
	 * Returns whether this device is a ZTE Blade.
	 * @return true if this is a ZTE Blade or a compatible device
	 */
	public static boolean isZteBlade() {
		// Uses Build.DEVICE rather than Build.MODEL, compared ignoring case.
		return Build.DEVICE.equalsIgnoreCase("blade");
	}

	/**
	 * Returns whether this device is a HTC ChaCha or Cha Cha or CHA CHA or ... ;-)
	 * @return true if this is a HTC ChaCha or compatible device
	 */
	public static boolean isHTCChaCha() {
		return Build.MODEL.startsWith("HTC ChaCha");
	}

	/**
	 * Returns whether this device is a HTC One X.
	 * @return true if this is a HTC One X or compatible device
	 */
	public static boolean isHTCOneX() {
		return Build.MODEL.equals("HTC One X");
	}
	
	/**
	 * Returns whether this device's model starts with "WT19i".
	 * @return true if this is a WT19i or compatible device
	 */
	public static boolean isWT19i() {
		return Build.MODEL.startsWith("WT19i");
	}

	/**
	 * Returns whether this device's model starts with "ST18i".
	 * @return true if this is a ST18i or compatible device
	 */
	public static boolean isST18i() {
		return Build.MODEL.startsWith("ST18i");
	}
	
	/**
	 * Returns whether this device's model starts with "LT18i".
	 * @return true if this is a LT18i or compatible device
	 */
	public static boolean isLT18i() {
		return Build.MODEL.startsWith("LT18i");
	}
	
	
	//--------------------------------------------------------------------
	//-------------------------- GENERAL METHODS -------------------------
	//--------------------------------------------------------------------
	private static Boolean touchWizUI = null;
	/**
	 * Cached in a static after the first call, so a later change of default launcher is not seen
	 * until the process restarts. Only the default HOME activity's task affinity is checked.
	 */
	public static boolean hasTouchWiz(Context ctx) {
		if (touchWizUI == null) {
			final PackageManager pm = ctx.getPackageManager();
			final Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.addCategory(Intent.CATEGORY_DEFAULT);
	
			ResolveInfo r = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
			touchWizUI = (r != null && r.activityInfo != null && 
						  r.activityInfo.taskAffinity != null &&
						  "com.sec.android.app.twlauncher".equals(r.activityInfo.taskAffinity));
		}
		return touchWizUI;
	}    
	
    /**
     * True on Sense and on models starting with WT19i, ST18i or LT18i.
     */
    public static boolean needsSenseCallReceiverFix(Context context) {
    	return isSenseUI(context) || isWT19i() || isST18i() || isLT18i();
    }
    
	/**
	 * Checks the Home app activity in order to detect if the device is running Sense
	 * @return 'true' if the device is running Sense (so, if it is an HTC device), false if it is other brand.  
	 */
	private static final String SENSE_UI_LAUNCHER_NAME = "com.htc.launcher.Launcher";
	/**
	 * Null means not yet checked; the result is then kept for the life of the process.
	 */
	private static Boolean senseUI = null;

	public static final boolean isSenseUI(Context context) {

	    if (senseUI == null) {
	    	// Set to false before scanning, so an empty result list is still cached as false.
	    	senseUI = false;
		    PackageManager packageManager = context.getPackageManager();
		    Intent intent = new Intent(Intent.ACTION_MAIN);
		    intent.addCategory(Intent.CATEGORY_HOME);
	
		    // Unlike hasTouchWiz, every HOME activity is scanned, not just the default, so Sense
		    // counts even when another launcher is the default.
		    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	     
		    for (ResolveInfo info : resolveInfos) {
		    	if (info.activityInfo != null && SENSE_UI_LAUNCHER_NAME.equals(info.activityInfo.name)) {
		    		senseUI = true;
		    		break;
		    	}
		    }
	    }

	    return senseUI;
	}
    
	/**
	 * Returns whether this device has a phone hardware keyboard
	 * @return true if this device has a phone hardware keyboard, otherwise false.
	 */
	public static boolean hasHardwareKeyboard(Context context) {
		// Any reported keyboard type other than no-keys counts, even if the keyboard is currently
		// hidden; see isHardwareKeyboardVisible.
		return (context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
	}
	
    /**
     * @return true if a hardware keyboard is visible
     */
    public static boolean isHardwareKeyboardVisible(Context context) {
		// False both when the keyboard is hidden and when the state is KEYBOARDHIDDEN_UNDEFINED.
		return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
    }
    
	/**
	 * Returns whether this device has a telephony stack.
	 */
	public static boolean hasTelephonyStack(Context context) {
		// Reports the declared system feature, not whether a SIM or network is present.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);	
	}

}
