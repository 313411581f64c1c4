/*
 * Tracks circuit-switched phone calls from Android broadcasts and reports each change to SciCall.
 * onReceive handles outgoing-call broadcasts and phone-state broadcasts (ringing, idle, off-hook),
 * and updates static flags that every receiver object shares. Other code reads the idle flag
 * through isCSCallStateIdle, turns handling on or off with setMonitorCSCallState, and uses
 * isCSCallHoldVoip to choose whether an off-hook from dialing out is reported. An exception during
 * handling is logged and not rethrown.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public class CSCallStateReceiver extends BroadcastReceiver
{
    /**
     * Only all-digit outgoing numbers are reported, because matches needs the whole string to fit:
     * "123" passes, while "+123" or "*21#" is skipped.
     */
    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";
    private static final String TAG = "V2OIP";
    /**
     * These flags are static, so state set by one broadcast is seen by the next even when it
     * arrives on a different receiver object.
     */
    private static boolean isCSCallStateIdle = true;
    /**
     * When this is false, onReceive logs the action and ignores the broadcast.
     */
    private static boolean ifMonitorCSCallState = true;
    private static boolean isCSCallIncoming = false;
    /**
     * Defaults to true, so an off-hook from an outgoing call is reported until
     * isCSCallHoldVoip(false) is called.
     */
    private static boolean isCSCallHoldVoipFlag = true;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            LogApi.d(TAG, "CSCallStateReceiver onReceive: action " + intent.getAction() + " ifMonitorCSCallState = " + ifMonitorCSCallState);

            if (ifMonitorCSCallState)
            {
                String action = intent.getAction();
                if (action == null)
                {
                    LogApi.e(TAG, "CSCallStateReceiver action is null");
                    return;
                }
                if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
                {
                    String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                    LogApi.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + outgoingNumber);

                    // If no SIM is ready, the outgoing call is neither reported nor counted as
                    // busy.
                    if (!SysApi.PhoneUtils.isSimCardReady(context))
                    {
                        LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                        return;
                    }
                    if (outgoingNumber != null && outgoingNumber.matches(REGEX_CONSTANT_NUMBERS))
                    {
                        SciCall.notifyCSOutgoing(outgoingNumber);
                        // The idle flag is cleared only when the number was reported; a non-digit
                        // outgoing number leaves it unchanged until a phone-state broadcast
                        // arrives.
                        isCSCallStateIdle = false;
                    }
                }
                else
                {
                    // Any action other than the outgoing call is read as a phone-state change; an
                    // intent without EXTRA_STATE matches none of the three checks and changes
                    // nothing.
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    LogApi.d(TAG, "CSCallStateReceiver onReceive: cscall state " + state + " number = " + incomingNumber);
                    
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
                    {
                        isCSCallStateIdle = false;
                        LogApi.d(TAG, "CSCallStateReceiver in isCSCallIncoming set isCSCallIncoming true");
                        isCSCallIncoming = true;
                        // A missing or empty incoming number still marks the call as incoming, but
                        // it is not passed to SciCall.
                        if(!TextUtils.isEmpty(incomingNumber)){
                            SciCall.notifyCSIncoming(incomingNumber);
                        }
                    }
                    if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
                    {
                        isCSCallStateIdle = true;
                        LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_IDLE set isCSCallIncoming false");
                        // Idle clears the incoming flag, so the next off-hook is judged on new
                        // ringing only.
                        isCSCallIncoming = false;
                        SciCall.notifyCSIdle();
                    }
                    if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                    {
                        isCSCallStateIdle = false;
                        LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_OFFHOOK isCSCallIncoming = " + isCSCallIncoming + ", isCSCallHoldVoipFlag = "
                                + isCSCallHoldVoipFlag);
                        // An off-hook after ringing (answering) is reported whatever the hold flag
                        // is; an off-hook from dialing out is reported only while the hold flag is
                        // true.
                        if (isCSCallHoldVoipFlag || isCSCallIncoming)
                        {
                            SciCall.notifyCSOffHook();
                        }
                    }
                }
                LogApi.d(TAG, "CSCallStateReceiver isCSCallIncoming = " + isCSCallIncoming);
                LogApi.d(TAG, "CSCallStateReceiver isCSCallStateIdle = " + isCSCallStateIdle);
            }
        }
        catch (Exception ex)
        {
            LogApi.e(TAG, "CSCallStateReceiver exception : " + ex.getMessage());
        }
    }

    public static boolean isCSCallStateIdle()
    {
        return isCSCallStateIdle;
    }

    /**
     * Sets the flag that the off-hook branch of onReceive reads; it returns nothing.
     */
    public static void isCSCallHoldVoip(boolean bHold)
    {
        LogApi.d(TAG, "isCSCallHoldVoip set isCSCallHoldVoipFlag = " + bHold);
        isCSCallHoldVoipFlag = bHold;
    }

    protected static boolean ifMonitorCSCallState()
    {
        return ifMonitorCSCallState;
    }

    protected static void setMonitorCSCallState(boolean bmonitorCSCallState)
    {
        ifMonitorCSCallState = bmonitorCSCallState;
    }
}
