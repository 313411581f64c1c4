/*
 * Holds the app's call, handover, TURN, ringtone and startup settings, read from the shared
 * preferences that Global.getPrefs supplies. Instance getters fall back to built-in defaults or
 * configuration resources when a key is unset. Static helpers read and write the per-network call
 * permissions directly for a given context, without going through the cached instance.
 */
package be.mt.cherry.settings;

import android.content.Context;
import android.content.SharedPreferences;

import be.mt.cherry.Global;
import be.mt.cherry.R;

public class Settings {

    // Ringtone preference
    public static final String KEY_RINGTONE = "ringtone";
    /**
     * Keys below are the preference names; changing one makes values already stored under the old
     * name invisible.
     */
    public static final String KEY_HANDOVER_TYPE = "integration.handoverType";
    public static final String KEY_START_ON_BOOT = "integration.startOnBoot";
    public static final String KEY_INCOMING_VOIP = "integration.allowIncomingVoip";
    public static final String KEY_SHOWCALLRATING = "integration.showcallrating";
    public static final String KEY_USE_TURN = "security.useturn";

    public static final String VOIP_WIFICALL = "voip.wificall";
    public static final String VOIP_3GCALL = "voip.3gcall";
    public static final String VOIP_EDGECALL = "voip.edgecall";
    public static final String VOIP_GSMCALL = "voip.gsmcall";

    private final SharedPreferences prefs;
    private static Settings instance;

    protected final Context context;

    /**
     * Returns the cached instance, but builds a new one whenever the passed context is not equal
     * to the cached one, so alternating contexts rebuild it on each switch.
     */
    public static Settings get(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        } else {
            if (!instance.context.equals(context)) {
                instance = new Settings(context);
            }
        }
        return instance;
    }

    private Settings(Context context) {
        this.context = context;
        this.prefs = Global.getPrefs(context);
    }

    /**
     * Returns false whenever the mobile VoIP feature flag is off, whatever is stored. Otherwise it
     * is true only when the stored value, or the configured default if unset, equals the "ask" or
     * "always" permission string; any other value gives false.
     */
    public boolean use3GForCalls() {
        boolean result = false;

        if (context.getResources().getBoolean(R.bool.config_feature_mobilevoip)) {
            // The default is read from resources at each call, so a changed resource takes effect
            // for users who never saved a value.
            String res = prefs.getString(VOIP_3GCALL,default3GConnectionPermission(context));
            if (res.equals(context.getResources().getString(R.string.config_call_permission_ask)) ||
                res.equals(context.getResources().getString(R.string.config_call_permission_always))) {
                result = true;
            }
        }

        return  result;
    }

    /**
     * Same rule as use3GForCalls, applied to the edge permission key and its default.
     */
    public boolean useEdgeForCalls()
    {
        boolean result = false;

        if (context.getResources().getBoolean(R.bool.config_feature_mobilevoip)) {
            String res = prefs.getString(VOIP_EDGECALL,defaultEdgeConnectionPermission(context));
            if (res.equals(context.getResources().getString(R.string.config_call_permission_ask)) ||
                res.equals(context.getResources().getString(R.string.config_call_permission_always))) {
                result = true;
            }
        }

        return result;

    }

    public boolean isCallRatingEnabled() {
        return prefs.getBoolean(KEY_SHOWCALLRATING, true);
    }

    public boolean isIncomingVoipEnabled() {
        return prefs.getBoolean(KEY_INCOMING_VOIP, true);
    }

    public boolean isStartOnBootEnabled() {
        return prefs.getBoolean(KEY_START_ON_BOOT, true);
    }

    /**
     * Falls back to automatic handover when no value has been saved.
     */
    public String getHandoverType() {
        return prefs.getString(KEY_HANDOVER_TYPE, getDefaultHandoverValue());
    }

    /**
     * A stored "manual" value makes both this and isHandoverDisabled return false.
     */
    public boolean isAutomaticHandoverEnabled(){
        return getHandoverType().equals(Handover.TYPE_AUTOMATIC);
    }

    public boolean isHandoverDisabled(){
        return getHandoverType().equals(Handover.TYPE_DISABLED);
    }

    /**
     * The default comes from Boolean.parseBoolean on a string resource, so only text equal to
     * "true" in any case yields true and anything else yields false.
     */
    public boolean isTurnEnabled() {
        return prefs.getBoolean(KEY_USE_TURN, getDefaultBoolean(R.string.prefs_useturn_title));
    }

    public void setTurnEnabled(boolean enabled){
        // commit() writes synchronously, so the new value is on disk before this returns.
        prefs.edit().putBoolean(KEY_USE_TURN, enabled).commit();
    }

    public void setTurnDisabled(boolean enabled){
        prefs.edit().putBoolean(KEY_USE_TURN, enabled).commit();
    }

    public class Handover{
        public static final String TYPE_AUTOMATIC = "automatic";
        public static final String TYPE_MANUAL = "manual";
        public static final String TYPE_DISABLED = "disabled";
    }

    /**
     * Returns null when no ringtone has been chosen.
     */
    public String getRingtone() {
        return prefs.getString(KEY_RINGTONE, null);
    }

    private boolean getDefaultBoolean(int resId) {
        return Boolean.parseBoolean(context.getString(resId));
    }

    public String getDefaultHandoverValue(){
        return Handover.TYPE_AUTOMATIC;
    }

    public static String defaultWifiConnectionPermission(Context context) {
        return context.getResources().getString(R.string.config_call_connection_permission_on_wifi);
    }

    public static String default3GConnectionPermission(Context context) {
        return context.getResources().getString(R.string.config_call_connection_permission_on_3g);
    }

    public static String defaultEdgeConnectionPermission(Context context) {
        return context.getResources().getString(R.string.config_call_connection_permission_on_edge);
    }

    public static String defaultGSMConnectionPermission(Context context) {
        return context.getResources().getString(R.string.config_call_connection_permission_on_gsm);
    }

    /**
     * Reads preferences afresh for the given context instead of using the cached instance.
     */
    public static String currentWifiConnectionPermission(Context context) {
        return Global.getPrefs(context).getString(VOIP_WIFICALL, defaultWifiConnectionPermission(context));
    }

    public static String current3GConnectionPermission(Context context) {
        return Global.getPrefs(context).getString(VOIP_3GCALL, default3GConnectionPermission(context));
    }

    public static String currentEdgeConnectionPermission(Context context) {
        return Global.getPrefs(context).getString(VOIP_EDGECALL, defaultEdgeConnectionPermission(context));
    }

    public static String currentGSMConnectionPermission(Context context) {
        return Global.getPrefs(context).getString(VOIP_GSMCALL, defaultGSMConnectionPermission(context));
    }

    /**
     * Accepts any key, normally one of the VOIP_ constants above, and writes it synchronously.
     */
    public static void setCurrentConnectionPermission(Context context, String key, String value) {
        Global.getPrefs(context).edit().putString(key, value).commit();
    }

}
