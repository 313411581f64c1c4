/*
 * Turns model checks from Device into audio workarounds and seeds the call level-adjust
 * preferences that a later call setup can read.
 */
package be.mt.cherry.devices;

import android.content.Context;

import be.mt.cherry.Global;

public class DeviceTweaks {

	public static boolean needsLowSampleRateFix() {
		return Device.isNexusOne();
	}
	
	public static boolean needsLowVolumeFix() {
		return Device.isGalaxyS();
	}
	
	/**
	 * A Galaxy S gets 0.3 for both transmit and receive; every other model gets 0.6 transmit and
	 * 1.0 receive, each value committed in its own edit.
	 */
	public static void applyInitialDeviceTweaks(Context ctx) {
		if (DeviceTweaks.needsLowVolumeFix()) {
			Global.getPrefs(ctx).edit().putFloat("callsettings.txleveladjust", .3f).commit();
			Global.getPrefs(ctx).edit().putFloat("callsettings.rxleveladjust", .3f).commit();
		} else {
			Global.getPrefs(ctx).edit().putFloat("callsettings.txleveladjust", .6f).commit();
			Global.getPrefs(ctx).edit().putFloat("callsettings.rxleveladjust", 1f).commit();
		}
	}
	
	public static boolean needsSpecificRoutingFix() {
		return Device.isZteBlade();
	}

}
