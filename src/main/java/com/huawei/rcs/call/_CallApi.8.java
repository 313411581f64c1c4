package com.huawei.rcs.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import java.util.HashMap;

public class _CallApi {

    private static String TAG = "CallApi";

    /**
     * Every broadcast helper passes this to LocalBroadcastManager.getInstance, and the receiver
     * methods use it too, so it must be set before any of them runs.
     */
    private static Context mContext;

    /**
     * Map sessionId - CallSession.
     */
    private static HashMap<Long, CallSession> callSessionsHash;

    private static CSCallStateReceiver csCallStateReceiver = null;

    /**
     * If true, check the CS call state.
     */
    private static boolean bCheckCSCallState = true;

    /**
     * If true, use OpenGL ES to draw frames.
     */
    private static boolean useOpenGles = true;

    /**
     * If true, the speaker is controlled by the app.
     */
    private static boolean appCtrlSpeakerFlag = false;

    /**
     * A null session is still broadcast, with a null extra, and only the logging differs. The
     * other session-based senders below follow the same pattern.
     */
    private static void sendVideoFirstFrameArrivedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendVideoFirstFrameArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED: recv first video frame ID:"
                    + session.getSessionId());
        }
    }

    private static void sendAssistFirstFrameArrivedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendAssistFirstFrameArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED: recv first assistant video frame ID:" + session.getSessionId());
        }
    }

    private static void sendAudioDelayBroadcast(int audiodelay) {
        Intent intent = new Intent("com.huawei.rcs.call.AUDIO_DELAY");
        intent.putExtra("audio_delay", audiodelay);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_AUDIO_DELAY:recv AudioDelay change: " + audiodelay);
    }

    private static void sendNetStatusChangeBroadcast(CallSession session, int iNetStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE");
        intent.putExtra("call_session", session);
        intent.putExtra("net_status", iNetStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendNetStatusChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_NET_STATUS_CHANGE: recv net status change:" + iNetStatus);
        }
    }

    /**
     * Only status values 0 and 1 produce a broadcast. Any other value sends nothing but is still
     * logged when the session is not null.
     */
    private static void sendNetStatusChangeAssiantBroadcast(CallSession session, int iNetStatus) {
        // 0: assistant video stopped, 1: assistant video started
        if (iNetStatus == 0) {
            Intent intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE");
            intent.putExtra("call_session", session);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (1 == iNetStatus) {
            Intent intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE");
            intent.putExtra("call_session", session);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendNetStatusChangeAssiantBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "sendNetStatusChangeAssiantBroadcast: recv assiant video mode:" + iNetStatus);
        }
    }

    private static void sendResolutionChangeBroadcast(CallSession session, int iVideoType, int iWidth, int iHeight) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
        intent.putExtra("call_session", session);
        intent.putExtra("video_type", iVideoType);
        intent.putExtra("video_width", iWidth);
        intent.putExtra("video_height", iHeight);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendResolutionChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_RESOLUTION_CHANGE: VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight);
        }
    }

    private static void sendEncodeResolutionChangeBroadcast(CallSession session, int iVideoType, int iWidth, int iHeight,boolean bRestartCamera) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");
        intent.putExtra("call_session", session);
        intent.putExtra("video_type", iVideoType);
        intent.putExtra("video_width", iWidth);
        intent.putExtra("video_height", iHeight);
        intent.putExtra("video_restartcamera", bRestartCamera);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent sendEncodeResolutionChangeBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE: VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight + " restartCamera:" + bRestartCamera );
        }
    }

    /**
     * A non-null session produces no log line here, unlike the other senders.
     */
    private static void sendCallQosReportBroadcast(CallSession session, int mCallQuality) {
        Intent mIntent = new Intent("com.huawei.rcs.call.QOS_REPORT");
        mIntent.putExtra("call_session", session);
        mIntent.putExtra("call_qos", mCallQuality);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent CallQosReportBroadcast invalid sessionId.");
        }

    }

    private static void sendCameraStartedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CAMERA_STARTED");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent CameraStartedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CAMERA_STARTED: camera started ID:" + session.getSessionId());
        }
    }

    /**
     * Send call hold.
     */
    private static void sendCallHoldResultBroadcast(CallSession session, long dwStatCode) {
        // The session must not be null, because it is dereferenced at once. The old status is read
        // before it is overwritten with 5, so receivers get both the status before the hold and
        // the mapped result.
        int newStatCode = mapScTerminatedCodeToSaNew(dwStatCode);
        int oldStatus = session.getStatus();

        session.setStatus(5);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT");
        intent.putExtra("call_session", session);
        intent.putExtra("call_operate_result", newStatCode);
        intent.putExtra("old_status", oldStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_HOLD_RESULT: call hold result ID:" + session.getSessionId());
    }

    /**
     * Send call unhold.
     */
    private static void sendCallUnholdResultBroadcast(CallSession session, long dwStatCode) {
        // The same rule as for hold applies: the session must not be null, and the old status is
        // captured before being set to 4.
        int newStatCode = mapScTerminatedCodeToSaNew(dwStatCode);
        int oldStatus = session.getStatus();

        session.setStatus(4);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT");
        intent.putExtra("call_session", session);
        intent.putExtra("call_operate_result", newStatCode);
        intent.putExtra("old_status", oldStatus);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_UNHOLD_RESULT: call unhold result ID:" + session.getSessionId());
    }

    /**
     * Rules for a valid diagnosis: result 1 needs a source from 0 to 10, result 2 needs a source
     * from 11 to 14, results 0 and 3 to 5 accept any source, and any other result is rejected. For
     * example, (2, 10) gives false and (3, -7) gives true.
     */
    private static boolean checkDiagnosesReport(int iDiagnosesResult, int iDiagnosesSrc) {
        boolean bCheckResult = true;
        switch (iDiagnosesResult)
        {
            case 1:
            {
                if (iDiagnosesSrc < 0 ||
                    iDiagnosesSrc > 10)
                {
                    bCheckResult = false;
                }
            }
            break;
            case 2:
            {
                if (iDiagnosesSrc < 11 ||
                    iDiagnosesSrc > 14)
                {
                    bCheckResult = false;
                }
            }
            break;
            case 0:
            case 3:
            case 4:
            case 5:
            {
            }
            break;
            default:
            {
                bCheckResult = false;
            }
            break;
        }

        return bCheckResult;
    }

    /**
     * Send diagnoses report and log
     */
    private static void sendDiagnosesReport(CallSession session, int iDiagnosesResult, int iDiagnosesSrc) {
        // The session must not be null. The broadcast is sent first, and only the log line
        // dereferences it, so a null session throws after receivers were already notified.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT");
        intent.putExtra("call_session", session);
        intent.putExtra("call_diagnoses_result", iDiagnosesResult);
        intent.putExtra("call_diagnoses_src", iDiagnosesSrc);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_DIAGNOSES_REPORT: session ID:" + session.getSessionId()
            +", iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc);
    }

    /**
     * Send Volume report and log
     */
    private static void sendVolumeReport(int iType, int iWarningLevel) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT");
        intent.putExtra("call_volume_type", iType);
        intent.putExtra("call_volume_warning_level", iWarningLevel);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_VOLUME_REPORT iType: " + iType + ", iWarningLevel : " + iWarningLevel);
    }

    /**
     * Send Dtmf event report and log
     * */
    private static void sendDtmfEventReport(CallSession session, int iDtmfType) {
        // As with the diagnoses report, the broadcast goes out before the log dereferences the
        // session, so the session must not be null.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT");
        intent.putExtra("call_session", session);
        intent.putExtra("call_dtmf_event_result", iDtmfType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "sendDtmfEventReport: session ID:" + session.getSessionId()+", iDtmfType: " + iDtmfType);
    }

    private static void sendMicAlreadyUse() {
        Intent intent = new Intent("com.huawei.rcs.call.MIC_ALREADYUSE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "sendMicAlreadyUse reports.");
    }

    private static void sendMediaErrBroadcast(int errCode, int mediaType, int iType) {
        Intent mIntent = new Intent("com.huawei.rcs.call.MEDIA_ERROR");
        mIntent.putExtra("media_errcode", errCode);
        mIntent.putExtra("media_type", mediaType);
        mIntent.putExtra("media_error_type", iType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
        SciLog.logNty(TAG, "EVNET_MEDIA_ERROR: error mediaType " + mediaType + " errCode " + errCode + " errorType " + iType);
    }

    private static void sendCameraSwitchedBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CAMERA_SWITCHED");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent CameraSwitchedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CAMERA_SWITCHED: camera switched ID:" + session.getSessionId());
        }
    }

    private static void sendConferenceEnteredBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.CONFERENCE_ENTERED");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (session == null) {
            LogApi.d(TAG, "CallApi sent ConferenceEnteredBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_CONFERENCE_ENTERED: session id:" + session.getSessionId());
        }

    }

    /**
     * Codes 0, 1, 2, 4 and 5 pass through unchanged, and every other code, 3 included, becomes 1.
     * The switch is on the long cast to int, so only the low 32 bits count: 4294967296 is matched
     * as 0.
     */
    private static long mapScTerminatedCodeToSa(long scCode) {
        long saCode = 1;
        switch ((int) scCode) {
            case 0:
                saCode = 0L;
                break;
            case 1:
                saCode = 1L;
                break;
            case 2:
                saCode = 2L;
                break;
            case 4:
                saCode = 4L;
                break;
            case 5:
                saCode = 5L;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSa: mapScTerminatedCodeToSa, Unknown code from SC:" + scCode);
                break;
        }
        return saCode;
    }

    /**
     * This narrower map passes only 0, 1 and 2 through, and everything else becomes 1. A code of 4
     * therefore maps to 4 here but to 1 in the variant that returns int.
     */
    private static int mapScTerminatedCodeToSaNew(long scCode) {
        int saCode = 1;
        switch ((int) scCode) {
            case 0:
                saCode = 0;
                break;
            case 1:
                saCode = 1;
                break;
            case 2:
                saCode = 2;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScTerminatedCodeToSaNew: mapScTerminatedCodeToSaNew, Unknown code from SC");
                break;
        }
        return saCode;
    }

    /**
     * Only 0 and 1 pass through, and any other code collapses to 1, so a caller cannot tell an
     * unknown code from a real 1.
     */
    private static long mapScResultCodeToSa(long scCode) {
        long saCode = 1;
        switch ((int) scCode) {
            case 0:
                saCode = 0L;
                break;
            case 1:
                saCode = 1L;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScResultCodeToSa: mapScResultCodeToSa, Unknown code from SC");
                break;
        }
        return saCode;
    }

    private static long mapScNetworkQualityToSa(long scCode) {
        // Unknown codes default to 1 before the IMS check, and that check can still replace any
        // result, even 0, with 2.
        long saCode = 1;
        switch ((int) scCode) {
            case 0:
                saCode = 0L;
                break;
            case 1:
                saCode = 1L;
                break;
            case 2:
                saCode = 2L;
                break;
            case 3:
                saCode = 3L;
                break;
            default:
                LogApi.d(TAG, "CallApi mapScNetworkQualityToSa: mapScNetworkQualityToSa, Unknown code from SC");
                break;
        }

        // without an IMS connection the quality is always reported as poor
        if (!_LoginApi.isImsConnected()) {
            saCode = 2L;
        }
        return saCode;
    }

    /**
     * Each call replaces the stored receiver. Call it once per matching unregister, otherwise the
     * earlier receiver can no longer be reached through this field.
     */
    private static void registerCSCallStatusChangeReceiver() {
        csCallStateReceiver = new CSCallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        mContext.registerReceiver(csCallStateReceiver, filter);
    }

    private static void unregisterCSCallStatusChangeReceiver() {
        // This must follow a successful register. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        mContext.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
    }

    /**
     * Voice paths
     */
    private static AudioManager audioManager = null;

    public static boolean isBluetoothSupported() {
        LogApi.d(TAG, "isBluetoothSupported.");
        // The SDK string is parsed before the null test, and the && short-circuits in order, so
        // the availability query runs only when audioManager is set.
        return Integer.parseInt(Build.VERSION.SDK) >= 8 && audioManager != null
                && audioManager.isBluetoothScoAvailableOffCall();
    }

    public static boolean isBluetoothAvailable() {
        boolean isEnabled = false;
        if (!isBluetoothSupported()) {
            LogApi.d(TAG, "isBluetoothAvailable. !isBluetoothSupported ");
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (null != bluetoothAdapter) {
                isEnabled = bluetoothAdapter.isEnabled();
            }
        }
        return isEnabled;
    }

    public static boolean isBluetoothConnected() {
        boolean isBluetoothConnected = false;
        // Each check builds on the previous one: connected requires available, and available
        // requires supported, so a null audioManager already yields false here.
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG, "isBluetoothConnected. !isBluetoothAvailable ");
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (null == bluetoothAdapter) {
                LogApi.d(TAG, "isBluetoothConnected. bluetoothAdapter == null ");
            } else {
                // profiles: 2 = A2DP, 1 = headset, 3 = health
                int a2dpState = bluetoothAdapter.getProfileConnectionState(2);
                int headsetState = bluetoothAdapter.getProfileConnectionState(1);
                int healthState = bluetoothAdapter.getProfileConnectionState(3);

                // Any one of the three profiles being connected is enough. Disconnected and
                // connecting states count as not connected.
                if (a2dpState == BluetoothProfile.STATE_CONNECTED
                        || headsetState == BluetoothProfile.STATE_CONNECTED
                        || healthState == BluetoothProfile.STATE_CONNECTED) {
                    isBluetoothConnected = true;
                }
            }
        }
        return isBluetoothConnected;
    }

    public static void turnBluetoothSco(boolean isOnAndStart) {
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG, "turnBluetoothSco. !isBluetoothAvailable");
        } else if (audioManager == null) {
            // DO NOTHING.
        } else {
            // The SCO flag is set on before the link is started. If startBluetoothSco throws
            // NullPointerException, the error is only logged and the flag stays on.
            if (isOnAndStart) {
                LogApi.d(TAG, "turnBluetoothSco. set on");
                audioManager.setBluetoothScoOn(true);
                try {
                    audioManager.startBluetoothSco();
                } catch (NullPointerException e2) {
                    LogApi.d(TAG, "startBluetoothSco() failed. no bluetooth device connected.");
                }
            } else {
                LogApi.d(TAG, "turnBluetoothSco. set off");
                audioManager.setBluetoothScoOn(false);
                // The flag is cleared before the link is stopped. Unlike the start path, this path
                // catches no exception.
                audioManager.stopBluetoothSco();
            }
        }
    }

    /**
     * Transfer Callback.
     */
    private static void callTransferResult(long dwCallId, long dwStatCode) {
        boolean result;
        // An id missing from the map yields a null session, and the broadcast is still sent with a
        // null extra. The status code is stored as a long extra, so receivers must read it with
        // getLongExtra.
        CallSession session = callSessionsHash.get(dwCallId);

        LogApi.d(TAG, "callTransferResult dwCallId:" + dwCallId + " dwStatCode" + dwStatCode);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT");
        intent.putExtra("call_session", session);
        intent.putExtra("transfer_result", dwStatCode);
        // LocalBroadcastManager returns true only if at least one registered receiver matched the
        // action. The logged value shows whether anyone was listening, not whether the transfer
        // succeeded.
        result = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_TRANSFER_RESULT, callTransferTermed result:" + result);
    }

    /**
     * Transfer Callback.
     */
    private static void callTransferTermed(long dwCallId, long dwSipRet) {
        boolean result;
        // A call id missing from the map gives a null session here too. The SIP return value also
        // travels as a long extra.
        CallSession session = callSessionsHash.get(dwCallId);

        LogApi.d(TAG, "callTransferTermed dwCallId:" + dwCallId + "dwSipRet:" + dwSipRet);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED");
        intent.putExtra("call_session", session);
        intent.putExtra("transfer_result", dwSipRet);
        result = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_TRANSFER_TERMED, callTransferTermed result:" + result);
    }

    /**
     * SIP INFO Callback.
     */
    private static void callSipInfo(long dwCallId, int iBodyType, int iMinorType, String pcInfoBody) {
        boolean result = false;
        // The body string is passed on unchanged, null included, and the session may be null when
        // the id is unknown.
        CallSession session = callSessionsHash.get(dwCallId);

        LogApi.d(TAG, "callSipInfo dwCallId:" + dwCallId + "iBodyType:" + iBodyType + "iMinorType" + iMinorType);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT");
        intent.putExtra("call_session", session);
        intent.putExtra("call_info_body", pcInfoBody);
        intent.putExtra("call_info_body_type", iBodyType);
        intent.putExtra("call_info_body_minor_type", iMinorType);

        result = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_CONN_INFO_REPORT, callSipInfo result:" + result);
    }

    /**
     * Media interfaces.
     */
    public static int setVideoQuality(int iVideoQuality) {
        return SciCall.callSetVideoQuality(iVideoQuality);
    }

    public static int getVideoQuality() {
        return SciCall.callGetVideoQuality();
    }

    public static boolean isOpenGles() {
        return useOpenGles;
    }

    public static void setOpenGles(boolean Mode) {
        useOpenGles = Mode;
    }

    /**
     * Set whether the speaker is controlled by the app.
     */
    public static void setAppCtrlSpeakerFlag(boolean flag) {
        appCtrlSpeakerFlag = flag;
        LogApi.i(TAG, "appCtrlSpeakerFlag is " + (flag ? "true" : "false"));

    }

    /**
     * Snw Video region positions.
     */
    public static int setRegion(int type, int left, int top, int width, int height, int layer) {
        return SciMedia.setRegion(type, left, top, width, height, layer);
    }

    /**
     * Snw Video region visible.
     */
    public static int setVisible(int type, boolean visible) {
        return SciMedia.setVisible(type, visible);
    }

    /**
     * set KeepAlive.
     */
    public static int setKeepAlive(long time){
        return SciCall.setKeepAlive(time);
    }

    public static int setStbInputDevice(int iCardId){
         return SciMedia.setStbInputDevice(iCardId);
    }

    public static void setCheckCSCallState(boolean bCheck){
        bCheckCSCallState = bCheck;
    }
    /**
     * check surpport h.265  hard encode.
     */
    public static boolean isSuptH265HardEncode(){
        return SciMedia.isSuptH265HardEncode();
    }
}
