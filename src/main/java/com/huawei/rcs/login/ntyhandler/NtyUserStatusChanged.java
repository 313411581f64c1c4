/*
 * Turns SDK login-status notifications into local STATUS_CHANGED broadcasts for the UI. onReceive
 * reads the status, reason codes, server type, sub-error and description from the notification
 * buffer by field id, then dispatches on the new status value. The handlers put the current server
 * login status in "old_status", a fixed "new_status" and, for most states, a reason remapped by
 * mapReason. The connected handler also restarts keep-alive, and the forced-logout and idle paths
 * can clear user config. All broadcasts use the LocalBroadcastManager created in the constructor,
 * so only receivers in this process see them.
 */
package com.huawei.rcs.login.ntyhandler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.INotifyReceiver;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

public class NtyUserStatusChanged implements INotifyReceiver
{
	private static final String eventID = "Ca_L";

	private static final String successRate = "Success_Rate";

	private static final String successRateAutoTest = "Success_Rate_AutoTest";

	private static final String TAG = "NtyUserStatusChanged";

	/**
	 * The context can be null. Only the keep-alive restart in onUserConnected checks for that.
	 */
	private Context mContext;

	private LocalBroadcastManager mLocalBroadcastManager;

	public NtyUserStatusChanged(Context context)
	{
		mContext = context;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	public void onReceive(int ntyId)
	{
		// Each read passes a default (0, 0L or "") that is used when the notification does not
		// carry that field.
		int newStatus = SciXBuffer.XBufGetFiledIntX(ntyId, 102, 0, 0);
		int reason = SciXBuffer.XBufGetFiledIntX(ntyId, 103, 0, 0);
		long detailreason = SciXBuffer.XBufGetFiledLongX(ntyId, 14, 0, 0L);
        long servertype = SciXBuffer.XBufGetFiledLongX(ntyId, 41, 0, 0L);
        long subErrCode = SciXBuffer.XBufGetFiledLongX(ntyId, 43, 0, 0L);
        String errDesc = SciXBuffer.XBufGetFiledStrX(ntyId, 42, 0, "");
		SciLog.i(TAG, "onReceive: detailreason = " + detailreason + " reason = " + reason
				+ " newStatus = " + newStatus + " servertype = " + servertype + " errDesc = " + errDesc + " subErrCode = " + subErrCode);
		// The status values are compared one at a time. A value outside 0 to 4 produces no log
		// event and no broadcast.
		if (1 == newStatus)
		{
			onUserConnected(reason);
		}
		else if (3 == newStatus)
		{
			onUserConnecting(reason);
		}
		else if (2 == newStatus)
		{
			onUserDisconnected(reason, detailreason, servertype, errDesc, subErrCode);
		}
		else if (4 == newStatus)
		{
			onUserDisconnecting(reason);
		}
		else if (newStatus == 0)
		{
			// 7: server forced logout
			if (7 == reason)
			{
				onUserIdleForServerForceLogout();
			}
			else if (detailreason == 503L)
            {
                // The expiry field is read only for the 503 retry case and is forwarded as the
                // "expire" extra.
                long expire = SciXBuffer.XBufGetFiledLongX(ntyId, 17, 0, 0L);

                onUserRetryLogin(reason, detailreason, expire);
            }
			else
			{
				onUserIdle(reason, detailreason);
			}
		}
	}

	private void onUserConnected(int reason)
	{
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connected");
		if (mContext != null)
		{
			// Keep-alive is stopped before the new interval is set and restarted afterwards, so
			// the new length takes effect from this login.
			SysApi.KeepAlive.stopKeepAlive(mContext);
			long inteval = SciSys.getKeepAliveTimerLen();
			SciLog.i(TAG, "onUserConnected inteval = " + inteval);
			// Sets the interval to 80% of the SDK timer length. Multiplying before dividing keeps
			// small values: 30 gives 30*800/1000 = 24, whereas 800/1000 computed first would give
			// 0.
			SysApi.KeepAlive.setKeepAlive(inteval * 800 / 1000);
			SysApi.KeepAlive.startKeepAlive(mContext);
		}

		Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");

		// The old status is read from SciSys when the broadcast is built, not taken from the
		// notification.
		intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
		intentEx.putExtra("new_status", 1);
		intentEx.putExtra("reason", -1);

		mLocalBroadcastManager.sendBroadcast(intentEx); // 发送到本进程即可

	}

	private void onUserDisconnected(int reason, long detailreason, long servertype, String errDesc, long subErrCode)
	{
		// The SDK reason is replaced by the UI code before logging. Example: SDK 0 is sent as 4.
		reason = mapReason(reason);
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason:" + reason + " detailreason:" + detailreason + " servertype:" + servertype + " subErrCode:" + subErrCode + " errDesc:" + errDesc);

		Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");

		intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
		intentEx.putExtra("new_status", 2);
		intentEx.putExtra("reason", reason);
		intentEx.putExtra("detailreason", detailreason);
		intentEx.putExtra("servertype", servertype);
		intentEx.putExtra("suberrorcode", subErrCode);
		intentEx.putExtra("errordescription", errDesc);

		mLocalBroadcastManager.sendBroadcast(intentEx);
	}

	private void onUserRetryLogin(int reason, long detailreason, long expires)
    {
        reason = mapReason(reason);
        SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason " + reason + " detailreason = " + detailreason + " expires " + expires);

        Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");

        intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
        // New status 5 tells the UI this is a retry-able disconnect with an expiry, unlike the
        // plain disconnect that uses 2.
        intentEx.putExtra("new_status", 5);
        intentEx.putExtra("reason", reason);
        intentEx.putExtra("detailreason", detailreason);
        intentEx.putExtra("expire", expires);

        mLocalBroadcastManager.sendBroadcast(intentEx);
    }
	
	private void onUserDisconnecting(int reason)
	{
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnecting reason " + reason);
	}

	private void onUserConnecting(int reason)
	{
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connecting");
		Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
		intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
		intentEx.putExtra("new_status", 3);
		intentEx.putExtra("reason", -1);

		mLocalBroadcastManager.sendBroadcast(intentEx);
	}

	private void onUserIdle(int reason, long detailreason)
	{

		int newReason = mapReason(reason);
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: idle, reason " + newReason + ";detailreason:" + detailreason);
		// This tests the raw SDK reason, not the mapped one. SDK 3, which maps to 0, clears the
		// stored user config, but only when accounts are created automatically.
		if (3 == reason)
		{
			if (ClientApi.isAutoCreateAccount())
			{
				_LoginApi.clearUserCfg();
			}
		}
		Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
		intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
		intentEx.putExtra("new_status", 2);
		intentEx.putExtra("reason", newReason);
		intentEx.putExtra("detailreason", detailreason);
		mLocalBroadcastManager.sendBroadcast(intentEx);
	}

	private void onUserIdleForServerForceLogout()
	{
		SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, force logout");

		if (ClientApi.isAutoCreateAccount())
		{
			_LoginApi.clearUserCfg();
		}

		// Uses the shared _LoginApi context rather than this handler's own context.
		NotificationManager mNotificationManager = (NotificationManager)_LoginApi.mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消所有我们在StateBar住过的Notification
		mNotificationManager.cancelAll();

		Intent intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");

		intentEx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentEx.putExtra("old_status", SciSys.getServerLoginStatus());
		intentEx.putExtra("new_status", 2);
		// Fixed reason 5 is the same value mapReason gives for SDK reason 7, so the UI receives
		// the same code as a mapped forced logout.
		intentEx.putExtra("reason", 5);

		mLocalBroadcastManager.sendBroadcast(intentEx); // 发送到本进程即可

	}

	/**
	 * Maps an SDK login reason code to the reason code broadcast to the UI.
	 */
	private int mapReason(int originReason)
	{
		int newReason;
		// Some SDK codes are remapped (0→4, 3→0, 4→3, 5→10, 6→8, 7→5, 8→26, 9→27, 10→28, 11→7) and
		// the others listed pass through unchanged.
		switch (originReason)
		{
		case 0:
			newReason = 4;
			break;
		case 1:
			newReason = 1;
			break;
		case 2:
			newReason = 2;
			break;
		case 3:
			newReason = 0;
			break;
		case 4:
			newReason = 3;
			break;
		case 5:
			newReason = 10;
			break;
		case 6:
			newReason = 8;
			break;
		case 7:
			newReason = 5;
			break;
		case 8:
			newReason = 26;
			break;
		case 9:
			newReason = 27;
			break;
		case 10:
			newReason = 28;
			break;
		case 11:
			newReason = 7;
			break;
		case 12:
			newReason = 12;
			break;
		case 16:
			newReason = 16;
			break;
		case 17:
			newReason = 17;
			break;
		case 18:
			newReason = 18;
			break;
		case 19:
			newReason = 19;
			break;
		case 20:
			newReason = 20;
			break;
		case 25:
			newReason = 25;
			break;
		case 29:
			newReason = 29;
			break;
		case 31:
			newReason = 31;
			break;
		case 32:
			newReason = 32;
			break;
		case 33:
			newReason = 33;
			break;
		case 34:
			newReason = 34;
			break;
		case 35:
			newReason = 35;
			break;
		case 36:
			newReason = 36;
			break;
		case 37:
			newReason = 37;
			break;
		case 38:
			newReason = 38;
			break;
		default:
			// Any code not listed, for example 13 or 21, is reported as 6.
			newReason = 6;
			break;
		}
		return newReason;
	}

	/**
	 * mapReasonToStr
	 * 
	 * @param reason
	 *            int
	 * @return String
	 */
	private String mapReasonToStr(int reason)
	{
		// Covers the reason values 1–4, 6 and 8–10. Every other value, including 5 and 7, returns
		// "Reason_Unknown".
		String strReasonCode = "Reason_Unknown";
		switch (reason)
		{
		case 1:
			strReasonCode = "Connect_Err";
			break;
		case 2:
			strReasonCode = "Server_Busy";
			break;
		case 3:
			strReasonCode = "Auth_Failed";
			break;
		case 4:
			strReasonCode = "Wrong_Local_Time";
			break;
		case 6:
			strReasonCode = "User_Cancle";
			break;
		case 8:
			strReasonCode = "Accesstoken_Invalid";
			break;
		case 9:
			strReasonCode = "Accesstoken_Expired";
			break;
		case 10:
			strReasonCode = "Appkey_Invalid";
			break;
		default:
			break;
		}
		return strReasonCode;
	}

}
