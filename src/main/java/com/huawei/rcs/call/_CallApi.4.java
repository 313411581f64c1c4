package com.huawei.rcs.call;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all call state in static fields, so every caller shares one session map, one audio
 * manager, one context and one set of feature flags.
 */
public class _CallApi {
    private static String TAG = "CallApi";

    /**
     * The reference of current call session.
     */
    private static HashMap<Long, CallSession> callSessionsHash;

    private static AudioManager audioManager;

    /** The reference of application context. */
    private static Context mContext;

    /**
     * When true, no call can start while a circuit-switched call is not idle;
     * checkInitiateCallAbility then returns -2 and sets error code 3.
     */
    private static boolean bCheckCSCallState = true;

    /**
     * Starts an audio conference with media type 0 and session type 2. It returns the session with
     * a nonzero error code when the ability check or the native call fails, and null when the
     * buffer cannot be created or an attendee is null. Only a successful call gets a session id
     * and is recorded.
     */
    protected static CallSession callAudioInstantConf(String strUestId,
            MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi callAudioInstantConf: Initiate an audio conference session with " + strUestId);
        CallSession session = initCallSession(strUestId,
                0,
                2,
                true,false,null);
        // A failed check returns at once without touching the native layer; the check has already
        // set the error code.
        int status = checkInitiateCallAbility(session);
        // Cleared before any early return, so a rejected call also resets the flag.
        isPlayBackTone = false;
        // check session status.
        if (status != 0) {
            return session;
        }

        long zXbufId = 0L;
        long[] lee = { 0L };
        zXbufId = SciXBuffer.XBufCreate("meetingParams");

        // XBufCreate returns 0 when it cannot create a buffer.
        if (0L == zXbufId) {
            LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddStr(zXbufId, 0, meetingParams.getStartTime());
        SciXBuffer.XBufAddInt(zXbufId, 1, meetingParams.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 2, meetingParams.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 3, meetingParams.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 4, meetingParams.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 5, meetingParams.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 6, meetingParams.getLanguage());
        SciXBuffer.XBufAddStr(zXbufId, 10, "MOBILE");
        SciXBuffer.XBufAddStr(zXbufId, 15, meetingParams.getScheduleName());
        SciXBuffer.XBufAddBool(zXbufId, 8, meetingParams.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 9, meetingParams.isAllowRecord());
        SciXBuffer.XBufAddInt(zXbufId, 7, meetingParams.getEncryptMode());

        SciXBuffer.XBufAddBool(zXbufId, 11, meetingParams.isAutoProlong());
        SciXBuffer.XBufAddBool(zXbufId, 12, meetingParams.isAutoRecord());
        SciXBuffer.XBufAddBool(zXbufId, 13, meetingParams.isWaitChairman());
        SciXBuffer.XBufAddBool(zXbufId, 14, meetingParams.isCycleType());

        List<MeetingAttendee> meetingAttendeeListList = meetingParams.getAttendeeList();
        // With a null attendee list the count tag 58 is left out entirely rather than sent as
        // zero. The count goes first, then tags 50 to 57 repeat once per attendee in list order.
        if (null != meetingAttendeeListList) {
            final int confMemCount =  meetingAttendeeListList.size();
            SciXBuffer.XBufAddInt(zXbufId, 58, confMemCount);
            MeetingAttendee attendee = null;
            for ( int index = 0; index < confMemCount; index++) {
                attendee = meetingAttendeeListList.get(index);
                // One null entry aborts the whole conference: the buffer is deleted and the caller
                // gets null instead of a session carrying an error code.
                if (null == attendee) {
                    LogApi.e("MeetingApi", "MeetingApi callAudioInstantConf : the %d attendee is null." + index);
                    SciXBuffer.XBufDelete(zXbufId);
                    return null;
                }
                // Null or empty values become a single space, so every attendee adds the same set
                // of string tags.
                xbufAddStrByDefalt(zXbufId,50, attendee.getName());
                xbufAddStrByDefalt(zXbufId,51, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId,52, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId,53, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId,54, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId,55, attendee.getEmail());
                xbufAddStrByDefalt(zXbufId,57, attendee.getAccountId());
                SciXBuffer.XBufAddInt(zXbufId, 56, attendee.getRole());
            }
        }

        // lee is an out parameter; on success lee[0] holds the session id allocated by SCI-call.
        int ret = SciCall.callAudioInstantConf(strUestId, 0L, zXbufId, lee);

        if (ret != 0) {
            LogApi.d(TAG, "CallApi callAudioInstantConf: initiate audio conference failed");
            session.setErrCode(1);
        } else {
            //Play local ring back tone.
            scheduleLocalRingBackTone();
            // Only the first active call takes the locks and saves the audio settings, so a second
            // call does not save over the settings captured before the first.
            if (1 == SciCall.getCallCount()) {
                // first call process
                acquireKeyguardWakeWifiLocks();
                //Saves current audio mode settings and modify audio mode settings.
                configInitCallAudioSettings(false);
            }
            // Save the session id allocate by SCI-call in session.
            session.setSessionId(lee[0]);
            // Save the call session.
            recordCallSession(session);
        }

        return session;
    }

    /**
     * Video conference with media type 1 and session type 5. Unlike the audio variant, it
     * configures audio and takes the locks on every success, whatever the call count.
     */
    protected static CallSession callVideoInstantConf(String strUestId,
            MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: Initiate an video conference session with " + strUestId);
        CallSession session = initCallSession(strUestId,
                1,
                5,
                true,false,null);
        int status = checkInitiateCallAbility(session);
        isPlayBackTone = false;
        // check session status.
        if (status != 0) {
            return session;
        }

        long zXbufId = 0L;
        long[] lee = { 0L };
        zXbufId = SciXBuffer.XBufCreate("meetingParams");

        if (0L == zXbufId) {
            LogApi.e("MeetingApi", "callVideoInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        SciXBuffer.XBufAddStr(zXbufId, 0, meetingParams.getStartTime());
        SciXBuffer.XBufAddInt(zXbufId, 1, meetingParams.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 2, meetingParams.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 3, meetingParams.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 4, meetingParams.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 5, meetingParams.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 6, meetingParams.getLanguage());
        // The user type comes from the parameters here, whereas the audio conference always sends
        // "MOBILE".
        SciXBuffer.XBufAddStr(zXbufId, 10, meetingParams.getUserType());
        SciXBuffer.XBufAddStr(zXbufId, 15, meetingParams.getScheduleName());
        SciXBuffer.XBufAddBool(zXbufId, 8, meetingParams.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 9, meetingParams.isAllowRecord());
        SciXBuffer.XBufAddInt(zXbufId, 5, meetingParams.getMediaType());
        SciXBuffer.XBufAddInt(zXbufId, 7, meetingParams.getEncryptMode());
        SciXBuffer.XBufAddInt(zXbufId, 16, meetingParams.getImageType());
        SciXBuffer.XBufAddInt(zXbufId, 17, meetingParams.getSwitchMode());

        final List<MeetingAttendee> meetingAttendeeList = meetingParams.getAttendeeList();
        if (null != meetingAttendeeList) {
            final int confMemCount =  meetingAttendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 58, confMemCount);
            MeetingAttendee attendee = null;
            for ( int index = 0; index < confMemCount; index++) {
                attendee = meetingAttendeeList.get(index);
                if (null == attendee) {
                    LogApi.e("MeetingApi", "MeetingApi callVideoInstantConf : the %d attendee is null." + index);
                    SciXBuffer.XBufDelete(zXbufId);
                    return null;
                }
                xbufAddStrByDefalt(zXbufId,50, attendee.getName());
                xbufAddStrByDefalt(zXbufId,51, attendee.getNumber());
                // Video attendees send no left or right number, so tags 52 and 53 are not used
                // here.
                xbufAddStrByDefalt(zXbufId,54, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId,55, attendee.getEmail());
                xbufAddStrByDefalt(zXbufId,57, attendee.getAccountId());
                SciXBuffer.XBufAddInt(zXbufId, 56, attendee.getRole());
            }
        }
        LogApi.d(TAG, "CallApi quickJoinVideoConf: xBufId is " + zXbufId);
        int ret = SciCall.callVideoInstantConf(strUestId, 0L, zXbufId, lee);

        if (ret != 0) {
            LogApi.d(TAG, "CallApi quickJoinVideoConf: initiate video conference failed");
            session.setErrCode(1);
        } else {
            //Play local ring back tone.
            scheduleLocalRingBackTone();
            //Saves current audio mode settings and modify audio mode settings during video call.
            configInitCallAudioSettings(true);
            acquireKeyguardWakeWifiLocks();
            //Save the session id allocate by SCI-call in session.
            session.setSessionId(lee[0]);
            //Save the call session.
            recordCallSession(session);
        }
        return session;
    }

    /**
     * Sends a single space in place of a null or empty string, so the field is always present in
     * the buffer.
     */
    private static void xbufAddStrByDefalt(
            long zXbufId,
            int strName ,
            String strValue) {
        SciXBuffer.XBufAddStr(zXbufId, strName, TextUtils.isEmpty( strValue) ? " " : strValue);
    }

    private static boolean isCallLogInsertSysDb = true;
    protected static void setCallLogInsertSysDb(boolean bCallLogInsertSysDb) {
        isCallLogInsertSysDb = bCallLogInsertSysDb;
    }
    protected static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }

    private static boolean isPlayIncomingRing = true;
    protected static void setIsPlayIncomingRing(boolean bPlayIncomingRing) {
        isPlayIncomingRing = bPlayIncomingRing;
    }
    protected static boolean isPlayIncomingRing() {
        return isPlayIncomingRing;
    }

    private static boolean isPlayTone = true;
    protected static void setIsPlayTone(boolean bPlayTone) {
        isPlayTone = bPlayTone;
    }
    protected static boolean isPlayTone() {
        return isPlayTone;
    }

    private static boolean isPlayBackTone = false;

    private static boolean isSupWakeLock = true;
    protected static void setSupWakeLock(boolean bSupWakeLock) {
        isSupWakeLock = bSupWakeLock;
    }

    private static boolean isWakeWithoutUnLock = false;
    protected static void setWakeWithoutUnLock(boolean bWakeWithoutUnLock) {
        isWakeWithoutUnLock = bWakeWithoutUnLock;
    }

    /**
     *设置是否使用系统的CallLog保存到本地
     */
    private static boolean isUseSysCallLog = true;
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Needs mContext to be set first, because the local broadcast manager is obtained from it.
     */
    protected static void setIsUseSysCallLog(boolean bUseSysCallLog) {
        isUseSysCallLog = bUseSysCallLog;
        if (!isUseSysCallLog) {
            // The login status receiver is only registered when the system call log is switched
            // off.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            mLocalBroadcastManager.registerReceiver(dbConnectStatusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        }
    }

    protected static boolean getIsUseSysCallLog() {
        return isUseSysCallLog;
    }
    /**
     * Check if the audio record source legal.
     *
     * @param paramInt audio record source.
     * @return true if the the audio record source specify by user is legal
     */
    protected static boolean isAudioRecordSourceLegal(int paramInt) {
        // Only sources 0 to 3 inclusive are accepted.
        if ((paramInt == 1) || (paramInt == 0)
                || (paramInt == 2)
                || (paramInt == 3)) {
            return true;
        }
        return false;
    }

    /**
     * A number containing ':' is treated as a URI and is used as both number and URI. Otherwise
     * the URI stays null.
     */
    private static CallSession initCallSession(final String remoteNum, int mediaType,
            int sessionType, boolean isConf, boolean isSpCall, final String appKey) {
        PeerInfo peer = null;
        if (remoteNum != null && remoteNum.contains(":")) {
            //it's a IMPU
            peer = new PeerInfo("", remoteNum, remoteNum);
        } else {
            peer = new PeerInfo("", remoteNum, null);
        }
        // 255 is the same value removeCallSession refuses to remove.
        CallSession session = new CallSession(0, mediaType,
                sessionType, peer, 255L, 1, false, isConf, false,isSpCall,appKey);
        return session;
    }

    /**
     * Record the call session.
     * @param session the call session which contains the information
     * of a voice call or a video call
     */
    protected static void recordCallSession(final CallSession session) {
        // The map is created on first use, even when the session passed in is null.
        if (callSessionsHash == null) {
            callSessionsHash = new HashMap<Long, CallSession>();
        }
        if (session == null) {
            LogApi.d(TAG, "recordCallSession session param is null.");
            return;
        }
        // A session with an id already in the map replaces the old entry.
        callSessionsHash.put(session.getSessionId(), session);
    }

    /**
     * Remove the call session.
     *
     * @param sessionId call session id.
     */
    protected static void removeCallSession(final long sessionId) {
        // Does nothing before any session was recorded, or for id 255.
        if ((null != callSessionsHash) &&  (255L != sessionId)) {
            callSessionsHash.remove(sessionId);
        }
    }

    /**
     * Check initiate call ability.
     *
     * @param session the call session to check.
     * @return status. 0, a call can be initiated. -1, the service is not connected to IMS.
     * -2, there is a CS call on going. -3, the session is null.
     */
    private static int checkInitiateCallAbility(CallSession session) {
        // The checks run in a fixed order and the first failure wins: a null session gives -3 with
        // no error code, a busy circuit-switched call gives -2, and a login status other than 1
        // gives -1.
        int status = 0;
        //Check session parameter.
        if (session == null) {
            LogApi.d(TAG, "checkInitiateCallAbility session param is null.");
            status = -3;
            return status;
        } else if (bCheckCSCallState  && !CSCallStateReceiver.isCSCallStateIdle()) {
            LogApi.d(TAG, "CallApi checkInitiateCallAbility: CSCallStateReceiver has a or more cs call isCSCallStateIdle "
                    + CSCallStateReceiver.isCSCallStateIdle());
            status = -2;
            session.setErrCode(3);
        } else if (1  !=  SciSys.getServerLoginStatus()) {
            LogApi.d(TAG, "CallApi checkInitiateCallAbility: Service is not connected to IMS");
            status = -1;
            session.setErrCode(2);
        }
        return status;
    }

    /**
     * Local ring back tone schedule task. Called when initiate an audio call or video call successfully.
     */
    private static void scheduleLocalRingBackTone() {
        // A delay of 0 turns the local ring back tone off, and adapted phones never schedule it.
        int  localRingBackDelayTime = SciCall.getLocalRingDelayTime();
        if (!isAdaptedPhone() && localRingBackDelayTime != 0) {
            handler.postDelayed(playLocalRingBack,localRingBackDelayTime);
        }
    }

    /**
     * Saves audio mode settings and modify audio mode settings. Called when initiate an audio call or video call successfully.
     * @param isVideoCall whether the call is a video call.
     */
    private static void configInitCallAudioSettings(boolean isVideoCall) {
        //Saves current audio mode settings.
        saveCurentAudioConfig();

        //A video call without bluetooth or wired headset uses the speaker.
        if (isVideoCall && !isBluetoothAvailable() && !audioManager.isWiredHeadsetOn()) {
            // The speaker is used only for a video call with neither Bluetooth nor a wired
            // headset; every other case forces it off.
            setSpeakerphoneOn(true);
        } else {
            setSpeakerphoneOn(false);
        }
        //request audio focus for the voice call.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Created when the class loads, so it posts to the looper of the thread that loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * Initiate video call in the same session.
     * @param remoteUri the URI or number.
     * @param remoteX remote x.
     * @param remoteY remote y.
     * @param remoteWidth remote width.
     * @param remoteHeight remote height.
     * @param localX local x.
     * @param localY local y.
     * @param localWidth local width.
     * @param localHeight local height.
     */

    private static CallSession initiateVideoCall(final String remoteUri,
                                                long remoteX, long remoteY, long remoteWidth, long remoteHeight,
                                                 long localX, long localY, long localWidth, long localHeight) {
        // Cleared before the ability check, so a rejected call also resets it.
        isPlayBackTone = false;
        int ret = 0;
        CallSession session = initCallSession(remoteUri,
                1,
                5,
                false,false,null);
        int status = checkInitiateCallAbility(session);

        // On a failed check the session is returned with the error code set by the check, and no
        // native call is made.
        if (status == 0) {
            //New a remote video window data.
            SciCall.VIDEO_WIN wndRemote = new SciCall.VIDEO_WIN();
            SciCall.RECT rtRemote = new SciCall.RECT();
            rtRemote.dwX = remoteX;
            rtRemote.dwY = remoteY;
            rtRemote.dwWidth = remoteWidth;
            rtRemote.dwHeight = remoteHeight;

            wndRemote.stRect = rtRemote;

            //New a local video window data.
            SciCall.VIDEO_WIN wndLocal = new SciCall.VIDEO_WIN();
            SciCall.RECT rtLocal = new SciCall.RECT();
            rtLocal.dwX = localX;
            rtLocal.dwY = localY;
            rtLocal.dwWidth = localWidth;
            rtLocal.dwHeight = localHeight;
            wndLocal.stRect =  rtLocal;

            long[] lee = { 0L };
            // On success lee[0] receives the session id that is stored in the session.
            ret = SciCall.video(remoteUri, 0L, wndRemote, wndLocal, lee);

            if (ret != 0) {
                LogApi.d(TAG, "CallApi initiateVideoCall: initiate video call failed");
                session.setErrCode(1);
            } else {
                LogApi.d(TAG, "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone() + "current device " + Build.MODEL);

                scheduleLocalRingBackTone();
                //Saves current audio mode settings and modify audio mode settings during video call.
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                //Save the session id allocate by SCI-call in session.
                session.setSessionId(lee[0]);
                //Save the call session.
                recordCallSession(session);
            }
        }
        return session;
    }

    /**
     * Accept the video call.
     *
     * @param sessionId call session id.
     * @param remoteX remote x.
     * @param remoteY remote y.
     * @param remoteWidth remote width.
     * @param remoteHeight remote height.
     * @param localX local x.
     * @param localY local y.
     * @param localWidth local width.
     * @param localHeight local height.
     */

    private static void acceptVideoCall(final long sessionId,
                                       long remoteX, long remoteY, long remoteWidth, long remoteHeight,
                                        long localX, long localY, long localWidth, long localHeight) {
        //New a remote video window data.
        SciCall.VIDEO_WIN wndRemote = getRemoteWin(remoteX, remoteY, remoteWidth, remoteHeight);

        //New a local video window data.
        SciCall.VIDEO_WIN wndLocal = getLocalWin(localX, localY, localWidth, localHeight);

        // Ringing and vibration stop before the answer is sent.
        stopRingTone();

        stopVibrate();

        SciCall.videoAnswer(sessionId, 0L, wndRemote, wndLocal);
    }

    private static SciCall.VIDEO_WIN getLocalWin(long localX, long localY,
            long localWidth, long localHeight) {
        SciCall.VIDEO_WIN wndLocal = new SciCall.VIDEO_WIN();
        SciCall.RECT rtLocal = new SciCall.RECT();
        rtLocal.dwX = localX;
        rtLocal.dwY = localY;
        rtLocal.dwWidth = localWidth;
        rtLocal.dwHeight = localHeight;
        wndLocal.stRect =  rtLocal;
        return wndLocal;
    }

    private static SciCall.VIDEO_WIN getRemoteWin(long remoteX, long remoteY,
            long remoteWidth, long remoteHeight) {
        SciCall.VIDEO_WIN wndRemote = new SciCall.VIDEO_WIN();
        SciCall.RECT rtRemote = new SciCall.RECT();
        rtRemote.dwX = remoteX;
        rtRemote.dwY = remoteY;
        rtRemote.dwWidth = remoteWidth;
        rtRemote.dwHeight = remoteHeight;
        wndRemote.stRect = rtRemote;
        return wndRemote;
    }

    private static final String BUFFER_AUDIO_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";
    private static final String BUFFER_AUDIO_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";
    private static final String BUFFER_VIDEO_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";
    private static final String BUFFER_VIDEO_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";

    /**
     * A null intent returns without answering the call.
     */
    public static void acceptVideoCallWithExtParas(long sessionId,Intent extParas) {
        if (null == extParas) {
            LogApi.d(TAG, "CallApi acceptVideoCallWithExtParas: extParas null");
            return;
        }
        String strAudioIp = extParas. getStringExtra(BUFFER_AUDIO_LOCAL_IP);
        // A missing port extra is read as 0.
        int dwudioPort = extParas.getIntExtra(BUFFER_AUDIO_LOCAL_PORT, 0);
        String strVideoIp = extParas.getStringExtra(BUFFER_VIDEO_LOCAL_IP);
        int dwVideoPort = extParas.getIntExtra (BUFFER_VIDEO_LOCAL_PORT, 0);

        long mExtParasBufID =  SciXBuffer.XBufCreate("mExtParasBufID");

        SciXBuffer.XBufAddStr(mExtParasBufID, 0, strAudioIp);

        // Ports are sent as unsigned ints under tags 1 and 3, alongside the IP strings under tags
        // 0 and 2.
        SciXBuffer.XBufAddUInt(mExtParasBufID, 1, dwudioPort);

        SciXBuffer.XBufAddStr(mExtParasBufID, 2, strVideoIp);

        SciXBuffer.XBufAddUInt(mExtParasBufID, 3, dwVideoPort);

        stopRingTone();
        stopVibrate();
        SciCall.videoAnswerWithExtParas(sessionId, 0L, mExtParasBufID);
    }

    /**
     * New a remote video window data and a local video window data
     * @param sessionId
     * @param remoteX
     * @param remoteY
     * @param remoteWidth
     * @param remoteHeight
     * @param localX
     * @param localY
     * @param localWidth
     * @param localHeight
     */
    private static void addVideo(final long sessionId,
            long remoteX, long remoteY, long remoteWidth,
            long remoteHeight,
            long localX, long localY, long localWidth, long localHeight) {
        SciCall.VIDEO_WIN wndRemote = new SciCall.VIDEO_WIN();
        SciCall.RECT rtRemote = new SciCall.RECT();
        rtRemote.dwX = remoteX;
        rtRemote.dwY = remoteY;
        rtRemote.dwWidth = remoteWidth;
        rtRemote.dwHeight = remoteHeight;
        wndRemote.stRect = rtRemote;

        SciCall.VIDEO_WIN wndLocal = new SciCall.VIDEO_WIN();
        SciCall.RECT rtLocal = new SciCall.RECT();
        rtLocal.dwX = localX;
        rtLocal.dwY = localY;
        rtLocal.dwWidth = localWidth;
        rtLocal.dwHeight = localHeight;
        wndLocal.stRect = rtLocal;
        SciCall.addVideo(sessionId, wndRemote, wndLocal);
    }

    private static void acceptAddingVideo(final long sessionId,
                                          long remoteX, long remoteY, long remoteWidth,
                                          long remoteHeight,
                                          long localX, long localY, long localWidth, long localHeight) {
        SciCall.VIDEO_WIN wndRemote = getRemoteWin(remoteX, remoteY, remoteWidth,remoteHeight);
        SciCall.VIDEO_WIN wndLocal = getLocalWin(localX, localY, localWidth, localHeight);

        SciCall.agreeAddVideo(sessionId,wndRemote,wndLocal);
    }
    
    /**
     * Set screen & kernel & CPU frequency info.
     * 
     * @return the result code of SciCall.setSystemInfo.
     */
    private static int setScreenKernelCpuFrequencyInfo() {
        // The screen size is always passed landscape-first, so a 1080 x 1920 portrait display is
        // reported as 1920 wide and 1080 high.
        int[] screen = getScreenSizeInfo();
        int ret = SciCall.setSystemInfo(getKernelAmount(), getCpuFrequency(), screen[0], screen[1]);

        return ret;
    }

    private static int[] getScreenSizeInfo() {
        int[] screen = new int[2];
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Swaps the two values so the larger one is always treated as the width.
        if (screenHeight > screenWidth) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        screen[0] = screenWidth;
        screen[1] = screenHeight;
        return screen;
    }
}
