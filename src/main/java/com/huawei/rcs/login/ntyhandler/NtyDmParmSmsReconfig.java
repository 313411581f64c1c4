/*
 * Watches for a reconfiguration data SMS on a configured port and restarts the RCS login when one
 * arrives. registerNetCfgTriggerReceiver calls isSdkParseUdhSms, which reads two LoginApi config
 * items and stores the port in SmsPort; registration then uses that port. The anonymous receiver
 * passes each SMS to parseTriggerSms. If the body is the subscriber IMSI or the DM private
 * identity followed by "-rcscfg", reStartRCS resets versions, clears notifications, logs out and
 * sends a local PARAM_RECONFIG broadcast. The unregister call repeats the config check, so the
 * config must not change between the two calls.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;

public class NtyDmParmSmsReconfig {
    
    private static final String TAG = "NtyDmParmSmsReconfig"; /** DM触发短信SDK解析 */
    private static final String SDK_PARSE_SMS = "0"; // UI向SDK传递上数的短信端口,值为0时，解析普通短信；非0值，为解析udh短信的端口号。
    private static final String DEFAULT_UDH_SMS_PORT = "37273";
    private static final String DEFAULT_NORMAL_SMS_PORT = "0";
    /**
     * Filled in as a side effect of isSdkParseUdhSms and read right afterwards for
     * addDataAuthority, so it only holds a valid port after that call.
     */
    private static String SmsPort = "";
    /**
     * Saved at registration and reused by unRegisterNetCfgTriggerReceiver, which ignores its own
     * argument.
     */
    private static Context mContext = null;
    
    /**
     * 接收DM触发的短信业务
     * 
     */
    public static void registerNetCfgTriggerReceiver(Context context) {
        mContext = context;
        // The receiver is registered only when the SDK itself is set to parse UDH SMS. Otherwise
        // parsing is left to the UI and nothing is registered here.
        if (true == isSdkParseUdhSms()) {
            SciLog.d(TAG, "SDK reconfig DM param");
            IntentFilter parseSmsFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            parseSmsFilter.addDataScheme("sms");
            // Limits delivery to data SMS addressed to SmsPort, for example "37273" when config
            // item 67 is empty.
            parseSmsFilter.addDataAuthority("localhost", SmsPort);
            // Requiring BROADCAST_SMS means only a sender holding the system SMS permission can
            // deliver to this receiver.
            mContext.registerReceiver(NetCfgTriggerReceiver, parseSmsFilter,
                    android.Manifest.permission.BROADCAST_SMS, null);
        }
        else {
            SciLog.d(TAG, "UI reconfig DM param");
        }
    }
    
    public static void unRegisterNetCfgTriggerReceiver(Context context) {
        if (true == isSdkParseUdhSms()) {
            mContext.unregisterReceiver(NetCfgTriggerReceiver);
        }
    }
    
    /**
     * Returns true only when config item 68 is "0" (an empty or null value also counts as "0") and
     * the port is not "0". Example: item 68 empty and item 67 empty gives "0" and "37273", so the
     * result is true.
     */
    private static boolean isSdkParseUdhSms() {
        boolean isSdkParseUdhSms = false;
        String isUiParseSms = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (null == isUiParseSms || isUiParseSms.equals("")) {
            isUiParseSms = SDK_PARSE_SMS;
        }
        SmsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (null == SmsPort || SmsPort.equals("")) {
            SmsPort = DEFAULT_UDH_SMS_PORT;
        }
        if (isUiParseSms.equals(SDK_PARSE_SMS) && !SmsPort.equals(DEFAULT_NORMAL_SMS_PORT)) {
            isSdkParseUdhSms = true;
        }
        return isSdkParseUdhSms;
    }
    
    /**
     * 通知UI注销，网络重新配置的广播
     */
    private static void reStartRCS(Context context) {
        SciCfg.setVers(0, 0);
        
        /** 清理通知栏 **/
        NotificationManager mNotificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted before logging out, so no stale status
        // entries stay on screen.
        mNotificationManager.cancelAll();
        
        /** 调用SDK注销*/
        LoginApi.logout();
        
        /** 通知UI注销 */
        Intent intentEx = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        
        intentEx.putExtra("reason", 39);
        // Reason 39 goes into the extra "reason". The broadcast stays inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentEx); // 使用本地广播模式
        SciLog.logNty(TAG, "EVENT_PARAM_RECONFIG: notify UI logout");
    }
    
    /**
     * Returns true when the data SMS body is "&lt;IMSI&gt;-rcscfg" or "&lt;IMPI&gt;-rcscfg".
     * 
     */
    private static boolean parseTriggerSms(Context context, Intent intent) {
        final SmsMessage[] messages;
        String body = "";
        Bundle bundle = null;
        
        try {
            bundle = intent.getExtras();
        }
        catch (Exception e) {
            LogApi.e(TAG, "parseTriggerSms exception : " + e.getMessage());
        }
        byte[] userData = null;
        if (null != bundle) { // retrieve the SMS message received
            // When several PDUs arrive, the loop keeps the user data of the last message that has
            // any. Earlier parts are overwritten and are not joined together.
            final Object[] pdus = (Object[])bundle.get("pdus"); // 标准PDU协议
            
            messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                if (null != messages[i] && null != messages[i].getUserData()) {
                    userData = messages[i].getUserData();
                }
            }
            if (null == userData) {
                return false;
            }
            
            try {
                // The payload is decoded as UTF-16 big-endian. A body in another encoding will not
                // match the expected strings.
                body = new String(userData, "UTF-16BE");
            }
            catch (UnsupportedEncodingException e) {
                LogApi.e(TAG, "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i(TAG, "msgBody = " + body);
        }
        if (body.length() > 0) {
            TelephonyManager mTelephonyMgr =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = mTelephonyMgr.getSubscriberId();
            
            // Example: with IMSI "001010123456789", only the exact body "001010123456789-rcscfg"
            // matches. The IMPI form is checked only when this match fails.
            if (body.equals(imsi + "-rcscfg")) {
                return true;
            }
            else {
                String impi = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
                
                if (body.equals(impi + "-rcscfg")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private static BroadcastReceiver NetCfgTriggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SciLog.d(TAG, "NetCfgTrigger broadcast receive");
            // A restart happens only for a matching trigger body. Any other data SMS on the port
            // is logged and ignored.
            if (true == parseTriggerSms(context, intent)) {
                reStartRCS(context);
            }
        }
    };
    
}
