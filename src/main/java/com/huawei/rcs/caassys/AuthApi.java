/*
 * Sends app authorization broadcasts over a LocalBroadcastManager: gain-authorization and
 * business-authorization requests, wake-up notices and authorization results. Each one is an
 * Intent whose extras use the PARAM_* keys declared here. init must run first, because it sets the
 * shared broadcast manager that all four send methods use. init also initializes the
 * CaaSCallManager singleton with the same context. Receivers look up extras by these key strings,
 * so changing a constant's value changes what every receiver must read.
 */
package com.huawei.rcs.caassys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.service.call.CaaSCallManager;

public class AuthApi {
    private static String TAG = "AuthApi";

    /**
     * Auth type codes sent under PARAM_APP_AUTHTYPE; the send methods pass authType through
     * unchecked, so any other int is broadcast as given.
     */
    public static final int AUTH_TYPE_LOGIN = 0;
    public static final int AUTH_TYPE_CALL = 1;
    public static final int AUTH_TYPE_ACCPET = 2;
    public static final int AUTH_TYPE_INVITATION = 3;

    /**
     * Extra keys shared with receivers; a receiver that reads a different string gets no value for
     * that extra.
     */
    public static final String PARAM_SESSION_ID = "session_id";
    public static final String PARAM_CALL_NUMBER = "call_number";
    public static final String PARAM_CALL_IS_CONF = "is_conf";
    public static final String PARAM_CALL_TYPE = "call_type";
    public static final String PARAM_INVITE_NUMBER = "invite_number";
    public static final String PARAM_AUTH_RESULT = "auth_result";
    public static final String PARAM_APP_AUTHTYPE = "auth_type";
    public static final String PARAM_APP_NAME = "app_name";
    public static final String PARAM_APP_USERID = "app_userid";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_APP_BUNDLE = "app_bundle";
    public static final String PARAM_APP_PACKAGENAME = "app_packagename";

    /**
     * Intent actions for the four broadcasts; LocalBroadcastManager delivers them only to
     * receivers registered in this app process with a matching action.
     */
    public static final String BROADCAST_APPLICATION_GAIN_AUTH = "com.huawei.rcs.auth.BROADCAST_APPLICATION_AUTH";
    public static final String BROADCAST_APPLICATION_AUTH_RESULT = "com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT";
    public static final String BROADCAST_APPLICATION_WAKE_UP = "com.huawei.rcs.call.BROADCAST_APPLICATION_WAKE_UP";
    public static final String BROADCAST_APPLICATION_BUSINESS_AUTH = "com.huawei.rcs.call.BROADCAST_APPLICATION_BUSINESS";

    /**
     * Set only by init; every send method dereferences it, so calling one before init throws a
     * NullPointerException.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    public static void init(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        CaaSCallManager call = CaaSCallManager.instance();
        call.init(context);
    }

    /**
     * Always attaches a new empty Bundle under PARAM_APP_BUNDLE, so receivers find a non-null
     * bundle here. sessionid is stored as a long extra and must be read back with getLongExtra.
     */
    public static void sendWakeUpBroadCast(long sessionid, String invitenumber , String appKey) {
        Bundle bundle = new Bundle();
        Intent intentWakeup = new Intent(BROADCAST_APPLICATION_WAKE_UP);
        intentWakeup.putExtra(PARAM_SESSION_ID,sessionid);
        intentWakeup.putExtra(PARAM_INVITE_NUMBER, invitenumber);
        intentWakeup.putExtra(PARAM_APP_KEY,appKey);
        intentWakeup.putExtra(PARAM_APP_BUNDLE,bundle);
        mLocalBroadcastManager.sendBroadcast(intentWakeup);
    }

    /**
     * authResult is stored as a boolean extra and authType as an int extra; appKey and appBundle
     * are put as given, null included.
     */
    public static void setAuthResult(boolean authResult, int authType, String appKey, Bundle appBundle) {
        LogApi.d(TAG, "setAuthResult authResult="+authResult+",authType = "+authType );
        Intent intentAuthRet = new Intent(BROADCAST_APPLICATION_AUTH_RESULT);
        intentAuthRet.putExtra(PARAM_AUTH_RESULT,authResult);
        intentAuthRet.putExtra(PARAM_APP_AUTHTYPE,authType);
        intentAuthRet.putExtra(PARAM_APP_KEY,appKey);
        intentAuthRet.putExtra(PARAM_APP_BUNDLE,appBundle);
        mLocalBroadcastManager.sendBroadcast(intentAuthRet);
    }

    /**
     * Carries the full app identity, including name and package name; sendBusinessAuthBroadCast
     * below sends only the user ID, key, auth type and bundle under its own action.
     */
    public static void sendGainAuthBroadCast(String appName, String appUserId, String appKey, String appPackageName, int authType, Bundle appBundle) {
        Intent intentAppAuth = new Intent(BROADCAST_APPLICATION_GAIN_AUTH);
        intentAppAuth.putExtra(PARAM_APP_AUTHTYPE, authType);
        intentAppAuth.putExtra(PARAM_APP_NAME, appName);
        intentAppAuth.putExtra(PARAM_APP_USERID, appUserId);
        intentAppAuth.putExtra(PARAM_APP_KEY, appKey);
        intentAppAuth.putExtra(PARAM_APP_PACKAGENAME, appPackageName);
        intentAppAuth.putExtra(PARAM_APP_BUNDLE, appBundle);
        mLocalBroadcastManager.sendBroadcast(intentAppAuth);
    }

    public static void sendBusinessAuthBroadCast(String appUserId, String appKey, int authType, Bundle appBundle) {
        Intent intentAppAuth = new Intent(BROADCAST_APPLICATION_BUSINESS_AUTH);
        intentAppAuth.putExtra(PARAM_APP_AUTHTYPE, authType);
        intentAppAuth.putExtra(PARAM_APP_USERID, appUserId);
        intentAppAuth.putExtra(PARAM_APP_KEY, appKey);
        intentAppAuth.putExtra(PARAM_APP_BUNDLE, appBundle);
        mLocalBroadcastManager.sendBroadcast(intentAppAuth);
    }

}
