/*
 * Handles a missing-password event by choosing who reads the one-time-password SMS. When config
 * sets UI parsing, or the port is "0", a local PASSWORD_MISSED broadcast hands the work to the UI.
 * Otherwise a receiver for data SMS on the configured port is registered on the shared _LoginApi
 * context. That receiver decodes the SMS and ignores reconfiguration triggers. It passes the first
 * run of digits to SciCfg.startHttpsWithOTP, or sends an unknown-error status broadcast when
 * nothing can be extracted.
 */
package com.huawei.rcs.login.ntyhandler;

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
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseUdhSmsHandler {
    
    private static final String TAG = "ParseUdhSmsReceiver";
    private static final String SDK_PARSE_SMS = "0"; // UI向SDK传递上数的短信端口,值为0时，解析普通短信；非0值，为解析udh短信的端口号。
    private static final String UI_PARSE_SMS = "1";
    private static final String DEFAULT_UDH_SMS_PORT = "37273";
    private static final String DEFAULT_NORMAL_SMS_PORT = "0";
    /**
     * Overwritten on each onPasswordMissed call with the configured port, or "37273" when config
     * item 67 is empty.
     */
    private static String SmsPort = "";
    
    /**
     * 密码缺失
     * 
     * @param context
     * @param cookie
     * @return void
     */
    public static void onPasswordMissed(Context context, String cookie) {
        String isUiParseSms = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (null == isUiParseSms || isUiParseSms.equals("")) {
            isUiParseSms = SDK_PARSE_SMS;
        }
        SmsPort = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (null == SmsPort || SmsPort.equals("")) {
            SmsPort = DEFAULT_UDH_SMS_PORT;
        }
        // The UI parses the SMS when item 68 is "1" or the port is "0". Any other flag value,
        // including an empty one treated as "0", uses SDK parsing when the port is nonzero.
        if (isUiParseSms.equals(UI_PARSE_SMS) || SmsPort.equals(DEFAULT_NORMAL_SMS_PORT)) {
            SciLog.d(TAG, "UI parse OTP udh sms");
            
            SciLog.logNty(TAG, "send Password Missed broadcast to UI");
            Intent intentEx = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            intentEx.putExtra("reason", 20);
            // The cookie extra is omitted, not set to null, when no cookie was given.
            if (null != cookie) {
                intentEx.putExtra("cookie", cookie);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentEx); // 使用本地广播模式
        }
        else {
            SciLog.d(TAG, "SDK parse OTP udh sms");
            
            // Each call on the SDK path registers the same receiver again with the current port.
            registerParseUdhSmsReceiver(SmsPort);
        }
    }
    
    /**
     * 注册UDH短信接收起
     */
    private static void registerParseUdhSmsReceiver(String smsPort) {
        IntentFilter parseSmsFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        parseSmsFilter.addDataScheme("sms");
        parseSmsFilter.addDataAuthority("localhost", smsPort);
        // Registers on _LoginApi.mContext rather than the context passed to onPasswordMissed.
        // Unregistering must use the same context.
        _LoginApi.mContext.registerReceiver(mParseUdhSmsReceiver, parseSmsFilter,
                android.Manifest.permission.BROADCAST_SMS, null);
    }
    
    public static void unregisterParseUdhSmsReceiver() {
        // Must come after registerParseUdhSmsReceiver. Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        _LoginApi.mContext.unregisterReceiver(mParseUdhSmsReceiver);
    }
    
    private static BroadcastReceiver mParseUdhSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String body = parseVerifyCodeSms(context, intent);
            // An undecodable SMS, or one without digits, is reported to the UI as a disconnect
            // with reason 6.
            if (null == body || body.equals("")) {
                sendUnknowErrorBroadcast(context);
                return;
            }
            // A reconfiguration body is returned unchanged by parseVerifyCodeSms, so it is checked
            // again here and skipped. Only digit strings reach the OTP login.
            if (!isReconfigSms(context, body)) {
                SciCfg.startHttpsWithOTP("", body);
            }
        }
    };
    
    /**
     * Returns the reconfiguration body, or the first run of digits (the OTP) from the data SMS, or null.
     * 
     * @return
     */
    private static String parseVerifyCodeSms(Context context, Intent intent) {
        final SmsMessage[] messages;
        String body = "";
        Bundle bundle = null;
        
        try {
            bundle = intent.getExtras();
        }
        catch (Exception e) {
            LogApi.e(TAG, "parseVerifyCodeSms exception : " + e.getMessage());
        }
        byte[] userData = null;
        if (null != bundle) { // retrieve the SMS message received
            final Object[] pdus = (Object[])bundle.get("pdus"); // 标准PDU协议
            
            messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                if (null != messages[i] && null != messages[i].getUserData()) {
                    // When several PDUs arrive, only the user data of the last one that has any is
                    // kept.
                    userData = messages[i].getUserData();
                }
            }
        }
        
        if (null != userData) {
            try {
                // If decoding fails, body stays "" and the method returns null.
                body = new String(userData, "UTF-16BE");
            }
            catch (UnsupportedEncodingException e) {
                LogApi.d(TAG, "parseVerifyCodeSms() fail, take place " + " UnsupportedEncodingException ");
            }
            
            LogApi.d(TAG, "parseVerifyCodeSms() msgBody = " + body);
            if (body.length() > 0) {
                // A body equal to IMSI or IMPI plus "-rcscfg" is returned whole, so the caller can
                // tell it apart from an OTP.
                if (true == isReconfigSms(context, body)) {
                    return body;
                }
                else {
                    // Takes the first run of digits. Example: "Code 4821, valid 5 min" yields
                    // "4821". A body with no digits gives null.
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(body);
                    if (m.find()) {
                        return m.group();
                    }
                }
            }
        }
        return null;
    }
    
    private static boolean isReconfigSms(Context context, String body) {
        TelephonyManager mTelephonyMgr =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        
        if (body.equals(imsi + "-rcscfg")) {
            return true;
        }
        else {
            String impi = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            
            if (body.equals(impi + "-rcscfg")) {
                return true;
            }
        }
        return false;
    }
    
    private static void sendUnknowErrorBroadcast(Context context) {
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
        Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
        intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
        // New status 2 with reason 6 matches the fallback code mapReason uses for unknown SDK
        // reasons.
        intentEx.putExtra("new_status", 2);
        intentEx.putExtra("reason", 6);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentEx); // 使用本地广播模式
    }
}
