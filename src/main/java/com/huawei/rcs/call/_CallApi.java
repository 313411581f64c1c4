package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciLog;
import java.util.HashMap;

/**
 * This class implements the Call service APIs of RCS.
 * 
 */
public class _CallApi {
    private static final int LOCAL_RING_BACK_TONE_OFF = 0;

    /**
     * Same value as AudioManager.MODE_IN_COMMUNICATION.
     */
    private static final int AUDIO_MODE_IN_COMMUNICATION = 3;

    /**
     * A DTMF feedback tone lasts 150 ms and is played at relative volume 100.
     */
    private static final int TONE_LENGTH_MS = 150;
    private static final int TONE_RELATIVE_VOLUME = 100;

    /**
     * Normal call
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * Assistant call
     */
    public static final int TYPE_ASSTANT = 1;

    /**
     * Supplementary service operations
     */
    public final static int SSOP_CALL_ACTIVE_CW = 0;
    public final static int SSOP_CALL_DEACTIVE_CW = 1;
    public final static int SSOP_CALL_ACTIVE_CFU = 2;
    public final static int SSOP_CALL_DEACTIVE_CFU = 3;
    public final static int SSOP_CALL_ACTIVE_CFB = 4;
    public final static int SSOP_CALL_DEACTIVE_CFB = 5;
    public final static int SSOP_CALL_ACTIVE_CFNRY = 6;
    public final static int SSOP_CALL_DEACTIVE_CFNRY = 7;
    public final static int SSOP_CALL_ACTIVE_CFNRC = 8;
    public final static int SSOP_CALL_DEACTIVE_CFNRC = 9;
    public final static int SSOP_CALL_ACTIVE_CFNL = 10;
    public final static int SSOP_CALL_DEACTIVE_CFNL = 11;
    public final static int SSOP_CALL_ACTIVE_CFNLVM = 12;
    public final static int SSOP_CALL_DEACTIVE_CFNLVM = 12;
    public final static int SSOP_CALL_ACTIVE_CLIP = 14;
    public final static int SSOP_CALL_DEACTIVE_CLIP = 15;
    public final static int SSOP_CALL_ACTIVE_CLIR = 16;
    public final static int SSOP_CALL_DEACTIVE_CLIR = 17;
    public final static int SSOP_CALL_ACTIVE_CNIR = 18;
    public final static int SSOP_CALL_DEACTIVE_CNIR = 19;
    public final static int SSOP_CALL_ACTIVE_COLP = 20;
    public final static int SSOP_CALL_DEACTIVE_COLP = 21;
    public final static int SSOP_CALL_ACTIVE_COLR = 22;
    public final static int SSOP_CALL_DEACTIVE_COLR = 23;

    /**
     * Quality Of Service is good
     */
    public static final int QOS_QUALITY_GOOD = 0;

    /**
     * Quality Of Service is general
     */
    public static final int QOS_QUALITY_NORMAL = 1;

    /**
     * Quality Of Service is bad
     */
    public static final int QOS_QUALITY_BAD = 2;

    /**
     * No RTP received for a long time
     */
    public static final int LONG_TIME_NORTP = 3;

    /**
     * Call terminated reason: normal
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;

    /**
     * Call terminated reason: callee not reachable
     */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    /**
     * Call terminated reason: busy
     */
    public static final int SESSION_TERMINATED_BUSY = 2;

    /**
     * Call terminated reason: camera failed
     */
    public static final int SESSION_TERMINATED_CAMERA_FAILED = 4;

    /**
     * Call terminated reason: user no license
     */
    public static final int SESSION_TERMINATED_USER_NOLICENSE = 5;

    /**
     * No request need be set
     */
    public static final int ALL_NAT_NULL = 0;
    /**
     * Audio and video need be set name for traversal
     */
    public static final int CALL_NAT_P2P = 1;

    /**
     * Only pubilc network need be set niame for traversal
     */
    public static final int CALL_NAT_P2N = 2;

    /**
     * Both pubilc network need be set niame for traversal
     */
    public static final int CALL_NAT_N2N = 3;
    /**
     * The preferred size of the sent video is 4:3
     */
    public static final int VIDEO_PREFER_SIZE_4_3 = 2;

    /**
     * The size video send preferred of Call is 352*288
     */
    public static final int VIDEO_PREFER_SIZE_352_288 = 1;

    /**
     * Notify that initiating the call timed out.
     */
    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";

    /**
     * Indicate the result of make call to RCS service is successful
     */
    public static final int SUCCESSFUL = 0;

    /**
     * Indicate the result of make call to RCS service is failed
     */
    public static final int FAILED = 1;

    /**
     * Indicate the result of make call to RCS service is failed, for not
     * connect with RCS service
     */
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;

    /**
     * Indicate the result of make call to RCS service is failed, for Circuit
     * Switch call in session
     */
    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;

    /**
     * Indicate the result of make call to RCS service is failed, for no enough
     * resource
     */
    public static final int INITIATE_CALL_FAILED = -3;

    /**
     * Video display border type
     */
    public static final int VIDEO_DISPLAY_BORDER = 0;

    /**
     * Video display clip type
     */
    public static final int VIDEO_DISPLAY_CLIPPING = 1;

    /**
     * Video display none type
     */
    public static final int VIDEO_DISPLAY_NONE = 2;

    /**
     * Invalid session ID
     */
    public static final int INVALID_ID = 0xff;

    /**
     * First invite need check SDP.
     */
    public static final int CALL_EXPARA_BASE1 = 1;

    /**
     * First frame invite no check SDP.
     */
    public static final int ALL_EXPARA_BASE2 = 2;

    /**
     * Contact of the peer
     */
    public static final String EXTRA_KEY_CONTACT = "contact";

    /**
     * Display name in address book
     */
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";

    /**
     * Intent extra flag telling whether the peer's offer contained video.
     */
    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    /**
     * Extra key under which a CallSession is put on call broadcasts, as in the media-modified
     * intent below.
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    /**
     * Extra key of the music service command
     */
    private static final String EXTRA_KEY_COMMAND = "command";

    /**
     * Extra key for the session id in call intents.
     */
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    private static final int CALL_WAIT_TONE_TIME = 500;
    /**
     * Command value and action for asking a music player to pause. The value goes under
     * EXTRA_KEY_COMMAND.
     */
    private static final String COMMADE_TOGGLEPAUSE = "pause";
    private static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";

    /**
     * Static locks, so a single wake, Wi-Fi and keyguard lock is shared by all calls in the
     * process.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;

    /**
     * Each player stays null until its tone is first set up.
     */
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class and
     * throws if that thread has no Looper. Load the class from the main thread.
     */
    private static Handler handler = new Handler();
    /**
     * Sessions keyed by the SCI call id (dwCallId) that every callback below uses for lookup.
     */
    private static HashMap<Long, CallSession> callSessionsHash;

    private static Context mContext;
    private static Vibrator vibrator;
    private static AudioManager audioManager;

    /**
     * the hw video call used parameter to set the audio dialtone and replace
     * the video image
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    /**
     * Receiver for circuit-switched call state changes. Null until it is registered.
     */
    private static CSCallStateReceiver csCallStateReceiver;
    private static String TAG = "CallApi";
    /**
     * Runtime switches with their defaults. DTMF plays a local tone, and circuit-switched call
     * state is checked.
     */
    private static boolean dtmfWithTone = true;
    private static boolean bCheckCSCallState = true;
    private static boolean isEnteredConference = false;

    /**
     * Not final, so the wait and termination tone play times (2000 and 2500) can be changed at run
     * time.
     */
    private static int CALL_WAIT_TONE_PLAY_TIME = 2000;
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;

    /**
     * Defaults: calls are written to the system call log, incoming ring and tones are played, and
     * the wake lock is supported. Ringback starts as not playing.
     */
    private static boolean isCallLogInsertSysDb = true;
    private static boolean isPlayIncomingRing = true;
    private static boolean isPlayTone = true;
    private static boolean isPlayBackTone = false;
    private static boolean isSupWakeLock = true;
    private static boolean isWakeWithoutUnLock = false;
    private static boolean isUseSysCallLog = true;
    /**
     * Defaults to OpenGL ES rendering. Speaker control by the app is off.
     */
    private static boolean useOpenGles = true;
    private static boolean appCtrlSpeakerFlag = false;
    /**
     * Null until the local broadcast manager is obtained.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    
    
    /**
     * Call logs are added by default.
     */
    private static boolean isNeedAddCalllog = true;
    /**
     * Extra parameter indices are not contiguous: 0 to 4, then 8, 0xb (11), 0xc (12), 0x10 (16)
     * and 0x12 (18). Keep each value as written.
     */
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_IP = 0;
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_LOCAL_PORT = 1;
    private static final int EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_IP = 2;
    private static final int EN_CAAS_CALL_EXT_PARA_VIDEO_LOCAL_PORT = 3;
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT = 4;
    private static final int EN_CAAS_CALL_EXT_PARA_NURSE = 8;
    private static final int EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM = 0x10;
    private static final int EN_CAAS_CALL_EXT_THIRD_PARTY_APP_INFO = 0xb;
    private static final int EN_CAAS_CALL_EXT_USER_AGENT = 0xc;
    private static final int EN_CAAS_CALL_EXT_GEN_APP_INFO = 0x12;

    /**
     * kernel_max holds the highest CPU index the kernel allows, so the CPU count is that value
     * plus one. For example, 7 means 8 CPUs.
     */
    private static final String COMMAND_GET_KERNEL_AMOUNT = "cat /sys/devices/system/cpu/kernel_max";
    /**
     * cpuinfo_max_freq is given in kHz. For example, 2000000 means 2 GHz.
     */
    private static final String COMMAND_GET_KERNEL_FREQUENCY = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * Fixed SIP reason phrase for a session released by a parallel fork.
     */
    private static final String SIP_REASON_PARALLEL_FORK = "SCSCF released the session because of parallel fork";


    /**
     * Runs on the shared handler. While isPlayBackTone is false it first stops any ringback tone,
     * then starts it once for an establishing call on a phone that is not adapted. Once the flag
     * is true, later runs neither stop nor restart the tone.
     */
    private static Runnable playLocalRingBack = new Runnable() {
        @Override
        public void run() {
            if (isPlayBackTone == false) {
                stopRingbackTone();
            }


            /* start the local ringback tone once while a call is being established */
            if (SciCall.existEstablishingCall() && !isAdaptedPhone() && !isPlayBackTone) {
                startRingbackTone();
                // Setting the flag here keeps repeated posts of this runnable from restarting the
                // tone during one establishing call.
                isPlayBackTone = true;
            }

        }
    };


    /**
     * Keys for success-rate statistics, both normal and from the automatic test tool.
     */
    protected static final String SA_SUCCESSRATE = "SA_SuccessRate";
    protected static final String SA_SUCCESSRATE_AUTOTEST = "SA_SuccessRate_AutoTest";

    /**
     * Short tags for audio and video calls.
     */
    protected static final String CAAS_AUDIOCALL = "Ca_ACa";
    protected static final String CAAS_VIDEOCALL = "Ca_VCa";

    /* count strings for the automatic test tool */
    protected static final String AUDIOCALL_SENDCOUNT = "AudioCall_SendCount";
    protected static final String AUDIOCALL_RING = "AudioCall_Ring";
    protected static final String AUDIOCALL_ANSWER = "AudioCall_Answer";

    /**
     * Video counterparts of the audio counters above.
     */
    protected static final String VIDEOCALL_SENDCOUNT = "VideoCall_SendCount";
    protected static final String VIDEOCALL_RING = "VideoCall_Ring";
    protected static final String VIDEOCALL_ANSWER = "VideoCall_Answer";

    /**
     * Bridge from the SCI stack to this class. Each handler forwards to a receive method and
     * returns 0 whatever that method does.
     */
    private static SciCallCb.Callback sciCallCb = new SciCallCb.Callback() {

        @Override
        public int sciCallCbIncoming(long dwCallId, boolean bPeerOfferAudio,
                boolean bPeerOfferVideo, boolean bConf, boolean bWithSDP,
                String pcPeerDispName, String pcPeerUri, String pcPeerNum,
                String pcFeatureCapsUri, String pcReferredByUri,
                String pcPAsstSrvNum) {
            // The cookie of a new incoming call is set to 0 before the invitation is handed on, so
            // it starts with no cookie value.
            SciCall.setCookie(dwCallId, 0L);
            receiveCallSessionInvitation(dwCallId, bPeerOfferVideo, bConf,
                    bWithSDP, pcPeerDispName, pcPeerUri, pcPeerNum,
                    pcFeatureCapsUri, pcReferredByUri, pcPAsstSrvNum);

            return 0;
        }

        @Override
        public int sciCallCbMediaModified(long dwCallId) {
            Intent intent = new Intent("com.huawei.rcs.call.MEDIA_MODIFIED");
            // If no session is registered for dwCallId, get returns null and the broadcast carries
            // a null session extra.
            CallSession callSession = callSessionsHash.get(dwCallId);
            intent.putExtra(_CallApi.PARAM_CALL_SESSION, callSession);
            // A local broadcast stays inside this app's process. mContext must be set before the
            // first callback arrives, because getInstance needs it.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(TAG, "EVENT_CALL_MEDIA_MODIFIED");

            return 0;
        }

        @Override
        public int sciCallCbAlerting(long dwCallId, long dwCookie,
                boolean bHasNetAudio, boolean bHasNetVideo) {
            receiveCallSessionAlerted(dwCallId, bHasNetAudio, bHasNetVideo);
            return 0;
        }

        @Override
        public int sciCallCbOutgoing(long dwCallId, long dwCookie) {
            receiveCallSessionOutgoing(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbTalking(long dwCallId, long dwCookie,
                boolean bHasAudio, boolean bHasVideo, String pcFeatureCapsUri) {
            // Only the video flag and feature caps are passed on. bHasAudio is not forwarded.
            receiveCallSessionAccepted(dwCallId, bHasVideo, pcFeatureCapsUri);
            return 0;
        }

        @Override
        public int sciCallCbTermed(long dwCallId, long dwCookie,
                long dwStatCode, long sipCause, long dwSipStatusCode, long q850Cause, String warningText, String reasonText) {
            // Only the status code is mapped to this API's values. The SIP cause, SIP status,
            // Q.850 cause and texts are passed on unchanged.
            receiveCallSessionTerminated(dwCallId,
                    mapScTerminatedCodeToSa(dwStatCode), sipCause, dwSipStatusCode, q850Cause, warningText, reasonText);
            return 0;
        }

        @Override
        public int sciCallCbHoldResult(long dwCallId, long dwCookie,
                long dwStatCode) {
            // A hold result is reported twice: first with the mapped code for the session, then
            // with the raw SCI code for the operation result.
            receiveCallSessionHoldResult(dwCallId,
                    mapScResultCodeToSa(dwStatCode));
            receiveCallHoldOperateResult(dwCallId,dwStatCode);
            return 0;
        }

        @Override
        public int sciCallCbUnHoldResult(long dwCallId, long dwCookie,
                long dwStatCode, boolean bHeld) {
            // Same order as for hold: mapped code with the held flag first, then the raw code.
            receiveCallSessionUnholdResult(dwCallId,
                    mapScResultCodeToSa(dwStatCode), bHeld);
            receiveCallUnholdOperateResult(dwCallId,dwStatCode);
            return 0;
        }

        @Override
        public int sciCallCbHeld(long dwCallId, long dwCookie) {
            receiveCallSessionHeld(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbUnHeld(long dwCallId, long dwCookie, boolean bHold) {
            receiveCallSessionUnheld(dwCallId, bHold);
            return 0;
        }

        @Override
        public int sciCallCbConfEnter(long dwCallId, long dwCookie,
                long dwConfId) {
            receiveConferenceEntered(dwCallId, dwConfId);
            return 0;
        }

        @Override
        public int sciCallCbNetQty(long dwCallId, long dwCookie,
                long dwStatCode) {
            receiveNetworkQualityNotification(dwCallId,
                    mapScNetworkQualityToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbVideoArrived(long dwCallId, long dwCookie,
                long dwPayload) {
            // The payload value is passed on unchanged.
            receiveVideoArrived(dwCallId, dwPayload);
            return 0;
        }

        @Override
        public int sciCallCbResolutionChange(long dwCallId, int iVideoType,
                int iWidth, int iHeight) {
            receiveResolutionChange(dwCallId, iVideoType, iWidth, iHeight);
            return 0;
        }

        @Override
        public int sciCallCbEncodeResolutionChange(long dwCallId,
                int iVideoType, int iWidth, int iHeight, boolean bRestartCamera) {
            // bRestartCamera tells whether the camera has to restart for the new encode
            // resolution.
            receiveEncodeResolutionChange(dwCallId, iVideoType, iWidth,
                    iHeight, bRestartCamera);
            return 0;
        }

        @Override
        public int sciCallCbFirstFrameArrived(long dwCallId, long dwCookie) {
            receiveFirstFrameArrived(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAssistFirstFrameArrived(long dwCallId, long dwCookie) {
            receiveAssistFirstFrameArrived(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAudioDelay(int audioDelay) {
            receiveAudioDelay(audioDelay);
            return 0;
        }

        @Override
        public int sciCallCbNetStatusChange(long dwCallId, int iNetStatus,
                int iStreamType) {
            receiveNetStatusChange(dwCallId, iNetStatus, iStreamType);
            return 0;
        }

        @Override
        public int sciCallCbVideoAddReq(long dwCallId, long dwCookie) {
            receiveAddingVideoInvitation(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbStopPictureDisplay(long dwCallId, long dwCookie) {
            receiveStopPictureDisplayfinish(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbAssistantVideoAddReq(long dwCallId, long dwCookie) {
            receiveAssistantVideoAddReq(dwCallId);
            return 0;
        }


        @Override
        public int sciCallCbAssistantVideoRmvReq(long dwCallId, long dwCookie) {
            receiveAssistantVideoRmvReq(dwCallId);
            return 0;
        }


        @Override
        public int sciCallCbAssistantStatusChange(long dwCallId, long assistStatus) {
            receiveAssistantStatusChange(dwCallId, assistStatus);
            return 0;
        }


        @Override
        public int sciCallCbAssistantErrStatusChange(long dwCallId, long assistStatus) {
            receiveAssistantErrStatusChange(dwCallId, assistStatus);
            return 0;
        }


        @Override
        public int sciCallCbVideoAdded(long dwCallId, long dwCookie) {
            receiveAddingVideoAccepted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRejected(long dwCallId, long dwCookie) {
            receiveAddingVideoRejected(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoCanceled(long dwCallId, long dwCookie) {
            receiveAddingVideoCanceled(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoRemoved(long dwCallId, long dwCookie) {
            receiveVideoRemoved(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbForwarded(long dwCallId, long dwCookie) {
            receiveForwarded(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbCameraSwitched(long dwCallId, long dwCookie) {
            receiveCallCameraSwitched(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbVideoStarted(long dwCallId, long dwCookie) {
            receiveCallVideoStarted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbMediaErr(int dwErrCode, int dwMediaType, int iType) {
            receiveCallMediaErr(dwErrCode, dwMediaType, iType);
            return 0;
        }

        @Override
        public int sciCallCbTransferResult(long dwCallId, long dwCookie,
                long dwStatCode) {
            // A transfer result is mapped, but a transfer termination passes the raw SIP return
            // value.
            callTransferResult(dwCallId,mapScResultCodeToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbTransferTermed(long dwCallId, long dwCookie,
                long dwSipRet) {
            callTransferTermed(dwCallId,dwSipRet);
            return 0;
        }

        @Override
        public int sciCallCbSipInfo(long dwCallId, int iBodyType,int iMinorType, String pcInfoBody) {
            callSipInfo(dwCallId,iBodyType,iMinorType,pcInfoBody);
            return 0;
        }

        @Override
        public int sciCallCbCameraStarted(long dwCallId, long dwCookie) {
            receiveCallCameraStarted(dwCallId);
            return 0;
        }

        @Override
        public int sciCallCbDiagnosesReport(long dwCallId, int iDiagnosesResult, int iDiagnosesSrc) {
            receiveCallDiagnosesReport(dwCallId, iDiagnosesResult, iDiagnosesSrc);
            return 0;
        }

        @Override
        public int sciCallCbVolumeReport(int iType, int iWarningLevel) {
            receiveCallVolumeReport(iType, iWarningLevel);
            return 0;
        }

        @Override
        public int sciCallCbDtmfEventReport(long dwCallId, int iDtmfType) {
            receiveCallDtmfEventReport(dwCallId, iDtmfType);
            return 0;
        }

        @Override
        public int sciCallCbMicAlreadyUse() {
            receiveCallMicAlreadyUse();
            return 0;
        }


        // With no callback registered, this always answers false, so no referred call gets a
        // positive answer.
        @SuppressWarnings("static-access")
        @Override
        public boolean sciCallCbCheckReferredCall(String referredUri) {
            // The referred URI is logged before the app callback is consulted.
            LogApi.d(TAG, "CallApi sciCallCbCheckReferredCall: " + referredUri);
            if (CallApi.getCallBack() == null){
                return false;
            }
            return  CallApi.getCallBack().checkReferredCall(referredUri);
        }


    };

    /**
     * Added call log entries are ignored, and 0 is returned for each.
     */
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {
        @Override
        public int sciCallLogCbLogAdded(long dwLogId, SciCallLogCb.CALL_LOG callLog) {
            return 0;
        }
    };

}
