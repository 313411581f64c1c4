package com.huawei.rcs.call;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.huawei.hme.Audio;
import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;
import java.util.Date;

/**
 * Static facade over SciCall, SciMedia and the video renderer. All state is static and shared, and
 * initiateApi (or init) must run before any method that uses mContext, audioManager or
 * mLocalBroadcastManager.
 */
public class _CallApi {
    private static String TAG = "CallApi";

    private static boolean isEnteredConference = false;

    private static boolean isPlayBackTone = false;

    private static boolean appCtrlSpeakerFlag = false;

    /** 组件内广播管理器 **/
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * 呼叫日志回调
     **/
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {

        @Override
        public int sciCallLogCbLogAdded(long dwLogId, SciCallLogCb.CALL_LOG stLog) {
            // Added call log entries are acknowledged with 0 and nothing else is done.
            return 0;
        }

    };

    private static SciVshrCb.Callback sciVshrCb = new SciVshrCb.Callback() {
        @Override
        public int sciVshrCbIncoming(long dwCallId, String pcPeerDispName, String pcPeerUri, String pcPeerNum,
                int dwShareDir, String pcFeatureCapsUri, String pcReferredByUri) {
            // The cookie is cleared before dispatch. Direction 1 is reported as a share request;
            // any other value is reported as a plain share invitation.
            SciCall.setCookie(dwCallId, 0L);
            if (dwShareDir == 1) {
                receiveVideoSharingReqInvitation(dwCallId, pcPeerDispName, pcPeerNum, pcFeatureCapsUri, pcReferredByUri);
            }
            else {
                receiveVideoSharingInvitation(dwCallId, pcPeerDispName, pcPeerNum, pcFeatureCapsUri, pcReferredByUri);
            }

            return 0;
        }

        @Override
        public int sciVshrCbAlerting(long dwCallId, long dwCookie, boolean bHasNetAudio, boolean bHasNetVideo) {
            // Only the network-audio flag is reported; the video flag and the cookie are not
            // passed on.
            receiveVideoSharingAlerted(dwCallId, bHasNetAudio);
            return 0;
        }

        @Override
        public int sciVshrCbTalking(long dwCallId, long dwCookie, String pcFeatureCapsUri) {
            receiveVideoSharingAccepted(dwCallId, pcFeatureCapsUri);
            return 0;
        }

        @Override
        public int sciVshrCbTermed(long dwCallId, long dwCookie, long dwStatCode, long dwSipCause, long dwSipStatusCode,
                long dwQ850Cause) {
            // The stack status code is mapped before it is reported. The SIP status code is passed
            // through unchanged, and the SIP and Q.850 causes are dropped.
            receiveVideoSharingTerminated(dwCallId, mapScTerminatedCodeToSa(dwStatCode), dwSipStatusCode);
            return 0;
        }
    };

    /**
     * 广播接收器，用于监听数据库打开关闭状态变化
     */
    private static BroadcastReceiver dbConnectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, which matches no branch, so nothing changes.
            int status = intent.getIntExtra("new_status", -1);
            // 上一个用户未校验通过
            if (!_LoginApi.isLastUserVerified()) {
                if (status == 1) {
                    UserInfo userInfo = _LoginApi.getCurUserInfo();
                    if (userInfo == null) {
                        LogApi.e(TAG, "dbConnectStatusReceiver userInfo is null");
                        return;
                    }
                    String username = userInfo.username;
                    if (username != null) {
                        CallLogsProvider.setDatabaseName(mContext, username);
                    }
                }
            }
            else {
                if (status == 1
                        || status == 3
                        || status == 2) {
                    UserInfo userInfo = _LoginApi.getLastUserInfo();
                    if (userInfo == null) {
                        LogApi.e(TAG, "dbConnectStatusReceiver userInfo is null");
                        return;
                    }
                    String username = userInfo.username;
                    if (username != null) {
                        CallLogsProvider.setDatabaseName(mContext, username);
                    }
                }
            }
        }
    };

    /**
     * 接收上报的未接电话消息，将未接电话存入呼叫日志数据库
     */
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every failure, including the insert, is caught and only logged, so this receiver
            // never throws.
            try {
                String caller = intent.getStringExtra("caller");
                long ulSec = intent.getLongExtra("timesec", 0);

                // With no caller, nothing is stored or broadcast.
                if (null == caller) {
                    LogApi.d(TAG, "CallApi MissCallReceiver caller is null.");
                    return;
                }

                if (0 == ulSec) {
                    // A missing or zero time falls back to the current time in milliseconds. The
                    // value is later passed to Date, which takes milliseconds, so any value sent
                    // in the extra is read the same way.
                    ulSec = System.currentTimeMillis();
                }

                CallLogs.getInstance().insertCallLogRecord(caller, caller, 3, 0, ulSec);

                sendMissCallBroadcast(caller, ulSec);
                Date date = new Date(ulSec);
                LogApi.d(TAG, "CallApi MissCallReceiver caller(" + caller + ") call at " + date);
            }
            catch (Exception e) {
                LogApi.e(TAG, "missCallReceiver exception : " + e.getMessage());
            }
        }
    };

    /**
     * 初始化CallApi -- 使用上下文获取系统对象
     */
    public static void initiateApi(Context context) {
        // 设置当前的provider
        setProviderAuth(context);

        // 获取上下文
        mContext = context;

        // 获取媒体服务和控制
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 呼叫日志模块初始化
        CallLogs.createInstance(context);

        // 获取广播管理器
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        int ret = SciCall.initial();
        // A nonzero result is only logged. Callbacks, media and receivers are still registered
        // after it.
        if (ret != 0) {
            LogApi.e(TAG, "CallApi initiateApi: Call API initiate failed");
        }

        // Sc通话回调函数注册
        SciCallCb.setCallback(sciCallCb);
        // Sc 呼叫日志回调注册
        SciCallLogCb.setCallback(sciCallLogCb);

        SciVshrCb.setCallback(sciVshrCb);

        MediaApi.init(context);

        setScreenKernelCpuFrequencyInfo();

        // CS呼叫状态监听
        registerCSCallStatusChangeReceiver();

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach it.
        mLocalBroadcastManager.registerReceiver(missCallReceiver, new IntentFilter(
                "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));

        LogApi.d(TAG, "CallApi initiateApi: Call API is initiated");
    }

    /**
     * Matches declared providers by class name, ignoring case, and gives each one the authority
     * from this package's manifest. Other providers are skipped. If the package lookup fails, both
     * stay unset and the error is only logged.
     */
    private static void setProviderAuth(Context context) {
        try {
            ProviderInfo[] providerInfos = context.getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if ( providerInfos != null) {
                for(ProviderInfo pi : providerInfos) {
                    if ("com.huawei.rcs.call.RichAddressBookProvider".equalsIgnoreCase(pi.name)) {
                        RichAddressBookProvider.setAuth(pi.authority);
                    } else if ((CallLogsProvider.class.getName()).equalsIgnoreCase(pi.name)) {
                        CallLogsProvider.setAuth(pi.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.d(TAG, "setProviderAuth: failed to setProviderAuth, error message" + e.getMessage());
        }
    }

    /**
     * 初始化CallApi
     */
    public static void init(Context context) {
        // Same as initiateApi.
        initiateApi(context);
    }

    /**
     * 请求是否在会议之中
     * 
     * @return 布尔值true表在，false表不在
     */
    public static boolean isEnteredConference() {
        return isEnteredConference;
    }

    /**
     * 关闭呼叫相关组件并注销广播接收器
     */
    public static void closeApi() {
        // Requires initiateApi to have run; until then mContext and mLocalBroadcastManager are
        // null.
        Audio.onDestroy();
        unregisterCSCallStatusChangeReceiver();
        mContext.unregisterReceiver(missCallReceiver);
        mLocalBroadcastManager.unregisterReceiver(dbConnectStatusReceiver);

    }



    /**
     * 向指定对端发起音频呼叫，不通过扩展参数
     * 
     * @param phoneNumber 对端号码
     * @return 返回的CallSession对象
     */
    public static CallSession initiateAudioCall(String phoneNumber) {
        // The session is returned in every case. When SciCall fails its error code is 1, and it
        // gets no session id and is not recorded.
        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);

        // 检查能否发起呼叫
        int retCode = checkInitiateCallAbility(callSession);
        if (retCode == 0) {
            isPlayBackTone = false;

            // 如果没有错误，那么向Sc发送这个呼叫并记录生成的id
            long[] dwTelId = new long[] { 0L };

            // 结果为0,则创建呼叫实体成功；否则存到会话中报错
            int result = SciCall.audio(phoneNumber, 0L, dwTelId);
            if (result != 0) {
                LogApi.d(TAG, "CallApi initiateAudioCall: initiate audio call failed");
                callSession.setErrCode(1);
            }
            else {

                // 如果是获得的呼叫实体，设置会话的呼叫实体并记录
                LogApi.d(TAG, "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone() + " current device" + Build.MODEL);
                scheduleLocalRingBackTone();

                // Locks and the initial audio settings are set up only when the new call is the
                // only one the stack holds. A call added next to an existing one leaves them as
                // they are.
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }

                callSession.setSessionId(dwTelId[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    /**
     * 调整号码后发起音频呼叫
     * 
     * @param strCfgNetCode 区号
     * @param strCfgIsdCode 号码
     * @param dwSSAdjustFlag 号码类型
     * @return 返回CallSession对象
     */
    public static CallSession initiateAudioCallForSpecAdjust(String strCfgNetCode, String strCfgIsdCode,
            long dwSSAdjustFlag) {
        // The number is adjusted by SciCall first, and the result is dialled exactly as returned.
        String strToNum = SciCall.callAdjustNum(strCfgNetCode, strCfgIsdCode, dwSSAdjustFlag);
        LogApi.d(TAG, "initiateAudioCallForSpecAdjust adjustNum:" + strToNum);

        return initiateAudioCall(strToNum);
    }

    /**
     * 向指定对端发起音频呼叫，通过扩展参数
     * 
     * @param phoneNumber 对端号码
     * @param extParas 扩展参数
     * @return 返回的CallSession对象
     */
    public static CallSession initiateAudioCallWithExtParas(String phoneNumber, Intent extParas) {
        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);

        int uriFormat = 0;
        String callServiceNumAlias = null;
        String genAppInfo = null;
        isPlayBackTone = false;

        long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");

        if (null != extParas) {
            // Without extParas, or when an extra is absent, the URI format is 0 and the two
            // strings are null. They are added to the buffer either way.
            uriFormat = extParas.getIntExtra("com.huawei.rcs.call.uri_format", 0);
            callServiceNumAlias = extParas.getStringExtra("com.huawei.rcs.call.passt_srv_num");
            genAppInfo = extParas.getStringExtra("com.huawei.rcs.call.general_app_info");
        }

        // 通过SciXBuffer携带扩展参数
        SciXBuffer.XBufAddUInt(mExtParasBufID, 4, uriFormat);
        SciXBuffer.XBufAddStr(mExtParasBufID, 16, callServiceNumAlias);
        SciXBuffer.XBufAddStr(mExtParasBufID, 18, genAppInfo);

        LogApi.d(TAG, "CallApi initiateAudioCallWithExtParas: " + "Initiate an audio call session with " + phoneNumber
                + ", uri format " + uriFormat);

        // 检查能否发起呼叫
        int retCode = checkInitiateCallAbility(callSession);
        if (retCode == 0) {
            long[] dwTelId = new long[] { 0L };

            int result = SciCall.audioWithExtParas(phoneNumber, 0L, dwTelId,
                    mExtParasBufID);
            if (result != 0) {
                LogApi.d(TAG, "CallApi initiateAudioCallWithExtParas: initiate audio call failed");
                callSession.setErrCode(1);

                // The buffer is deleted after SciCall returns, on both the failure and the success
                // path.
                SciXBuffer.XBufDelete(mExtParasBufID);
            }
            else {
                SciXBuffer.XBufDelete(mExtParasBufID);

                LogApi.d(TAG, "initiateAudioCallWithExtParas isAdaptedPhone:" + isAdaptedPhone() + " current device"
                        + Build.MODEL);

                scheduleLocalRingBackTone();

                // Same rule as in initiateAudioCall: locks and audio settings are set up only when
                // this is the sole call.
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }

                callSession.setSessionId(dwTelId[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    /**
     * 发起补充业务请求，如呼叫转移等
     * 
     * @param dwSuppSrvId 需要发起的补充业务类型
     * @param strTrans 参数，比如呼叫转移的号码
     * @return 返回的CallSession对象
     */
    public static CallSession initiateSsopCall(int dwSuppSrvId, String strTrans) {
        String phoneNumber = SciCall.getSSOpNumber(dwSuppSrvId);

        LogApi.d(TAG, "CallApi initiateSsopCall: ssopType " + dwSuppSrvId + ", contact" + phoneNumber);

        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);
        // 检查能否发起呼叫
        int retCode = checkInitiateCallAbility(callSession);
        if (retCode == 0) {
            // Audio settings and locks are set up before SSOp and regardless of how many calls
            // exist.
            configInitCallAudioSettings(false);
            acquireKeyguardWakeWifiLocks();

            long[] dwTelId = new long[] { 0L };
            // The result of SSOp is not read. The session id is whatever the stack wrote into
            // dwTelId, 0 if it wrote nothing, and the session is recorded either way.
            SciCall.SSOp(dwSuppSrvId, strTrans, 0L, dwTelId);

            callSession.setSessionId(dwTelId[0]);
            recordCallSession(callSession);
        }

        return callSession;
    }

    /**
     * 向指定对端发起视频呼叫，视频窗口参数均为0
     * 
     * @param phoneNumber 对端号码
     * @return 返回videoCall之后的对象
     */
    public static CallSession initiateVideoCallX(String phoneNumber) {
        // Zero for every window parameter, the same as initiateVideoCall(String).
        return initiateVideoCall(phoneNumber, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * 调整号码后发起视频呼叫
     * 
     * @param strCfgNetCode 区号
     * @param strCfgIsdCode 号码
     * @param dwSSAdjustFlag 号码类型
     * @return 返回CallSession对象
     */
    public static CallSession initiateVideoCallForSpecAdjust(String strCfgNetCode, String strCfgIsdCode,
            long dwSSAdjustFlag) {
        // The number is adjusted by SciCall first, then dialled with the all-zero video window.
        String strToNum = SciCall.callAdjustNum(strCfgNetCode, strCfgIsdCode, dwSSAdjustFlag);
        LogApi.d(TAG, "initiateVideoCallForSpecAdjust adjustNum:" + strToNum);
        return initiateVideoCallX(strToNum);
    }

    /**
     * 向指定对端发起视频呼叫，不通过扩展参数
     * 
     * @param phoneNumber 对端号码
     * @return 返回的CallSession对象
     */
    public static CallSession initiateVideoCall(String phoneNumber) {
        return initiateVideoCall(phoneNumber, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * 向指定对端发起视频呼叫，通过扩展参数
     * 
     * @param phoneNumber 对端号码
     * @param extraParams 扩展参数
     * @return 返回的CallSession对象
     */
    public static CallSession initiateVideoCallWithExtParas(String phoneNumber, Intent extraParams) {
        CallSession callSession = initCallSession(phoneNumber, 1,
                5, false, false, null);

        isPlayBackTone = false;

        // A video call with extra parameters needs the Intent. Without it the session carries
        // error code 1 and the stack is never called.
        if (null == extraParams) {
            LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: extParas null");
            callSession.setErrCode(1);
        }
        else {
            String mAudioLocalIp = extraParams.getStringExtra("com.huawei.rcs.call.audio_local_ip");
            // Ports default to 0 and strings to null when the extras are absent.
            int mAudioLocalPort = extraParams.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);
            String mVideoLocalIp = extraParams.getStringExtra("com.huawei.rcs.call.video_local_ip");
            int mVideoLocalPort = extraParams.getIntExtra("com.huawei.rcs.call.video_local_port", 0);
            int mNurseMode = extraParams.getIntExtra("com.huawei.rcs.call.nurse", 0);
            String mAppInfo = extraParams.getStringExtra("com.huawei.rcs.call.third_party_app_info");
            String mUserAgent = extraParams.getStringExtra("com.huawei.rcs.call.user_agent");
            String callSrvNumAlias = extraParams.getStringExtra("com.huawei.rcs.call.passt_srv_num");
            String mGenAppInfo = extraParams.getStringExtra("com.huawei.rcs.call.general_app_info");

            long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");

            // 通过SciXBuffer携带扩展参数
            SciXBuffer.XBufAddStr(mExtParasBufID, 0, mAudioLocalIp);
            // Tags 0 to 3 hold the local audio and video addresses and ports; tag 8 is the only
            // signed integer field.
            SciXBuffer.XBufAddUInt(mExtParasBufID, 1, mAudioLocalPort);
            SciXBuffer.XBufAddStr(mExtParasBufID, 2, mVideoLocalIp);
            SciXBuffer.XBufAddUInt(mExtParasBufID, 3, mVideoLocalPort);
            SciXBuffer.XBufAddInt(mExtParasBufID, 8, mNurseMode);
            SciXBuffer.XBufAddStr(mExtParasBufID, 11, mAppInfo);
            SciXBuffer.XBufAddStr(mExtParasBufID, 12, mUserAgent);
            SciXBuffer.XBufAddStr(mExtParasBufID, 16, callSrvNumAlias);
            SciXBuffer.XBufAddStr(mExtParasBufID, 18, mGenAppInfo);

            // 检查能否发起呼叫
            int retCode = checkInitiateCallAbility(callSession);
            if (retCode == 0) {
                long[] dwTelId = new long[] { 0L };

                if (!TextUtils.isEmpty(mAppInfo)) {
                    // Takes the text after the first '='. With no '=', indexOf gives -1, so the
                    // whole string is used: "key=abc" gives "abc" and "abc" stays "abc". This runs
                    // only for non-empty app info.
                    String callSrvNumLabel = mAppInfo.substring(mAppInfo.indexOf("=") + 1, mAppInfo.length());
                    callSession.setAppKey(callSrvNumLabel);
                }

                int result = SciCall.videoWithExtParas(phoneNumber, 0L, dwTelId,
                        mExtParasBufID);
                if (result != 0) {
                    LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: initiate video call failed");
                    callSession.setErrCode(1);
                }
                else {

                    SciXBuffer.XBufDelete(mExtParasBufID);

                    LogApi.d(TAG, "initiateVideoCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                            + "current device " + Build.MODEL);
                    scheduleLocalRingBackTone();
                    // Video calls always set up audio (with the video flag true) and take the
                    // locks, whatever the call count.
                    configInitCallAudioSettings(true);

                    acquireKeyguardWakeWifiLocks();

                    callSession.setSessionId(dwTelId[0]);
                    recordCallSession(callSession);
                }

            }

        }

        return callSession;
    }

    /**
     * 向指定对端发起视频共享
     * 
     * @param contact 对端号码
     * @return CallSession对象
     */
    public static CallSession initiateVideoShare(String contact) {
        CallSession callSession = initCallSession(contact, 2,
                8, false, false, null);

        // A zero-sized window at the origin. All video share start and answer paths pass the same
        // empty rectangle.
        SciCall.VIDEO_WIN stWin = new SciCall.VIDEO_WIN();
        {
            stWin.stRect = new SciCall.RECT();
            stWin.stRect.dwX = 0L;
            stWin.stRect.dwY = 0L;
            stWin.stRect.dwHeight = 0L;
            stWin.stRect.dwWidth = 0L;
        }
        long[] dwTelId = { 0L };
        if (SciCall.videoShare(contact, 0L, stWin, dwTelId) != 0) {
            LogApi.d(TAG, "CallApi initiateVideoShare: initiate video share failed");
            callSession.setErrCode(1);
        }
        else {
            callSession.setSessionId(dwTelId[0]);
            // 设置消息类型
            callSession.setOriginType(8);
            // 设置呼叫类型
            callSession.setType(2);
            recordCallSession(callSession);
        }

        return callSession;
    }

    /**
     * 向指定对端发起视频共享请求
     * 
     * @param contact 对端号码
     * @return CallSession对象
     */
    public static CallSession initiateVideoShareReq(String contact) {
        CallSession callSession = initCallSession(contact, 2,
                8, false, false, null);

        SciCall.VIDEO_WIN stWin = new SciCall.VIDEO_WIN();
        {
            stWin.stRect = new SciCall.RECT();
            stWin.stRect.dwX = 0L;
            stWin.stRect.dwY = 0L;
            stWin.stRect.dwHeight = 0L;
            stWin.stRect.dwWidth = 0L;
        }

        long[] dwTelId = { 0L };
        if (SciCall.videoShareReq(contact, 0L, stWin, dwTelId) != 0) {
            LogApi.d(TAG, "CallApi initiateVideoShareReq: initiate video share failed");
            callSession.setErrCode(1);
        }
        else {
            callSession.setSessionId(dwTelId[0]);
            // 设置消息类型
            callSession.setOriginType(5);
            // 设置呼叫类型
            callSession.setType(2);
            recordCallSession(callSession);
        }

        return callSession;
    }

    /**
     * 应用未接管扬声器控制时，设置扬声器开关
     */
    private static void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        // While the app controls the speaker, the request is dropped without any log.
        if (!appCtrlSpeakerFlag) {
            LogApi.d(TAG, "setSpeakerphoneOn:" + isSpeakerphoneOn);
            audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        }
    }

    /**
     * 接受视频共享
     * 
     * @param sessionId 会话ID
     * @return 结果，0成功
     */
    public static int acceptVideoShare(long sessionId) {
        SciCall.VIDEO_WIN stWin = new SciCall.VIDEO_WIN();
        {
            stWin.stRect = new SciCall.RECT();
            stWin.stRect.dwX = 0L;
            stWin.stRect.dwY = 0L;
            stWin.stRect.dwWidth = 0L;
            stWin.stRect.dwHeight = 0L;
        }
        return SciCall.videoShareAnswer(sessionId, 0L, stWin);
    }

    /**
     * 接受视频共享请求
     * 
     * @param sessionId 会话ID
     * @return 结果，0成功
     */
    public static int acceptVideoShareReq(long sessionId) {
        SciCall.VIDEO_WIN stWin = new SciCall.VIDEO_WIN();
        {
            stWin.stRect = new SciCall.RECT();
            stWin.stRect.dwX = 0L;
            stWin.stRect.dwY = 0L;
            stWin.stRect.dwWidth = 0L;
            stWin.stRect.dwHeight = 0L;
        }
        return SciCall.videoShareAnswerReq(sessionId, 0L, stWin);
    }

    private static AudioManager audioManager;

    private static Context mContext;

    /**
     * 获取麦克风音量级别
     * 
     * @return 音量级别
     */
    public static int getMicLevel() {
        return SciMedia.getMicLevel();
    }

    /**
     * 获取扬声器音量级别
     * 
     * @return 返回值
     */
    public static int getSpkLevel() {
        return SciMedia.getSpkLevel();
    }

    /**
     * 设置扬声器音量
     * 
     * @param iLevel 音量级别
     * @return 返回值
     */
    public static int setSpkVol(int iLevel) {
        return SciMedia.setSpkVol(iLevel);
    }

    /**
     * 获取扬声器音量
     * 
     * @return 音量级别
     */
    public static int getSpkVol() {
        return SciMedia.getSpkVol();
    }

    /**
     * 设置麦克风音量
     * 
     * @param iLevel 音频级别
     * @return 返回值
     */
    public static int setMicVol(int iLevel) {
        return SciMedia.setMicVol(iLevel);
    }

    /**
     * 获取摄像头最大视频清晰度
     * 
     * @return 视频清晰度级别
     */
    public static int getMaxVideoLevelFormCamera() {
        return SciMedia.getVideoLevel();
    }

    public static void setScreenOrientation(int eOrientation) {
        SciCall.setScreenOrientation(eOrientation);
    }

    public static int setCameraRotate(int iRotate) {
        return SciCall.setVideoCameraRotate(iRotate);
    }

    public static int setRenderRotate(int iRotate) {
        return SciCall.setVideoRenderRotate(iRotate);
    }

    public static int setDisplayType(int iDisplayType) {
        return SciCall.setVideoDisplayType(iDisplayType);
    }

    public static int setVideoPrefer(int iVideoPreferSize) {
        return SciCall.setVideoPreferSize(iVideoPreferSize);
    }

    /**
     * 切换到另外一个摄像头下, 前摄像头或者后摄像头下
     */
    public static void switchCamera() {
        SciMedia.switchCam();
    }

    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int speaker) {
        SciMedia.switchSpkToX(speaker);
    }

    public static int setVideoConfigSet(int iVideoConfigSet) {
        return SciCall.setVideoConfigSet(iVideoConfigSet);
    }

    /**
     * 获取当前扬声器位置
     * 
     * @return 扬声器位置
     */
    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    public static int openLocalView() {
        return SciMedia.openLocalView();
    }

    public static int closeLocalView() {
        return SciMedia.closeLocalView();
    }

    /**
     * 创建本地视频视图
     * 
     * @param context 上下文
     * @return 本地视频视图
     */
    public static SurfaceView createLocalVideoView(Context context) {
        return ViERenderer.createLocalRenderer(context);
    }

    /**
     * 释放本地视频渲染资源
     * 
     * @param localVideoView 本地视频视图
     */
    public static void deleteLocalVideoView(SurfaceView localVideoView) {
        ViERenderer.freeLocalRenderResource();
    }

    /**
     * 获取摄像头数量
     * 
     * @return 摄像头数目
     */
    public static int getCameraCount() {
        return SciMedia.getCameraCount();
    }

    /**
     * 获取当前摄像头角度
     * 
     * @return 当前摄像头角度
     */
    public static int getCameraRotate() {
        return SciMedia.getCameraRotate();
    }

    /**
     * 获取指定摄像头角度
     * 
     * @param cameraID 摄像头ID
     * @return 摄像头角度
     */
    public static int getCameraRotateById(int cameraID) {
        return SciMedia.getCameraRotateByID(cameraID);
    }

    /**
     * 获取指定摄像头角度
     * 
     * @param cameraID 摄像头ID
     * @return 摄像头角度
     */
    public static int getCameraRotateByCameraId(int cameraID) {
        // Same call as getCameraRotateById.
        return SciMedia.getCameraRotateByID(cameraID);
    }

    /**
     * 切换摄像头
     * 
     * @param camPos 摄像头位置
     */
    public static void switchCameraTo(int camPos) {
        SciMedia.switchCamTo(camPos);
    }

    /**
     * 获取当前使用的摄像头位置
     * 
     * @return 摄像头位置
     */
    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * 开始媒体播放接口
     * 
     * @param fileName 播放文件名
     * @return 结果，0成功
     */
    public static int startMediaPlay(String fileName) {
        return SciMedia.mediaPlayPttStart(fileName);
    }

    /**
     * 停止播放
     * 
     * @return 0成功，
     */
    public static int stopMediaPlay() {
        return SciMedia.mediaPlayPttStop();
    }

    /**
     * 开启麦克风录音
     * 
     * @param fileName 录音文件的PathName
     * @param mediaCodecName 文件录制的格式
     * @return 0成功
     */
    public static int startMediaRecMic(String fileName, String mediaCodecName) {
        return SciMedia.mediaRecMicStart(fileName, mediaCodecName);
    }

    /**
     * 关闭麦克风录音
     * 
     * @return 0成功
     */
    public static int stopMediaRecMic() {
        return SciMedia.mediaRecMicStop();
    }

}
