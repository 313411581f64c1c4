/*
 * Connects app code to the native call stack. Public methods start, answer, hold, transfer and end
 * calls through SciCall and SciMedia, and the callback objects registered in initiateApi route
 * stack events into the private receive handlers. An outgoing call is built by initCallSession and
 * screened by checkInitiateCallAbility before it is handed to the stack. On success it gets the
 * stack's id, a scheduled local ringback, audio routing and screen and Wi-Fi locks, and then
 * recordCallSession files it in callSessionsHash. Incoming events move the filed session through
 * the status values that sendCallStatusChangedBroadcast names, from 0 idle to 8 answering, and
 * start or stop the ring, ringback, call-wait and end tones. Termination plays an end tone or
 * restores the saved system audio, writes the call log in updateCallSessionOnTerm, answers a
 * waiting call after a local hang-up and finally drops the session from the map.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;
import com.huawei.hme.Audio;
import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the Call service APIs of RCS.
 * 
 * Static facade over SciCall, SciMedia and the video renderer. All state is static and shared, and
 * initiateApi (or init) must run before any method that uses mContext, audioManager or
 * mLocalBroadcastManager.
 *
 * Holds all call state in static fields, so every caller shares one session map, one audio
 * manager, one context and one set of feature flags.
 *
 * Holds the call alerting state for the whole process in static fields: the tone players, the
 * vibrator and the keyguard, wake and Wi-Fi locks. mContext and audioManager must be set before
 * any tone or lock method runs, because those methods dereference them without a null check.
 *
 * Static entry point for call events: each receive* handler updates the CallSession kept under its
 * id, then announces it through LocalBroadcastManager, which delivers only inside this process.
 * Every field is static, so audioManager, mContext and callSessionsHash must be set before any
 * event arrives, because the handlers use them without checks.
 */
public class _CallApi {
    private static final int LOCAL_RING_BACK_TONE_OFF = 0;

    private static final int AUDIO_MODE_IN_COMMUNICATION = 3;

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
    /**
     * The values come in pairs: each even value switches a supplementary service on, and the odd
     * value right after it switches the same service off, from call waiting at 0 and 1 up to 22
     * and 23. initiateSsopCall hands the chosen value to SciCall.getSSOpNumber, which supplies the
     * number to dial, and then to SciCall.SSOp.
     */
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
    public final static int SSOP_CALL_DEACTIVE_CFNLVM = 13;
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

    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    /**
     * Extra key for the CallSession in sciCallCbMediaModified. The other broadcasts in this class
     * that carry a session write the same literal "call_session" instead of this constant, so a
     * receiver reads the session under one key for all of them, and both spellings must change
     * together.
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    /**
     * Extra key of the music service command
     */
    private static final String EXTRA_KEY_COMMAND = "command";

    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    private static final int CALL_WAIT_TONE_TIME = 500;
    /**
     * Same command value and action string that pausePlayingMusic writes as literals when it asks
     * a media player to pause. Changing these constants does not change what pausePlayingMusic
     * sends.
     */
    private static final String COMMADE_TOGGLEPAUSE = "pause";
    private static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";

    /**
     * Set by acquireKeyguardWakeWifiLocks only when isWakeWithoutUnLock is false.
     * releaseKeyguardWakeWifiLocks clears it after re-enabling the keyguard.
     */
    private static KeyguardManager.KeyguardLock keyguardLock;
    // wake lock controller
    private static PowerManager.WakeLock wakeLock;
    /**
     * Taken together with the wake lock when a call starts or an invitation arrives.
     * releaseKeyguardWakeWifiLocks drops it only while it is still held.
     */
    private static WifiManager.WifiLock wifiLock;

    /**
     * There is one player per tone: ringback while an outgoing call waits, terminate for the end
     * tone, ring for an incoming call, and call wait for a second call or a video request.
     * createRingToneFromRaw builds each one as a prepared, looping player, and the matching stop
     * method releases a playing one and puts null back.
     */
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;

    /**
     * Built when the class is first loaded, so it posts to the Looper of that thread. The local
     * ringback task, the DTMF unmute, the ToneGenerator release and the timed call-wait and
     * end-tone stops all run there.
     */
    private static Handler handler = new Handler();
    /**
     * Maps the stack's call id to the session kept for it. The map stays null until
     * recordCallSession first runs, so readers such as getCallSessionById and getCallSessionList
     * check for null before use. Sessions leave the map in receiveCallSessionTerminated,
     * receiveVideoSharingTerminated and removeCallSession, and there is no locking around it.
     */
    private static HashMap<Long, CallSession> callSessionsHash;

    /**
     * Set by initiateApi. The tone, lock, broadcast and screen size code all read resources and
     * system services through it.
     */
    private static Context mContext;
    /**
     * Filled on the first startVibrate. Until then the field is null, so stopVibrate does nothing.
     */
    private static Vibrator vibrator;

    /**
     * Voice paths
     */
    private static AudioManager audioManager;

    /**
     * the hw video call used parameter to set the audio dialtone and replace
     * the video image
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    /**
     * initiateApi creates it and registers it for system phone-state and outgoing-call broadcasts;
     * closeApi unregisters it and sets it to null. checkInitiateCallAbility asks its class whether
     * any circuit-switched call is active.
     */
    private static CSCallStateReceiver csCallStateReceiver;
    private static String TAG = "CallApi";
    /**
     * True by default. While true, sendDtmf mutes the microphone around each key and playTone may
     * play a local key tone; when false, the DTMF is sent with neither the mute nor the tone.
     */
    private static boolean dtmfWithTone = true;

    /**
     * When true, checkInitiateCallAbility refuses new calls while a circuit-switched call is
     * reported. setCheckCSCallState sets it.
     */
    private static boolean bCheckCSCallState = true;
    /**
     * Set by receiveConferenceEntered and cleared by any session termination that finds its
     * session. While true, receiveCallSessionInvitation ends every new invitation at once instead
     * of ringing, and isEnteredConference reports it.
     */
    private static boolean isEnteredConference = false;

    /**
     * Milliseconds the call-wait tone plays after a request to add video before a posted task
     * stops it.
     */
    private static int CALL_WAIT_TONE_PLAY_TIME = 2000;
    /**
     * Milliseconds between the start of the end tone and the posted task that stops it and
     * restores the system audio settings. When the tone plays, the audio restore waits this long.
     */
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;

    /**
     * When false, updateCallSessionOnTerm writes no call log record at all, whatever the other log
     * flags say.
     */
    private static boolean isCallLogInsertSysDb = true;
    /**
     * When false, an incoming call neither rings nor vibrates, but the locks are still taken and
     * the system audio settings are still saved.
     */
    private static boolean isPlayIncomingRing = true;
    /**
     * Master switch for the ring, vibration, ringback and end tones; the call-wait tone does not
     * check it.
     */
    private static boolean isPlayTone = true;
    // 本地回铃音是否正在播放
    private static boolean isPlayBackTone = false;
    /**
     * When false, acquireKeyguardWakeWifiLocks and releaseKeyguardWakeWifiLocks only log and touch
     * no lock.
     */
    private static boolean isSupWakeLock = true;
    /**
     * When true, calls wake the screen and hold Wi-Fi but leave the keyguard in place. Release
     * reads the flag again, so a change while locks are held decides whether the keyguard is
     * re-enabled.
     */
    private static boolean isWakeWithoutUnLock = false;

    /**
     *设置是否使用系统的CallLog保存到本地
     */
    private static boolean isUseSysCallLog = true;
    /**
     * Read when createLocalVideoRender, createRemoteVideoView and addStrmLabel create a renderer.
     * Assistant views always ask for true regardless of this flag.
     */
    private static boolean useOpenGles = true;
    /**
     * When true, the app drives the speaker itself: setSpeakerphoneOn drops every change and
     * restoreSystemAudioConfig skips restoring the saved system audio settings.
     */
    private static boolean appCtrlSpeakerFlag = false;
    /**
     * Used only to register and unregister missCallReceiver and dbConnectStatusReceiver. The send
     * methods call LocalBroadcastManager.getInstance(mContext) each time instead.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    
    
    /**
     * Per-termination switch read by updateCallSessionOnTerm, which can clear it for a
     * parallel-fork release or a special video call and then always sets it back to true. An
     * outside setIsNeedAddCalllog(false) therefore suppresses the call log of only the next
     * termination that reaches updateCallSessionOnTerm with a session.
     */
    private static boolean isNeedAddCalllog = true;
    /**
     * Tag numbers for the extension buffer. The initiate and accept methods write the same numbers
     * as literals, for example 4 for AUDIO_URI_FORMAT, 0x10 (16) for PASST_SRV_NUM and 0x12 (18)
     * for GEN_APP_INFO, so these names document the literals and are not read anywhere.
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
     * getKernelAmount and getCpuFrequency run these same command strings, written there as
     * literals.
     */
    private static final String COMMAND_GET_KERNEL_AMOUNT = "cat /sys/devices/system/cpu/kernel_max";
    private static final String COMMAND_GET_KERNEL_FREQUENCY = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * Reason text that updateCallSessionOnTerm searches for, as a literal, when multi-device
     * support is on. A match means no call log entry is written.
     */
    private static final String SIP_REASON_PARALLEL_FORK = "SCSCF released the session because of parallel fork";


    /**
     * Posted by scheduleLocalRingBackTone after the stack's local ring delay and removed again by
     * receiveCallSessionAlerted, so it runs only when no alert event came in time. It starts the
     * local ringback at most once per call, because isPlayBackTone stays true until a new call or
     * early media clears it.
     */
    private static Runnable playLocalRingBack = new Runnable() {
        @Override
        public void run() {
            // While the flag says no ringback is playing for this call, any ringback player left
            // over from before is stopped before the method decides whether to start a new one.
            if (isPlayBackTone == false) {
                stopRingbackTone();
            }


            /* start the local ringback tone once while a call is being established */
            if (SciCall.existEstablishingCall() && !isAdaptedPhone() && !isPlayBackTone) {
                startRingbackTone();
                isPlayBackTone = true;
            }

        }
    };


    protected static final String SA_SUCCESSRATE = "SA_SuccessRate";
    protected static final String SA_SUCCESSRATE_AUTOTEST = "SA_SuccessRate_AutoTest";

    protected static final String CAAS_AUDIOCALL = "Ca_ACa";
    protected static final String CAAS_VIDEOCALL = "Ca_VCa";

    /* count strings for the automatic test tool */
    protected static final String AUDIOCALL_SENDCOUNT = "AudioCall_SendCount";
    protected static final String AUDIOCALL_RING = "AudioCall_Ring";
    protected static final String AUDIOCALL_ANSWER = "AudioCall_Answer";

    protected static final String VIDEOCALL_SENDCOUNT = "VideoCall_SendCount";
    protected static final String VIDEOCALL_RING = "VideoCall_Ring";
    protected static final String VIDEOCALL_ANSWER = "VideoCall_Answer";

    /**
     * Registered with the stack by initiateApi. Each override forwards to a private handler of
     * this class and returns 0. Stack status codes pass through the mapSc functions on the way, so
     * unknown values are folded into known ones before the handlers see them.
     */
    private static SciCallCb.Callback sciCallCb = new SciCallCb.Callback() {

        @Override
        public int sciCallCbIncoming(long dwCallId, boolean bPeerOfferAudio,
                boolean bPeerOfferVideo, boolean bConf, boolean bWithSDP,
                String pcPeerDispName, String pcPeerUri, String pcPeerNum,
                String pcFeatureCapsUri, String pcReferredByUri,
                String pcPAsstSrvNum) {
            // Sets the new call's stack cookie to 0 before the invitation is handled and recorded.
            SciCall.setCookie(dwCallId, 0L);
            receiveCallSessionInvitation(dwCallId, bPeerOfferVideo, bConf,
                    bWithSDP, pcPeerDispName, pcPeerUri, pcPeerNum,
                    pcFeatureCapsUri, pcReferredByUri, pcPAsstSrvNum);

            return 0;
        }

        @Override
        public int sciCallCbMediaModified(long dwCallId) {
            Intent intent = new Intent("com.huawei.rcs.call.MEDIA_MODIFIED");
            // The id may have no entry, for example after termination, and the broadcast then goes
            // out with a null session extra.
            CallSession callSession = callSessionsHash.get(dwCallId);
            intent.putExtra(_CallApi.PARAM_CALL_SESSION, callSession);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(TAG, "EVENT_CALL_MEDIA_MODIFIED");

            return 0;
        }

        @Override
        public int sciCallCbAlerting(long dwCallId, long dwCookie,
                boolean bHasNetAudio, boolean bHasNetVideo) {
            // Only whether the network supplies audio or video is passed on; the cookie is not
            // used.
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
            // bHasAudio is dropped; the handler learns only whether video is present and the
            // peer's feature URI.
            receiveCallSessionAccepted(dwCallId, bHasVideo, pcFeatureCapsUri);
            return 0;
        }

        @Override
        public int sciCallCbTermed(long dwCallId, long dwCookie,
                long dwStatCode, long sipCause, long dwSipStatusCode, long q850Cause, String warningText, String reasonText) {
            // The stack status is mapped first: 0, 1, 2, 4 and 5 pass through, and every other
            // code becomes 1. The mapped value later selects the end tone and the error code
            // stored on the session.
            receiveCallSessionTerminated(dwCallId,
                    mapScTerminatedCodeToSa(dwStatCode), sipCause, dwSipStatusCode, q850Cause, warningText, reasonText);
            return 0;
        }

        @Override
        public int sciCallCbHoldResult(long dwCallId, long dwCookie,
                long dwStatCode) {
            // Two handlers run for one event. The first updates the session status using the
            // mapped code, and the second sends the hold result broadcast using the raw code,
            // which it maps again with its own table.
            receiveCallSessionHoldResult(dwCallId,
                    mapScResultCodeToSa(dwStatCode));
            receiveCallHoldOperateResult(dwCallId,dwStatCode);
            return 0;
        }

        @Override
        public int sciCallCbUnHoldResult(long dwCallId, long dwCookie,
                long dwStatCode, boolean bHeld) {
            // Same pair as for hold: a status update from the mapped code, then an unhold result
            // broadcast from the raw code. bHeld tells the status update whether the peer still
            // holds the call.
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
            // The quality goes through mapScNetworkQualityToSa, which reports bad quality whenever
            // the IMS connection is down, whatever the stack measured.
            receiveNetworkQualityNotification(dwCallId,
                    mapScNetworkQualityToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciCallCbVideoArrived(long dwCallId, long dwCookie,
                long dwPayload) {
            receiveVideoArrived(dwCallId, dwPayload);
            return 0;
        }

        @Override
        public int sciCallCbResolutionChange(long dwCallId, int iVideoType,
                int iWidth, int iHeight) {
            // Resolution changes pass straight through without a session check; an unknown id
            // gives a broadcast with a null session.
            receiveResolutionChange(dwCallId, iVideoType, iWidth, iHeight);
            return 0;
        }

        @Override
        public int sciCallCbEncodeResolutionChange(long dwCallId,
                int iVideoType, int iWidth, int iHeight, boolean bRestartCamera) {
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
            // A peer request to add video plays the call-wait notice and announces a type change
            // invitation.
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
            // Media errors carry no call id, so their broadcast has no session.
            receiveCallMediaErr(dwErrCode, dwMediaType, iType);
            return 0;
        }

        @Override
        public int sciCallCbTransferResult(long dwCallId, long dwCookie,
                long dwStatCode) {
            // Transfer results are reduced to 0 or 1 before the broadcast, while the
            // terminated-transfer event below passes the raw SIP value.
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
            // The microphone-busy report has no call id and is only announced.
            receiveCallMicAlreadyUse();
            return 0;
        }


        @SuppressWarnings("static-access")
        @Override
        public boolean sciCallCbCheckReferredCall(String referredUri) {
            LogApi.d(TAG, "CallApi sciCallCbCheckReferredCall: " + referredUri);
            // Without a registered app callback, the referred call is refused by returning false;
            // otherwise the app's checkReferredCall decides.
            if (CallApi.getCallBack() == null){
                return false;
            }
            return  CallApi.getCallBack().checkReferredCall(referredUri);
        }


    };

    /**
     * Call log entries added by the stack are ignored. This class writes its own records in
     * updateCallSessionOnTerm and in the missed-call receiver.
     */
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {
        @Override
        public int sciCallLogCbLogAdded(long dwLogId, SciCallLogCb.CALL_LOG callLog) {
            return 0;
        }
    };

    /**
     * Registered with the stack by initiateApi for video sharing sessions. Like the call callback,
     * it forwards to private handlers and returns 0.
     */
    private static SciVshrCb.Callback sciVshrCb = new SciVshrCb.Callback() {
        @Override
        public int sciVshrCbIncoming(long dwCallId, String pcPeerDispName, String pcPeerUri, String pcPeerNum,
                int dwShareDir, String pcFeatureCapsUri, String pcReferredByUri) {
            SciCall.setCookie(dwCallId, 0L);
            // Direction 1 goes to the request-invitation handler, and any other value goes to the
            // plain video share invitation. Both record a session whose cookie was set to 0 just
            // before.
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
            // Only the mapped status and the SIP status code reach the handler; the SIP cause and
            // the Q.850 cause from the stack are dropped here.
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
            // Registered only by setIsUseSysCallLog(false). A missing status reads as -1 and
            // matches no branch. If the last user has not been verified, status 1 points
            // CallLogsProvider at the current user's database; otherwise statuses 1, 2 and 3 point
            // it at the last user's database. A null username leaves the database unchanged.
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
            try {
                // Both extras are read before the null check. A missing timesec gives 0, which is
                // replaced by the current time; the value is then used as milliseconds by Date and
                // by the log record.
                String caller = intent.getStringExtra("caller");
                long ulSec = intent.getLongExtra("timesec", 0);

                if (null == caller) {
                    LogApi.d(TAG, "CallApi MissCallReceiver caller is null.");
                    return;
                }

                if (0 == ulSec) {
                    ulSec = System.currentTimeMillis();
                }

                // Number and name are both the caller string, with log type 3 and duration 0. The
                // broadcast after it reuses the same time value.
                CallLogs.getInstance().insertCallLogRecord(caller, caller, 3, 0, ulSec);

                sendMissCallBroadcast(caller, ulSec);
                Date date = new Date(ulSec);
                LogApi.d(TAG, "CallApi MissCallReceiver caller(" + caller + ") call at " + date);
            }
            catch (Exception e) {
                // Any failure, including one raised inside the call log layer, is logged and
                // swallowed, so the receiver always returns normally.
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

        // A non-zero result is only logged; setup continues and the callbacks are registered
        // anyway.
        int ret = SciCall.initial();
        if (ret != 0) {
            LogApi.e(TAG, "CallApi initiateApi: Call API initiate failed");
        }

        // Sc通话回调函数注册
        SciCallCb.setCallback(sciCallCb);
        // Sc 呼叫日志回调注册
        SciCallLogCb.setCallback(sciCallLogCb);

        SciVshrCb.setCallback(sciVshrCb);

        MediaApi.init(context);

        // Must follow the mContext assignment above, because the screen size lookup fetches the
        // window service through mContext.
        setScreenKernelCpuFrequencyInfo();

        // CS呼叫状态监听
        registerCSCallStatusChangeReceiver();

        // Registered on the local manager, so only in-process MESSAGE_MISSCALL_RECEIVED broadcasts
        // reach missCallReceiver. closeApi unregisters it.
        mLocalBroadcastManager.registerReceiver(missCallReceiver, new IntentFilter(
                "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));

        LogApi.d(TAG, "CallApi initiateApi: Call API is initiated");
    }

    /**
     * Reads the content providers this app declares and passes each matching authority to
     * RichAddressBookProvider or CallLogsProvider, comparing class names without regard to case. A
     * provider that is not declared leaves its authority unset, and a missing package is only
     * logged.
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
        // Same as initiateApi; calling either one again repeats every registration it makes.
        initiateApi(context);
    }

    /**
     * 请求是否在会议之中
     * 
     * @return 布尔值true表在，false表不在
     */
    public static boolean isEnteredConference() {
        // Reflects receiveConferenceEntered and the reset done on termination, not a query to the
        // stack.
        return isEnteredConference;
    }

    /**
     * 关闭呼叫相关组件并注销广播接收器
     */
    public static void closeApi() {
        // Reverses the receiver registrations made by initiateApi and setIsUseSysCallLog. It
        // relies on mContext and mLocalBroadcastManager having been set by initiateApi.
        Audio.onDestroy();
        unregisterCSCallStatusChangeReceiver();
        mLocalBroadcastManager.unregisterReceiver(missCallReceiver);
        mLocalBroadcastManager.unregisterReceiver(dbConnectStatusReceiver);

    }



    /**
     * 向指定对端发起音频呼叫，不通过扩展参数
     * 
     * @param phoneNumber 对端号码
     * @return 返回的CallSession对象
     */
    public static CallSession initiateAudioCall(String phoneNumber) {
        // The session is built before any check so that every outcome returns through it.
        // checkInitiateCallAbility stores error 3 or 2, a refused SciCall.audio stores 1, and only
        // success gives the session the stack id and a place in callSessionsHash.
        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);

        // 检查能否发起呼叫
        int retCode = checkInitiateCallAbility(callSession);
        if (retCode == 0) {
            // Cleared before dialing, so the delayed playLocalRingBack task and the first alert
            // event treat this call's local ringback as not yet started.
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
                // Runs before the session is recorded. The delayed task asks the stack whether a
                // call is still being set up rather than looking at this session.
                scheduleLocalRingBackTone();

                // Locks and audio routing are set up only when this is the sole stack call. A
                // second call leaves the audio settings saved for the first one in place, so
                // restoring later returns to the state before the first call.
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }

                // The id must be set before recording, because recordCallSession keys the map by
                // getSessionId. Until now the session carries 255, the initial id that
                // initCallSession passes, which equals INVALID_ID.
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
        // The stack rewrites the number from the configured network code, ISD code and adjust
        // flag. The result is then dialed through initiateAudioCall like any other number.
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
        // Same media and session values as initiateAudioCall; the difference is the extension
        // buffer passed to the stack.
        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);

        // Defaults used when extParas is null or lacks a key: URI format 0 and null strings.
        int uriFormat = 0;
        String callServiceNumAlias = null;
        String genAppInfo = null;
        isPlayBackTone = false;

        // Created before the ability check, so every exit path below deletes it: after the stack
        // call on both outcomes, and in the final else when the check fails.
        long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");

        if (null != extParas) {
            uriFormat = extParas.getIntExtra("com.huawei.rcs.call.uri_format", 0);
            callServiceNumAlias = extParas.getStringExtra("com.huawei.rcs.call.passt_srv_num");
            genAppInfo = extParas.getStringExtra("com.huawei.rcs.call.general_app_info");
        }

        // 通过SciXBuffer携带扩展参数
        SciXBuffer.XBufAddUInt(mExtParasBufID, 4, uriFormat);
        // Tags 16 and 18 equal EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM (0x10) and
        // EN_CAAS_CALL_EXT_GEN_APP_INFO (0x12); tag 4 above equals
        // EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT.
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

                SciXBuffer.XBufDelete(mExtParasBufID);
            }
            else {
                SciXBuffer.XBufDelete(mExtParasBufID);

                LogApi.d(TAG, "initiateAudioCallWithExtParas isAdaptedPhone:" + isAdaptedPhone() + " current device"
                        + Build.MODEL);

                scheduleLocalRingBackTone();

                // Same first-call rule as initiateAudioCall: locks and audio routing are set only
                // when this call is the only one.
                if (1L == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }

                callSession.setSessionId(dwTelId[0]);
                recordCallSession(callSession);
            }
        } else {
            SciXBuffer.XBufDelete(mExtParasBufID);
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
        // The dialed number is the stack's number for the chosen service. strTrans goes to
        // SciCall.SSOp as the service argument, such as a forwarding target.
        String phoneNumber = SciCall.getSSOpNumber(dwSuppSrvId);

        LogApi.d(TAG, "CallApi initiateSsopCall: ssopType " + dwSuppSrvId + ", contact" + phoneNumber);

        // Built exactly like an outgoing audio call, so it goes through the same ability check and
        // error codes.
        CallSession callSession = initCallSession(phoneNumber, 0,
                2, false, false, null);
        // 检查能否发起呼叫
        int retCode = checkInitiateCallAbility(callSession);
        if (retCode == 0) {
            // Audio settings and locks are set up after SSOp succeeds, regardless of how many
            // calls exist.
            long[] dwTelId = new long[] { 0L };
            // On success the session id is whatever the stack wrote into dwTelId.
            int result = SciCall.SSOp(dwSuppSrvId, strTrans, 0L, dwTelId);
            if (result != 0) {
                LogApi.d(TAG, "CallApi initiateSsopCall: initiate ssop call failed");
                callSession.setErrCode(1);
            } else {
                configInitCallAudioSettings(false);
                acquireKeyguardWakeWifiLocks();

                callSession.setSessionId(dwTelId[0]);
                recordCallSession(callSession);
            }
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
        // All eight window values are zero, so the stack gets empty remote and local rectangles;
        // this is the same as initiateVideoCall(String).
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
        // Media type 1 and session type 5, as in initiateVideoCall. A null extraParams fails with
        // error 1 before the ability check, so no buffer is created on that path.
        CallSession callSession = initCallSession(phoneNumber, 1,
                5, false, false, null);

        isPlayBackTone = false;

        if (null == extraParams) {
            LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: extParas null");
            callSession.setErrCode(1);
        }
        else {
            String mAudioLocalIp = extraParams.getStringExtra("com.huawei.rcs.call.audio_local_ip");
            int mAudioLocalPort = extraParams.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);
            String mVideoLocalIp = extraParams.getStringExtra("com.huawei.rcs.call.video_local_ip");
            int mVideoLocalPort = extraParams.getIntExtra("com.huawei.rcs.call.video_local_port", 0);
            int mNurseMode = extraParams.getIntExtra("com.huawei.rcs.call.nurse", 0);
            String mAppInfo = extraParams.getStringExtra("com.huawei.rcs.call.third_party_app_info");
            String mUserAgent = extraParams.getStringExtra("com.huawei.rcs.call.user_agent");
            String callSrvNumAlias = extraParams.getStringExtra("com.huawei.rcs.call.passt_srv_num");
            String mGenAppInfo = extraParams.getStringExtra("com.huawei.rcs.call.general_app_info");

            // Created only after all extras are read, and deleted on each of the three outcomes
            // below.
            long mExtParasBufID = SciXBuffer.XBufCreate("mExtParasBufID");

            // 通过SciXBuffer携带扩展参数
            SciXBuffer.XBufAddStr(mExtParasBufID, 0, mAudioLocalIp);
            // Ports go in as unsigned integers and addresses as strings; missing extras arrive as
            // 0 or null. Tags 0 to 3 match the EN_CAAS audio and video local IP and port
            // constants.
            SciXBuffer.XBufAddUInt(mExtParasBufID, 1, mAudioLocalPort);
            SciXBuffer.XBufAddStr(mExtParasBufID, 2, mVideoLocalIp);
            SciXBuffer.XBufAddUInt(mExtParasBufID, 3, mVideoLocalPort);
            // Tags 8, 11, 12, 16 and 18 match EN_CAAS_CALL_EXT_PARA_NURSE,
            // EN_CAAS_CALL_EXT_THIRD_PARTY_APP_INFO (0xb), EN_CAAS_CALL_EXT_USER_AGENT (0xc),
            // EN_CAAS_CALL_EXT_PARA_PASST_SRV_NUM (0x10) and EN_CAAS_CALL_EXT_GEN_APP_INFO (0x12).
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
                    // The app key is the text after the first '='. With no '=', indexOf gives -1,
                    // so the whole string is kept. For example, "id=abc" yields "abc", and "abc"
                    // also yields "abc". The key is set only when the ability check has passed.
                    String callSrvNumLabel = mAppInfo.substring(mAppInfo.indexOf("=") + 1, mAppInfo.length());
                    callSession.setAppKey(callSrvNumLabel);
                }

                int result = SciCall.videoWithExtParas(phoneNumber, 0L, dwTelId,
                        mExtParasBufID);
                if (result != 0) {
                    LogApi.d(TAG, "CallApi initiateVideoCallWithExtParas: initiate video call failed");
                    callSession.setErrCode(1);
                    SciXBuffer.XBufDelete(mExtParasBufID);
                }
                else {

                    SciXBuffer.XBufDelete(mExtParasBufID);

                    LogApi.d(TAG, "initiateVideoCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                            + "current device " + Build.MODEL);
                    scheduleLocalRingBackTone();
                    // Video starts set routing and locks on every success, unlike audio starts,
                    // which do so only for the first call. A video call without Bluetooth or a
                    // wired headset turns the speaker on here.
                    configInitCallAudioSettings(true);

                    acquireKeyguardWakeWifiLocks();

                    callSession.setSessionId(dwTelId[0]);
                    recordCallSession(callSession);
                }

            } else {
                SciXBuffer.XBufDelete(mExtParasBufID);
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
        // Media type 2 and session type 8. Unlike calls, a share skips checkInitiateCallAbility,
        // local ringback, locks and audio routing.
        CallSession callSession = initCallSession(contact, 2,
                8, false, false, null);

        // An all-zero rectangle, so the share is started with no window position or size.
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
            // Origin type 8 and type 2 are written again after success. initiateVideoShareReq
            // differs only in using origin type 5 and the stack's request function.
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
        // While setAppCtrlSpeakerFlag(true) is in force, every speaker change requested anywhere
        // in this class is dropped here.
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
        // The stack's result is returned unchanged. No tone, lock or audio setting is touched when
        // a share is answered.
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
        // The view argument is not read; ViERenderer frees its local render resource as a whole.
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

    /**
     * create local video surface.
     */
    public static int createLocalVideoSurface(Surface localSurf) {

        return SciHmeVideo.createLocalSurface(localSurf);
    }

    /**
     * delete local video surface.
     */
    public static void deleteLocalVideoSurface(Surface localSurf) {

        SciHmeVideo.deleteLocalSurface(localSurf);
    }

    /**
     * create local preview surface.
     */
    public static int createLocalPreviewSurface(Surface localSurf) {

        return SciHmeVideo.createLocalPreviewSurface(localSurf);
    }

    /**
     * delete local preview surface.
     */
    public static void deleteLocalPreviewSurface() {

        SciHmeVideo.deleteLocalPreviewSurface();
    }

    /**
     * create remote surface handle.
     */
    public static int createRemoteSurfaceHandle(Surface remoteSurf) {
        return SciHmeVideo.createRemoteSurfaceHandle(remoteSurf);
    }

    /**
     * delete remote surface handle.
     */
    public static void deleteRemoteSurfaceHandle() {
        SciHmeVideo.deleteRemoteSurfaceHandle();
    }

    /**
     * create local preview on the given surface.
     */
    public static int createLocalSurfaceHandle(Surface localSurf) {
        return SciHmeVideo.createLocalPreview(localSurf);
    }

    /**
     * delete local preview.
     */
    public static void deleteLocalSurfaceHandle() {

        SciHmeVideo.deleteLocalPreview();
    }

    /**
     * create local preview, one surface for one preview.
     */
    public static SurfaceView createLocalPreview(Context context) {
        SurfaceView preview = ViERenderer.createLocalRenderer(context);
        // The same view is created by ViERenderer, given to the stack as its preview target, and
        // returned to the caller.
        SciHmeVideo.createLocalPreview(preview);
        return preview;
    }

    /**
     * create local video view, please call deleteLocalVideoRender to
     * release it.
     */
    public static SurfaceView createLocalVideoRender(Context context) {
        // The OpenGL ES choice is read when the view is made, so setOpenGles affects only views
        // created after it.
        SurfaceView surfaceView = ViERenderer.createRenderer(context,
                isOpenGles());
        SciHmeVideo.createLocalRender(surfaceView);

        return surfaceView;
    }

    /**
     * delete local video view, it must be called when not used anymore.
     */
    public static void deleteLocalVideoRender(SurfaceView surfaceView) {
        // Only clears the renderer's surface. Unlike deleteRemoteVideoView, no stack call is made.
        ViERenderer.setSurfaceNull(surfaceView);
    }

    /**
     * create remote video view.
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        SurfaceView surfaceView = ViERenderer.createRenderer(context,
                isOpenGles());
        SciHmeVideo.createHMERender(surfaceView);
        return surfaceView;
    }

    /**
     * delete remote video view.
     */
    public static void deleteRemoteVideoView(SurfaceView surfaceView) {
        // The stack's render is removed before the view's surface is cleared.
        SciHmeVideo.deleteHMERender(surfaceView);
        ViERenderer.setSurfaceNull(surfaceView);
    }

    /**
     * create remote video surface.
     */
    public static int createRemoteVideoSurface(Surface remoteSurf) {
        return SciHmeVideo.createRemoteSurface(remoteSurf);
    }

    /**
     * delete remote video surface.
     */
    public static void deleteRemoteVideoSurface(Surface remoteSurf) {
        SciHmeVideo.deleteRemoteSurface(remoteSurf);
    }

    public static SurfaceView createAssistantVideoView(Context context) {
        // Assistant views always request OpenGL ES, whatever setOpenGles chose.
        SurfaceView surfaceView = ViERenderer.createRenderer(context,
                true);
        SciHmeVideo.createAssistantHMERender(surfaceView);
        return surfaceView;
    }
    
    public static void deleteAssistantVideoView(SurfaceView surfaceView) {

        SciHmeVideo.deleteAssistantHMERender(surfaceView);
    
    }
        
    public static int createAssistantVideoSurface(Surface surf) {
        return SciHmeVideo.createAssistantSurface(surf);
    }
        
    public static void deleteAssistantVideoSurface() {

        SciHmeVideo.deleteAssistantSurface();
    }
    
    /**
     * Whether we can initiate an audio session.
     */
    public static boolean isAbleToInitAudioCall() {

        return SciCall.canAudio();
    }

    /**
     * Whether we can initiate a video session.
     */
    public static boolean isAbleToInitVideoCall() {

        return SciCall.canVideo();
    }

    /**
     * Get the foreground call session ID.
     */
    public static long getForegroundCallSessionId() {

        return SciCall.getFgCall();
    }

    /**
     * get the amount of audio and video call sessions.
     */
    public static long getCallSessionAmount() {
        // Walks the stack's calls by index and counts only types 0 and 1. For example, three calls
        // of types 0, 1 and some other value give 2. The count comes from the stack, not from
        // callSessionsHash.
        long amount = 0;

        long iCallCount = SciCall.getCallCount();

        for (long iCurrIndex = 0; iCurrIndex < iCallCount; iCurrIndex++) {
            long dwCurrCallId = SciCall.getCallId(iCurrIndex);
            long dwCallType = SciCall.getCallType(dwCurrCallId);
            // 0: audio call, 1: video call
            if (dwCallType == 0
                    || dwCallType == 1) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * Whether the user is in RCS call.
     */
    public static boolean isInRcsCall() {
        // Counts every stack call of any type, unlike getCallSessionAmount, which counts only
        // audio and video calls.
        long iCallCount = SciCall.getCallCount();
        if (0 < iCallCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get the foreground audio call's ID.
     */
    public static long getFgAudioCallId() {
        return SciCall.getFgAudioCall();
    }

    /**
     * get the foreground call's ID.
     */
    public static long getFgCallId() {
        return SciCall.getFgCall();
    }

    /**
     * get the foreground call session.
     */
    public static CallSession getFgCallSession() {
        CallSession session = null;
        // Returns null both before any session has been recorded and when the stack's foreground
        // id has no entry in the map.
        if (null == callSessionsHash) {
            LogApi
                    .d(TAG,
                            "CallApi getFgCallSession callSessionsHash is null");
            return session;
        }
        long callId = SciCall.getFgCall();
        session = callSessionsHash.get(callId);
        return session;
    }

    /**
     * Accept an audio call, which we have received before.
     * 
     * @param pCallId the call session identify.
     */
    public static void acceptAudioCall(long pCallId) {
        // Ring and vibration stop before the answer is sent. The stack's result is not checked.
        stopRingTone();
        stopVibrate();
        SciCall.audioAnswer(pCallId, 0);
    }

    /**
     * Accept a video call, which we have received before.
     * 
     * @param pCallId the call session identify.
     */
    public static void acceptVideoCallX(long pCallId) {
        // Answers with all-zero remote and local windows.
        acceptVideoCall(pCallId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * prepare video for the call.
     * 
     * @param pCallId the call session identify.
     */
    public static void prepareVideo(long pCallId) {
        SciCall.prepareVideo(pCallId, 0);
    }

    /**
     * Terminate the call session.
     * 
     * @param pCallId the call session identify.
     */
    public static void terminateCall(long pCallId) {
        // Local tones stop first, then the local preview is hidden if a foreground video call
        // exists, then the call is ended and audio restored. restoreSystemAudioConfig checks the
        // stack's call count itself and acts only at one call or fewer with no circuit-switched
        // call.
        stopTerminateTone();
        stopRingTone();
        stopVibrate();
        if(SciCall.existFgVideoCall()) {
            showLocalVideo(pCallId,false);
        }
        SciCall.term(pCallId, 0);
        restoreSystemAudioConfig();
    }

    /**
     * Stop audio.
     * 
     * @param pCallId the call session identify.
     */
    public static void stopAudio(long pCallId) {
        SciCall.audioStop(pCallId);
    }

    /**
     * Start audio, before this, call stop audio.
     * 
     * @param pCallId the call session identify.
     */
    public static void startAudio(long pCallId) {
        SciCall.audioStart(pCallId);
    }

    /**
     * Set the call session cause and reason, when we want to release the
     * session of the problem.
     */
    public static int setCustomedCauseAndReason(long sessionId, long q850Cause,
            String reason, String reasonTxt, String sktCuase, long fcVal) {
        return SciCall.setCustomedCauseAndReason(sessionId, q850Cause, reason,
                reasonTxt, sktCuase, fcVal);
    }

    /**
     * make an unattended transfer.
     * 
     * @param pCallId the call session ID want to transfer.
     * @param pContact the transfer target.
     */
    protected static int callUnattendedTransfer(long pCallId, String pContact) {
        return SciCall.callUTrsf(pCallId, pContact, 0);
    }

    /**
     * make an attended transfer.
     * 
     * @param pCallId the call session ID want to transfer.
     * @param pTarCallId the target call session.
     */
    protected static int callAttendedTransfer(long pCallId,
            long pTarCallId) {
        return SciCall.callATrsf(pCallId, pTarCallId, 0);
    }

    /**
     * Request call update without interacting with the user.
     * 
     * @param pCallId  IMS session handle
     * @param cameraStatus camera status to update
     */
    protected static int callUpdateDirect(long pCallId, int cameraStatus) {
        return SciCall.callUpdateDirect(pCallId, cameraStatus);
    }

    /**
     * Add a stream label and create its remote render view.
     * 
     * @param callId call Id
     * @return the window parameters, or null on failure
     */
    protected static ConfWindowParams addStrmLabel(long callId, Context context,
            char confColumns) {
        // The render view is created and registered with the stack before the label is requested.
        // A return of 1 gives null, and that view is not returned. Any other value counts as
        // success and pairs the view with the label written into pStrmLabel[0].
        long[] pStrmLabel;
        pStrmLabel = new long[1];
        pStrmLabel[0] = 0;
        long strmLabel = 0;

        SurfaceView surfaceView = ViERenderer
                .createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(surfaceView);

        int iRet = SciCall.callAddStrmLabel(callId, confColumns, pStrmLabel);
        if (1 == iRet) {
            LogApi.d(TAG, "CallApi addStrmLabel strmLabel failed");
            return null;
        } else {
            LogApi.d(TAG, "CallApi addStrmLabel strmLabel is ." + pStrmLabel[0]);
            strmLabel = pStrmLabel[0];
        }

        ConfWindowParams confWindowParams = new ConfWindowParams(surfaceView,
                strmLabel);

        return confWindowParams;
    }

    /**
     * Remove a stream label.
     * 
     * @param callId, call Id
     * @param confWindowParams, windows parameter
     */
    protected static void rmvStrmLabel(long callId,
            ConfWindowParams confWindowParams, char confColumns) {
        // Only the stack label is removed; the view held in confWindowParams is left to the
        // caller.
        SciCall.callRmvStrmLabel(callId, confColumns, confWindowParams
                .getStrmLabel());
    }

    protected static HashMap<Long, CallSession> getCallSessionHash() {
        // Returns the live map itself, possibly null, so changes made by the caller affect the
        // state every handler reads.
        return callSessionsHash;
    }

    /**
     * get all call sessions.
     * 
     * @return the call sessions.
     */
    protected static List<CallSession> getCallSessionList() {
        // Copies the map's sessions into a new list, or returns null when no session was ever
        // recorded. If the map changes during the walk, the partial list gathered so far is
        // returned instead of failing.
        List<CallSession> list = null;

        if (null == callSessionsHash) {
            LogApi.d(TAG,
                    "CallApi getCallSessionList callSessionsHash is null.");
            return list;
        }

        list = new ArrayList<CallSession>();

        Iterator<Long> it = callSessionsHash.keySet().iterator();

        try {
            while (it.hasNext()) {
                Long key = it.next();
                CallSession cs = callSessionsHash.get(key);
                list.add(cs);
            }
        } catch (ConcurrentModificationException e) {
            e.getStackTrace();
            LogApi
                    .d(TAG,
                            "CallApi getCallSessionList ConcurrentModificationException happened.");
            return list;
        }

        return list;
    }

    public static int sendDtmf(long pCallId, String dtmf) {
        // Empty or null input returns 1 before the microphone is touched.
        if (TextUtils.isEmpty(dtmf)) {
            LogApi.e(TAG, "CallApi sendDtmf: dtmf is null.");
            return 1;
        }
        // From here the microphone stays muted until 500 ms after the DTMF is handed to the stack.
        // An unknown key unmutes it at once before returning.
        if(dtmfWithTone) {
            audioManager.setMicrophoneMute(true);
        }
        // Only the single keys 0 to 9, '*' and '#' pass. Digits map to 0 to 9, '*' to 10 and '#'
        // to 11, and the same index goes to playTone and to the stack. For example, "#" sends 11,
        // while "12" is rejected with 1.
        char iPara = 0;
        if (dtmf.equals("0")) {
            iPara = 0;
            playTone(0);
        } else if (dtmf.equals("1")) {
            iPara = 1;
            playTone(1);
        } else if (dtmf.equals("2")) {
            iPara = 2;
            playTone(2);
        } else if (dtmf.equals("3")) {
            iPara = 3;
            playTone(3);
        } else if (dtmf.equals("4")) {
            iPara = 4;
            playTone(4);
        } else if (dtmf.equals("5")) {
            iPara = 5;
            playTone(5);
        } else if (dtmf.equals("6")) {
            iPara = 6;
            playTone(6);
        } else if (dtmf.equals("7")) {
            iPara = 7;
            playTone(7);
        } else if (dtmf.equals("8")) {
            iPara = 8;
            playTone(8);
        } else if (dtmf.equals("9")) {
            iPara = 9;
            playTone(9);
        } else if (dtmf.equals("*")) {
            iPara = 10;
            playTone(10);
        } else if (dtmf.equals("#")) {
            iPara = 11;
            playTone(11);
        } else {
            LogApi.d(TAG, "CallApi sendDtmf: Unknown dtmf");
            if(dtmfWithTone) {
                audioManager.setMicrophoneMute(false);
            }
            return 1;
        }
        // The stack's result is returned as is; the unmute is scheduled whatever the result.
        int iRet = SciCall.dtmf(pCallId, iPara);
        if(dtmfWithTone) {
            // unmute the microphone once the tone has been sent
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioManager.setMicrophoneMute(false);  
                }
                
            }, 500);
        }
        return iRet;
    }

    public static void setDtmfMode(boolean withTone) {
        // Affects later sendDtmf and playTone calls; an unmute already posted for an earlier key
        // still runs.
        _CallApi.dtmfWithTone = withTone;
    }
    
    private static void playTone(int iPara) {
        // if ringer is silent or vibrate, return
        int ringerMode = audioManager.getRingerMode();
        // Local key tones follow the ringer, so silent and vibrate modes play none.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        if (!dtmfWithTone) {
            LogApi.d(TAG, "dtmf playTone WithTone:" + dtmfWithTone);
            return;
        } else {
            ToneGenerator toneGenerator = null;
            final int ok_cancel_duration = 150;
            boolean bPlayTone = true;
            // Reads the system setting for dial-pad tones; when the setting is absent, the default
            // 1 means tones play.
            int dtmfTone = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1);
            if (dtmfTone != 1) {
                bPlayTone = false;
            }
            try {
                // Made at volume 100 on the music stream. If construction throws, the generator
                // stays null and no tone plays.
                toneGenerator = new ToneGenerator(
                        AudioManager.STREAM_MUSIC, 100);
            } catch (RuntimeException re) {
                toneGenerator = null;
            }

            if ((bPlayTone == true) && (toneGenerator != null)) {
                int mode = audioManager.getMode();
                // The audio mode goes to normal only around startTone and is put back right after
                // it returns, while the tone keeps playing for its 150 ms.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // the DTMF index equals the ToneGenerator DTMF tone type
                toneGenerator.startTone(iPara, ok_cancel_duration);
                final ToneGenerator startedTone = toneGenerator;
                // Release is posted for the tone's 150 ms, so the generator lives until its tone
                // ends. A new generator is made for every key.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startedTone.release();
                    }
                }, ok_cancel_duration);
                audioManager.setMode(mode);
            } else if (toneGenerator != null) {
                toneGenerator.release();
            }
        }
    }

    /**
     * hold the call.
     * 
     * @param pCallId
     */
    public static void holdAudio(long pCallId) {
        SciCall.audioHold(pCallId);
    }

    /**
     * unhold the call.
     * 
     * @param pCallId
     */
    public static void unholdAudio(long pCallId) {
        SciCall.audioUnHold(pCallId);
    }

    /**
     * stop video.
     * 
     * @param pCallId
     */
    public static void stopVideo(long pCallId) {
        SciCall.videoStop(pCallId);
    }

    /**
     * start video.
     * 
     * @param pCallId
     */
    public static void startVideo(long pCallId) {
        SciCall.videoStart(pCallId);
    }

    /**
     * add a video .
     * 
     * @param pCallId
     */
    public static void addVideoX(long pCallId) {
        // Asks the stack to add video with all-zero windows.
        addVideo(pCallId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * remove video.
     * 
     * @param pCallId
     */
    public static void removeVideo(long pCallId) {
        SciCall.rmvVideo(pCallId);
    }

    /**
     * Accept adding video.
     * 
     * @param pCallId
     */
    public static void acceptAddingVideoX(long pCallId) {
        // Agrees to the peer's video request with all-zero windows.
        acceptAddingVideo(pCallId, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Reject adding video.
     * 
     * @param pCallId
     */
    public static void rejectAddingVideo(long pCallId) {
        SciCall.disagreeAddVideo(pCallId);
    }

    /**
     * move local video.
     * 
     * @param pCallId
     * @param localX
     * @param localY
     * @param localW
     * @param localH
     */
    public static void moveLocalVideo(long pCallId, long localX,
            long localY, long localW, long localH) {
        // Packs the four values into one rectangle for the stack; no size or position check
        // happens here.
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = localX;
        rect.dwY = localY;
        rect.dwWidth = localW;
        rect.dwHeight = localH;
        SciCall.videoMoveLocal(pCallId, rect);
    }

    /**
     * move remote video.
     * 
     * @param pCallId
     * @param remoteX
     * @param remoteY
     * @param remoteW
     * @param remoteH
     */
    public static void moveRemoteVideo(long pCallId, long remoteX,
            long remoteY, long remoteW, long remoteH) {
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = remoteX;
        rect.dwY = remoteY;
        rect.dwWidth = remoteW;
        rect.dwHeight = remoteH;
        SciCall.videoMoveRemote(pCallId, rect);
    }

    /**
     * show local video.
     * 
     * @param pCallId
     * @param shouldShow
     */
    public static void showLocalVideo(long pCallId, boolean shouldShow) {
        SciCall.videoShowLocal(pCallId, shouldShow);
    }

    /**
     * show remote video.
     * 
     * @param pCallId
     * @param shouldShow
     */
    public static void showRemoteVideo(long pCallId, boolean shouldShow) {
        SciCall.videoShowRemote(pCallId, shouldShow);
    }

    /**
     * show video window .
     * 
     * @param pCallId
     */
    public static void showVideoWindow(long pCallId) {
        SciCall.videoWinShow(pCallId);
    }

    /**
     * hide video window.
     * 
     * @param pCallId
     */
    public static void hideVideoWindow(long pCallId) {
        SciCall.videoWinHide(pCallId);
    }

    /**
     * start to display statical picture.
     * 
     * @param pCallId the call session identify.
     */
    public static int startDisplayStaticPicture(long pCallId,
            String pPicturePath, int width, int height) {
        return SciCall.startDisplayStaticPicture(pCallId, pPicturePath, width,
                height);

    }

    /**
     * stop to display statical picture.
     * 
     * @param pCallId the call session identify.
     */
    public static int stopDisplayStaticPicture(long pCallId) {
        return SciCall.stopDisplayStaticPicture(pCallId);

    }

    /**
     * close local video.
     * 
     * @param pCallId the call session.
     */
    public static int closeLocalVideo(long pCallId) {
        return SciCall.videoCloseLocal(pCallId);
    }

    /**
     * open local video.
     * 
     * @param pCallId the call session.
     */
    public static int openLocalVideo(long pCallId) {
        return SciCall.videoOpenLocal(pCallId);
    }

    /**
     * Delete video window.
     * 
     * @param pCallId the call session ID.
     * @return Return error
     */
    public static int deleteVideoWindow(long pCallId, char ucSubStrmType) {
        return SciCall.videoDeleteWindow(pCallId, ucSubStrmType);
    }

    /**
     * Create video window.
     * 
     * @param pCallId the call session ID.
     * @return Return error
     */
    public static int createVideoWindow(long pCallId, char ucSubStrmType) {
        return SciCall.videoCreateWindow(pCallId, ucSubStrmType);
    }

    /**
     * Increase video speed.
     * 
     * @param pCallId the call's identify.
     */
    public static int increaseSpeedVideo(long pCallId) {
        return SciCall.videoIncreaseSpeed(pCallId);
    }

    /**
     * whether the call session can hold
     */
    public static boolean isAbleToHold(long pCallId) {
        return SciCall.canHold(pCallId);
    }

    /**
     * whether the call session can unhold
     */
    public static boolean isAbleToUnhold(long pCallId) {
        return SciCall.canUnHold(pCallId);
    }

    /**
     * whether we can add one more video on the audio call
     */
    public static boolean isAbleToAddVideo(long pCallId) {
        return SciCall.canAddVideo(pCallId);
    }

    /**
     * get an extendable parameter value.
     * 
     * @param pCallId the identify of the call.
     * @param iType the extendable parameter type.
     * @param piValue the extendable parameter value.
     */
    public static int getExtendPara(long pCallId, int iType, int[] piValue) {
        return SciCall.getExtPara(pCallId, iType, piValue);
    }

    /**
     * set the video resolution. 
     */
    public static int setVideoPreferSize(int iType) {
        return SciCall.setVideoPreferSize(iType);
    }
    
    /**
     * set the video HardwareAcc. 
     */
    public static int setVideoHardwareAcc(boolean bEnable) {
        // Maps true to 1 and false to 0 for the stack.
        if(bEnable){
            return SciCall.setVideoHardwareAcc(1);
        }else{
            return SciCall.setVideoHardwareAcc(0);
        }
    }

    /**
     * method called when the ringtone volume changed.
     */
    public static void handleVolumeChanged() {
        // Silences only the incoming ring and vibration; ringback, call-wait and end tones go on.
        stopRingTone();
        stopVibrate();
    }

    /**
     * Get CallSession by call Id.
     * 
     * @param callId
     * @return CallSession
     */
    public static CallSession getCallSessionById(long callId) {
        CallSession cs = null;
        // Returns null before any session exists or when the id has no entry.
        if (null == callSessionsHash) {
            LogApi.d(TAG,
                    "CallApi getCallSessionById callSessionsHash is null");
            return cs;
        }
        cs = callSessionsHash.get(callId);
        return cs;
    }
    
    public static String getSSOpNumberByType(int type){
        return SciCall.getSSOpNumber(type);
    }
    
    /**
     * quick join an audio conference.
     * 
     * @param contact
     *            the conference number.
     * @param confId
     *            the conference ID.
     * @param confPwd
     *            the conference password.
     * @param xbufId
     *            the extra buffer ID.
     * @return CallSession
     */
    protected static CallSession quickJoinAudioConf(String contact,
            String confId, String confPwd, long xbufId) {
        LogApi.d(TAG,
                "CallApi quickJoinAudioConf: Initiate an audio conference session with "
                        + contact);
        boolean isConf = true;
        // Built like an audio call but flagged as a conference. The stack joins with the
        // conference id and password plus the caller's buffer xbufId, which this method does not
        // delete.
        CallSession callSession = initCallSession(contact,
                0,
                2, isConf, false, null);
        isPlayBackTone = false;
        int iReturn = checkInitiateCallAbility(callSession);
        if (0 == iReturn) {
            long pCallId[] = new long[1];
            pCallId[0] = 0;
            // pCallId[0] receives the stack's id for the new call.
            iReturn = SciCall.quickAudioConf(contact, confId, confPwd, 0, pCallId, xbufId);
            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi quickJoinAudioConf: initiate audio conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // Same first-call rule as audio calls: locks and routing only when this is the
                // only stack call.
                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    // set the audio recording volume and stream control
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(pCallId[0]);
                recordCallSession(callSession);
            }
        }

        return callSession;
    }

    /**
     * quick join a video conference.
     * 
     * @param contact
     *            the conference number.
     * @param confId
     *            the conference ID.
     * @param confPwd
     *            the conference password.
     * @param xbufId
     *            the extra buffer ID.
     * @return CallSession
     */
    protected static CallSession quickJoinVideoConf(String contact,
            String confId, String confPwd, long xbufId) {
        LogApi.d(TAG,
                "CallApi quickJoinVideoConf: Initiate an video conference session with "
                        + contact);
        // Same as quickJoinAudioConf with video media and session values. Routing and locks are
        // set on every success, as for video calls.
        CallSession callSession = initCallSession(contact,
                1,
                5, true, false, null);
        isPlayBackTone = false;
        int iReturn = checkInitiateCallAbility(callSession);
        if (0 == iReturn) {
            long pCallId[] = new long[1];
            pCallId[0] = 0;
            iReturn = SciCall.quickVideoConf(contact, confId, confPwd, 0, pCallId, xbufId);
            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi quickJoinVideoConf: initiate video conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // The video speaker rule applies: without Bluetooth or a wired headset the speaker
                // is turned on.
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                callSession.setSessionId(pCallId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * initiate an audio conference.
     * 
     * @param contact
     *            the participants.
     * @return CallSession
     */
    protected static CallSession callAudioConf(String contact,
            String confId, String enableData, String password) {
        LogApi.d(TAG,
                "CallApi callAudioConf: Initiate an audio conference session with "
                        + contact);
        // Starts an audio conference with the given participants, conference id, data flag and
        // password. It follows the same flow and first-call rule as initiateAudioCall.
        CallSession callSession = initCallSession(contact,
                0,
                2, true, false, null);
        isPlayBackTone = false;
        int iReturn = checkInitiateCallAbility(callSession);
        if (0 == iReturn) {
            long callId[] = new long[1];
            callId[0] = 0;

            // The stack's id arrives in callId[0]; enableData and password are passed through
            // unchanged.
            iReturn = SciCall.callAudioConf(contact, confId, 0, callId, enableData, password);

            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi callAudioConf: initiate audio conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // set the audio recording volume and stream control
                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(callId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;

    }

    /**
     * initiate a video conference.
     * 
     * @param contact the participants
     * @return CallSession
     */
    protected static CallSession callVideoConf(String contact,
            String confId, String enableData, String password) {
        LogApi.d(TAG,
                "CallApi callVideoConf: Initiate an video conference session with "
                        + contact);
        CallSession callSession = initCallSession(contact,
                1,
                5, true, false, null);
        // Same flow as callAudioConf with video values; routing and locks are set on every
        // success.
        int iReturn = checkInitiateCallAbility(callSession);
        isPlayBackTone = false;
        if (0 == iReturn) {
            long callId[] = new long[1];
            callId[0] = 0;

            iReturn = SciCall.callVideoConf(contact, confId, 0, callId, enableData, password);

            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi callVideoConf: initiate video conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // set the audio recording volume and stream control
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                callSession.setSessionId(callId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    protected static CallSession callAudioInstantConf(String strUestId,
            MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi callAudioInstantConf: Initiate an audio conference session with " + strUestId);
        // A failed ability check returns the session with its error code before any buffer exists.
        CallSession session = initCallSession(strUestId,
                0,
                2,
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

        // Unlike the other starters, a failed buffer creation or a null attendee returns null
        // instead of a session, so callers see either null or a session with an error code.
        if (0L == zXbufId) {
            LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }
        // Meeting fields go under tags 0 to 15. Tag 10 gets the fixed text "MOBILE" here, where
        // the video variant writes getUserType.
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

        // The attendee count goes under tag 58, then each attendee appends tags 50 to 57 in list
        // order. Empty text becomes a single space through xbufAddStrByDefalt.
        List<MeetingAttendee> meetingAttendeeListList = meetingParams.getAttendeeList();
        if (null != meetingAttendeeListList) {
            final int confMemCount =  meetingAttendeeListList.size();
            SciXBuffer.XBufAddInt(zXbufId, 58, confMemCount);
            MeetingAttendee attendee = null;
            for ( int index = 0; index < confMemCount; index++) {
                attendee = meetingAttendeeListList.get(index);
                // A null entry deletes the buffer and aborts the whole start with null.
                if (null == attendee) {
                    LogApi.e("MeetingApi", "MeetingApi callAudioInstantConf : the %d attendee is null." + index);
                    SciXBuffer.XBufDelete(zXbufId);
                    return null;
                }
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

        // lee receives the stack's id for the new call.
        int ret = SciCall.callAudioInstantConf(strUestId, 0L, zXbufId, lee);

        if (ret != 0) {
            LogApi.d(TAG, "CallApi callAudioInstantConf: initiate audio conference failed");
            session.setErrCode(1);
        } else {
            //Play local ring back tone.
            scheduleLocalRingBackTone();
            // Same first-call rule as initiateAudioCall for locks and audio routing.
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

    protected static CallSession callVideoInstantConf(String strUestId,
            MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi quickJoinVideoConf: Initiate an video conference session with " + strUestId);
        CallSession session = initCallSession(strUestId,
                1,
                5,
                true,false,null);
        // Same shape as callAudioInstantConf but with video values. Routing and locks are set on
        // every success.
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
        SciXBuffer.XBufAddStr(zXbufId, 10, meetingParams.getUserType());
        SciXBuffer.XBufAddStr(zXbufId, 15, meetingParams.getScheduleName());
        SciXBuffer.XBufAddBool(zXbufId, 8, meetingParams.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 9, meetingParams.isAllowRecord());
        SciXBuffer.XBufAddInt(zXbufId, 5, meetingParams.getMediaType());
        SciXBuffer.XBufAddInt(zXbufId, 7, meetingParams.getEncryptMode());
        SciXBuffer.XBufAddInt(zXbufId, 16, meetingParams.getImageType());
        // Video meetings also carry image type and switch mode, under tags 16 and 17.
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
                // Attendees here carry no left or right number, so tags 52 and 53 are not written.
                xbufAddStrByDefalt(zXbufId,50, attendee.getName());
                xbufAddStrByDefalt(zXbufId,51, attendee.getNumber());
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

    private static void xbufAddStrByDefalt(
            long zXbufId,
            int strName ,
            String strValue) {
        // Null or empty text goes in as a single space, so each attendee field still gets its tag.
        // For example, a null email is written as " ".
        SciXBuffer.XBufAddStr(zXbufId, strName, TextUtils.isEmpty( strValue) ? " " : strValue);
    }
    protected static void setCallLogInsertSysDb(boolean bCallLogInsertSysDb) {
        isCallLogInsertSysDb = bCallLogInsertSysDb;
    }
    protected static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }
    protected static void setIsPlayIncomingRing(boolean bPlayIncomingRing) {
        isPlayIncomingRing = bPlayIncomingRing;
    }
    protected static boolean isPlayIncomingRing() {
        return isPlayIncomingRing;
    }
    protected static void setIsPlayTone(boolean bPlayTone) {
        isPlayTone = bPlayTone;
    }
    protected static boolean isPlayTone() {
        return isPlayTone;
    }
    protected static void setSupWakeLock(boolean bSupWakeLock) {
        isSupWakeLock = bSupWakeLock;
    }
    protected static void setWakeWithoutUnLock(boolean bWakeWithoutUnLock) {
        isWakeWithoutUnLock = bWakeWithoutUnLock;
    }
    protected static void setIsUseSysCallLog(boolean bUseSysCallLog) {
        // Setting false registers dbConnectStatusReceiver for login status broadcasts, so the call
        // log database follows the logged-in user. Each false call registers it and replaces
        // mLocalBroadcastManager with the instance for mContext, which must already be set.
        isUseSysCallLog = bUseSysCallLog;
        if (!isUseSysCallLog) {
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
        // Accepts only sources 0 to 3; any other value, such as 4 or -1, returns false.
        if ((paramInt == 1) || (paramInt == 0)
                || (paramInt == 2)
                || (paramInt == 3)) {
            return true;
        }
        return false;
    }

    private static CallSession initCallSession(final String remoteNum, int mediaType,
            int sessionType, boolean isConf, boolean isSpCall, final String appKey) {
        PeerInfo peer = null;
        // A number containing ':' is taken as a full URI and stored as both number and URI;
        // anything else, including null, gets no URI. For example, "sip:1001@host" fills both,
        // while "1001" fills only the number.
        if (remoteNum != null && remoteNum.contains(":")) {
            //it's a IMPU
            peer = new PeerInfo("", remoteNum, remoteNum);
        } else {
            peer = new PeerInfo("", remoteNum, null);
        }
        // New sessions start with id 255, which equals INVALID_ID, and take the conference and
        // special-call flags from the caller. The starter replaces the id once the stack assigns
        // one.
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
        // The map is created here even when the session is null, so a null call still leaves an
        // empty map behind.
        if (callSessionsHash == null) {
            callSessionsHash = new HashMap<Long, CallSession>();
        }
        if (session == null) {
            LogApi.d(TAG, "recordCallSession session param is null.");
            return;
        }
        // A session whose id is already present replaces the old entry.
        callSessionsHash.put(session.getSessionId(), session);
    }

    /**
     * Remove the call session.
     *
     * @param sessionId call session id.
     */
    protected static void removeCallSession(final long sessionId) {
        // 255 is the initial id from initCallSession for a session the stack never assigned one,
        // so it is skipped. A null map means there is nothing to remove.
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
        int status = 0;
        //Check session parameter.
        if (session == null) {
            // Checks run in order and stop at the first failure. A null session gives -3; a
            // circuit-switched call, while bCheckCSCallState is true, gives -2 with error 3; and a
            // stack login status other than 1 gives -1 with error 2. For example, a
            // circuit-switched call while logged out returns -2.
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
        // The delay comes from the stack. A delay of 0 means no local ringback is scheduled, and
        // the models named in isAdaptedPhone never get one.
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
            setSpeakerphoneOn(true);
        } else {
            // Audio calls, and video calls with Bluetooth or a wired headset, keep the speaker
            // off. The transient voice-call focus request that follows is not checked for success.
            setSpeakerphoneOn(false);
        }
        //request audio focus for the voice call.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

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
        // Shared by both public video starters and by initiateVideoCallX with all-zero windows.
        // The flow matches initiateAudioCall, except that routing and locks are set on every
        // success.
        isPlayBackTone = false;
        int ret = 0;
        CallSession session = initCallSession(remoteUri,
                1,
                5,
                false,false,null);
        int status = checkInitiateCallAbility(session);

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
            // lee receives the stack's call id.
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

        // Ring and vibration stop before the answer is sent.
        stopRingTone();

        stopVibrate();

        SciCall.videoAnswer(sessionId, 0L, wndRemote, wndLocal);
    }

    private static SciCall.VIDEO_WIN getLocalWin(long localX, long localY,
            long localWidth, long localHeight) {
        // getLocalWin and getRemoteWin build the same structure; only the parameter names differ.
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

    /**
     * Same keys that initiateVideoCallWithExtParas reads as literals.
     */
    private static final String BUFFER_AUDIO_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";
    private static final String BUFFER_AUDIO_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";
    private static final String BUFFER_VIDEO_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";
    private static final String BUFFER_VIDEO_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";

    public static void acceptVideoCallWithExtParas(long sessionId,Intent extParas) {
        // A null Intent returns before the ring stops and before answering, so the call stays
        // unanswered and ringing.
        if (null == extParas) {
            LogApi.d(TAG, "CallApi acceptVideoCallWithExtParas: extParas null");
            return;
        }
        String strAudioIp = extParas. getStringExtra(BUFFER_AUDIO_LOCAL_IP);
        int dwudioPort = extParas.getIntExtra(BUFFER_AUDIO_LOCAL_PORT, 0);
        String strVideoIp = extParas.getStringExtra(BUFFER_VIDEO_LOCAL_IP);
        int dwVideoPort = extParas.getIntExtra (BUFFER_VIDEO_LOCAL_PORT, 0);

        // Only the local addresses and ports go in, under tags 0 to 3. The buffer is deleted right
        // after the stack answers.
        long mExtParasBufID =  SciXBuffer.XBufCreate("mExtParasBufID");

        SciXBuffer.XBufAddStr(mExtParasBufID, 0, strAudioIp);

        SciXBuffer.XBufAddUInt(mExtParasBufID, 1, dwudioPort);

        SciXBuffer.XBufAddStr(mExtParasBufID, 2, strVideoIp);

        SciXBuffer.XBufAddUInt(mExtParasBufID, 3, dwVideoPort);

        stopRingTone();
        stopVibrate();
        SciCall.videoAnswerWithExtParas(sessionId, 0L, mExtParasBufID);
        SciXBuffer.XBufDelete(mExtParasBufID);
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
        // Builds the same windows that getRemoteWin and getLocalWin would, then asks the stack to
        // add video to the call.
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

        // Agrees to the peer's request with the given windows; rejectAddingVideo is the refusing
        // counterpart.
        SciCall.agreeAddVideo(sessionId,wndRemote,wndLocal);
    }
    
    /**
     * Set screen & kernel & CPU frequency info.
     * 
     * @return the result code of SciCall.setSystemInfo.
     */
    private static int setScreenKernelCpuFrequencyInfo() {
        int[] screen = getScreenSizeInfo();
        // Passes the core count, the maximum CPU frequency and the screen width and height, with
        // the width being the larger side.
        int ret = SciCall.setSystemInfo(getKernelAmount(), getCpuFrequency(), screen[0], screen[1]);

        return ret;
    }

    private static int[] getScreenSizeInfo() {
        int[] screen = new int[2];
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Width and height are swapped when needed, so the longer side is reported as width
        // whatever the rotation. For example, a 720 by 1280 portrait display is reported as width
        // 1280 and height 720.
        if (screenHeight > screenWidth) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }
        screen[0] = screenWidth;
        screen[1] = screenHeight;
        return screen;
    }
    
    private static int getKernelAmount() {
        // The file holds the highest CPU index, so the count is that value plus 1; for example,
        // "7" gives 8. The default of 1 stays when nothing is read or an IOException occurs.
        int iKernelAmount = 1;

        Process pp;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            // Runs cat in a child process and reads only the first line of its output.
            pp = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/kernel_max");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String SysInfoStr = input.readLine();
            if (SysInfoStr != null) {
                iKernelAmount = Integer.valueOf(SysInfoStr) + 1;
            }
        } catch (IOException ioEx) {
            LogApi.d(TAG, "CallApi getKernelAmount: failed to getKernelAmount, use the default value: single kernel");
            iKernelAmount = 1;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "getKernelAmount:input close failed, error message:" + e.getMessage());
                }
            }
        }

        return iKernelAmount;
    }

    private static int getCpuFrequency() {
        // The default 800000 is read as kHz, matching the 800M in the log message; a value read
        // from the file is used as is.
        int iCPUFreq = 800000;

        Process pp;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String SysInfoStr = input.readLine();
            if (SysInfoStr != null) {
                iCPUFreq = Integer.valueOf(SysInfoStr);
            }
        } catch (Exception e) {
            LogApi.d(TAG, "CallApi getCpuFrequency: failed to getCpuFrequency, use the default value: 800M");
            iCPUFreq = 800 * 1000;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogApi.d(TAG, "CallApi getKernelAmount: failed to close LineNumberReader.");
                }
            }
        }

        return iCPUFreq;
    }

    private static void startRingTone(long sessionId) {
        // Any alert info type outside 8 to 13 keeps this default name.
        String RingToneName = "ring";
        
        if (true == isPlayTone) {
        
            // A previous ring player is stopped first, so only one ring plays.
            stopRingTone();
            
            String packageName = mContext.getPackageName();
            // alerting info types 8..13 select the ring patterns 1..6
            int iAlertingType = SciCall.getAlertInfoType(sessionId);            
            if (8 == iAlertingType) {
                RingToneName = "pattern1";
            } 
            else if (9 == iAlertingType) {
                RingToneName = "pattern2";
            } 
            else if (10 == iAlertingType) {
                RingToneName = "pattern3";
            } 
            else if (11 == iAlertingType) {
                RingToneName = "pattern4";
            } 
            else if (12 == iAlertingType) {
                RingToneName = "pattern5";
            } 
            else if (13 == iAlertingType) {
                RingToneName = "pattern6";
            } 
                       
            // The tone is looked up by name among the app's raw resources; 0 means no such
            // resource, and nothing plays.
            int ringToneId = mContext.getResources().getIdentifier(
                    RingToneName, "raw", packageName);
    
            // SCO audio is switched on before the player is built and off again right after it
            // starts. Below SDK 14 an enabled adapter is enough; from 14 on, a connected profile
            // is required, since getProfileConnectionState exists only from that level.
            if (Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()) {
                    _CallApi.turnBluetoothSco(true);
                }
            } else {
                if(_CallApi.isBluetoothConnected()) {
                    _CallApi.turnBluetoothSco(true);
                }
            }    
    
            if (ringToneId != 0) {
    
                // The ring stream is the default. With Bluetooth or a wired headset, the voice
                // call stream is used instead.
                int iStreamType = AudioManager.STREAM_RING;
    
                if(Build.VERSION.SDK_INT < 14) {
                    if (_CallApi.isBluetoothAvailable()
                            || audioManager.isWiredHeadsetOn()) {
                         iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                } else {
                    if (_CallApi.isBluetoothConnected()
                            || audioManager.isWiredHeadsetOn()) {
                         iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                }
    
                mediaPlayerRing = createRingToneFromRaw(
                        mContext, ringToneId, iStreamType);
                
                if(mediaPlayerRing != null) {
                    mediaPlayerRing.start();
                } else {
                    LogApi.d(TAG,"startRingTone mediaPlayerRing is null.");
                }
            } else {
                LogApi.d(TAG, "startRingTone get ringToneId failed.");
            }
            if(Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                }
            } else {
                if(_CallApi.isBluetoothConnected()){
                    _CallApi.turnBluetoothSco(false);
                }
            }
        }
    }

    private static void stopRingTone() {
        
        // Releases the player only when it reports playing, so a prepared but idle player stays in
        // the field. If isPlaying throws, the field is replaced by a new, unprepared MediaPlayer
        // and nothing is released.
        if (mediaPlayerRing != null) {
            boolean isPauseBeforeError = false;
            
            try{
                isPauseBeforeError = mediaPlayerRing.isPlaying();
            } catch(IllegalStateException e) {
                mediaPlayerRing = null;
                mediaPlayerRing = new MediaPlayer();
            }
            
            if (isPauseBeforeError) {          
                mediaPlayerRing.pause();
                mediaPlayerRing.stop();
                mediaPlayerRing.release();
                mediaPlayerRing = null;
            }
        }
    }

    private static void startVibrate() {
        if (true == isPlayTone) {
            // Gets the vibrator each time, cancels any running pattern, then starts a pattern that
            // repeats from index 0 until stopVibrate cancels it.
            vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
             stopVibrate();
             //the vibrate time is 1000ms, and interval time is 1000ms
             vibrator.vibrate(new long[] { 1000, 1000 }, 0);
        }
    }

    private static void stopVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private static void notifyCallIncoming(long sessionId) {
        LogApi.d(TAG,"notifyCallIncoming ringerMode: ." + audioManager.getRingerMode());
        // Silent mode stops ring and vibration, and vibrate mode only vibrates. Normal mode rings,
        // and also vibrates when the system says the ringer should vibrate. Any other mode only
        // rings.
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            stopVibrate();
            stopRingTone();
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            startVibrate();
            break;
        case AudioManager.RINGER_MODE_NORMAL:
            startRingTone(sessionId);
            if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                startVibrate();
            }
            break;
        default:
            startRingTone(sessionId);
            break;

        }
    }

    private static void startRingbackTone() {
        // Same shape as startRingTone: the ringback resource is found by name, SCO is on around
        // building the player, and the stream is chosen by headset state.
        if (true == isPlayTone) {

            stopRingbackTone();
            String packageName = mContext.getPackageName();
            int ringbackToneId = mContext.getResources().getIdentifier("ringback", "raw", packageName); 
            
            if (Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()) {
                    _CallApi.turnBluetoothSco(true);
                    }
            } else {
                if(_CallApi.isBluetoothConnected()) {
                    _CallApi.turnBluetoothSco(true);
                    }
            }    
            
            if (ringbackToneId != 0) {
            	
            	int iStreamType = AudioManager.STREAM_RING;
            	
                if(Build.VERSION.SDK_INT < 14) {
                    if (_CallApi.isBluetoothAvailable()
                                || audioManager.isWiredHeadsetOn()) {
                        iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                } else {
                    if (_CallApi.isBluetoothConnected()
                                || audioManager.isWiredHeadsetOn()) {
                        iStreamType = AudioManager.STREAM_VOICE_CALL;
                    }
                }
                
                // Two named models play the ringback on the system stream instead of the chosen
                // one.
                if (!Build.MODEL.equalsIgnoreCase("HTC X720d") && !Build.MODEL.equalsIgnoreCase("GH800")) {
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, ringbackToneId, iStreamType);
                } else {
                    // these devices play the ringback tone on the system stream
                    LogApi.d(TAG, "startRingbackTone creat system stream");
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, ringbackToneId, AudioManager.STREAM_SYSTEM);
                }
                
                if(mediaPlayerRingback != null) {
                    mediaPlayerRingback.start();
                }
            }
            
            if(Build.VERSION.SDK_INT < 14) {
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                        }
            } else {
                if(_CallApi.isBluetoothConnected()){
                        _CallApi.turnBluetoothSco(false);
                }
            }
        }
    }

    private static boolean isAdaptedPhone () {
        boolean isSpecialPhone =  false;
        
        // The named models get no scheduled local ringback and no ringback on alert, and the
        // pending ringback task is not removed for them.
        if (Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("M030")) {
            isSpecialPhone = true;
        } 
        
        LogApi.d(TAG, "isAdaptedPhone currrent device is " + Build.MODEL + " isSpecialPhone "
                + isSpecialPhone);
        
        return isSpecialPhone;
    }

    private static void stopRingbackTone() {
        
        if (mediaPlayerRingback != null) {
            boolean isPauseBeforeError = false;
            
            try {
                isPauseBeforeError = mediaPlayerRingback.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerRingback = null;
                mediaPlayerRingback = new MediaPlayer();
            }
            
            if (isPauseBeforeError) {
                mediaPlayerRingback.pause();
                mediaPlayerRingback.stop();
                mediaPlayerRingback.release();
                mediaPlayerRingback = null;
            }
        } 
    }

    private static MediaPlayer createRingToneFromRaw(
            Context context, int resId, int streamType) {
        // Returns a prepared, looping player, or null if the resource cannot be opened or the
        // player fails to prepare.
        AssetFileDescriptor afd = null;
        MediaPlayer mediaPlayer = null;
        try {
            afd = context.getResources().openRawResourceFd(resId);

            if (afd != null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // Closed right after setDataSource; the finally block closes it a second time.
                afd.close();

                // The ring stream is never set explicitly and is left to the player's default.
                // Every other stream type is applied before prepare, as MediaPlayer requires.
                if(streamType != AudioManager.STREAM_RING) {
                    mediaPlayer.setAudioStreamType(streamType);
                }

                // Looping means the tone repeats until a stop method ends it or, for the call-wait
                // and end tones, a posted task does.
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            } else {
                return null;
            }
        } catch (IOException e) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException es) {
                LogApi.e(TAG, "createRingToneFromRaw IOException IllegalStateException " + es);
            }
            mediaPlayer.release();
            LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
            return null;
        } catch (IllegalArgumentException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            LogApi.e(TAG, "createRingToneFromRaw IllegalArgumentException" + e);
            return null;
        } catch (SecurityException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            LogApi.e(TAG, "createRingToneFromRaw SecurityException" + e);
            return null;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "createRingToneFromRaw IOException" + e);
                }
            }
        }
        return mediaPlayer;
    }

    private static void startCallWaitTone() {
        // Replaces any current call-wait player. It plays on the voice call stream and does not
        // check isPlayTone.
        stopCallWaitTone();
        String packageName = mContext.getPackageName();
        int ringBackToneId = mContext.getResources().getIdentifier("callwait", "raw", packageName); 
        
        if (ringBackToneId != 0) {
            mediaPlayerCallWait = createRingToneFromRaw(
                mContext, ringBackToneId, AudioManager.STREAM_VOICE_CALL);
            
            if(mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }
        }
    }

    private static void stopCallWaitTone () {
       
        // Stops and releases without checking isPlaying, so it also clears a player that was
        // prepared but never started.
        if (mediaPlayerCallWait != null ) {
            mediaPlayerCallWait.stop();
            mediaPlayerCallWait.release();
            mediaPlayerCallWait = null;
        }
    }

    private static void startTerminateTone(long terminateReason) {
        // Any earlier end tone is stopped before a new one is chosen.
        stopTerminateTone();
        String packageName = mContext.getPackageName();
        int terminateToneId = 0;
        
        // pick the tone by the reason the call ended
        switch ((int)terminateReason) {
        // Reason 0 plays the normal end tone, 1 and 4 the failure tone and 2 the busy tone,
        // matching the SESSION_TERMINATED constants. Reason 5 and any other value leave the id at
        // 0, so no tone plays and audio is restored at once.
        case 0:
            terminateToneId = mContext.getResources().getIdentifier("term", "raw", packageName);
            break;
        case 1:
        case 4:
            terminateToneId = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
            break;
        case 2:
            terminateToneId = mContext.getResources().getIdentifier("busy", "raw", packageName);
            break;
        default:     
            break;
        }
        
        // When no tone starts, the saved audio settings are restored here; otherwise the task
        // posted by isPlayTerminateToneSuccessfully restores them later.
        if(!isPlayTerminateToneSuccessfully(terminateToneId)) {
            restoreSystemAudioConfig();
        }
    }
    
    private static boolean isPlayTerminateToneSuccessfully(int term_tone_id) {
        // Plays only for a found resource while isPlayTone is on. Without the speaker, the mode
        // becomes MODE_IN_CALL and SCO is turned on if Bluetooth is enabled; SCO is switched off
        // again right after the tone starts.
        if (term_tone_id != 0 && true == isPlayTone) {
            
            mediaPlayerTerminate = createRingToneFromRaw(
                mContext, term_tone_id, AudioManager.STREAM_VOICE_CALL);
            
            if(mediaPlayerTerminate != null) {
                if(!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    if(_CallApi.isBluetoothAvailable()){
                        _CallApi.turnBluetoothSco(true);
                            }
                }
                mediaPlayerTerminate.start();
                // After CALL_TERM_TONE_PLAY_TIME (2500 ms), the tone stops and the system audio is
                // restored.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        stopTerminateTone();
                        restoreSystemAudioConfig();
                    }
                },CALL_TERM_TONE_PLAY_TIME);
                
                if(_CallApi.isBluetoothAvailable()){
                    _CallApi.turnBluetoothSco(false);
                        }
                return true;
            }
        } 
        
        return false;
    }
    
    private static void stopTerminateTone () {

        // Same release rule as stopRingTone: only a playing player is released.
        if (mediaPlayerTerminate != null) {
            boolean isPauseBeforeError = false;
            
            try {
                isPauseBeforeError = mediaPlayerTerminate.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayerTerminate = null;
                mediaPlayerTerminate = new MediaPlayer();
            }
            
            if (isPauseBeforeError) {
                mediaPlayerTerminate.pause();
                mediaPlayerTerminate.stop();
                mediaPlayerTerminate.release();
                mediaPlayerTerminate = null;
            }
        } 
    }

    private static void receiveCallSessionInvitation(long sessionId,
            boolean isPeerOfferVideo, boolean isConf, boolean bWithSDP,
            String peerDisplayName, String peerUri, String peerContactNumber,
            String pcFeatureCapsUri, String pcReferredByUri, String pcPAsstSrvNum) {
        
        LogApi.d(TAG, "CallApi receiveCallSessionInvitation: Receive call invitation from " +
                peerContactNumber + "isEnteredConference: " +
                	        isEnteredConference + " bWithSDP: " + bWithSDP + 
                	        " pcFeatureCapsUri : " + pcFeatureCapsUri + 
                	        "pcReferredByUri : " + pcReferredByUri);
        
        // The invitation is ended at once and not recorded, so no invitation broadcast follows.
        if (isEnteredConference) {
            // Reject all incoming invitations in conference
            _CallApi.terminateCall(sessionId);
        } else {
            // With a foreground audio call, only the call-wait tone plays. Otherwise music is
            // paused, locks are taken, any end tone stops, the system audio settings are saved
            // and, if enabled, the ring starts.
            if (SciCall.existFgAudioCall()) {
                _CallApi.startCallWaitTone();
            } else {
                // Pause the music player
                _CallApi.pausePlayingMusic();
                _CallApi.acquireKeyguardWakeWifiLocks();
                _CallApi.stopTerminateTone();
                _CallApi.saveCurentAudioConfig();
                
                if(true == isPlayIncomingRing) {
                    _CallApi.notifyCallIncoming(sessionId);
                }
            }
            
            // Save the session which is initiated by peer
            PeerInfo peer = new PeerInfo(peerDisplayName,
                    peerContactNumber, peerUri);
            // Media type 1 and session type 6 when the peer offers video, otherwise 0 and 3. The
            // stack's id is stored directly, and !bWithSDP is passed where initCallSession passes
            // false.
            CallSession session = new CallSession(
                    0, isPeerOfferVideo ? 1 : 0,
                    isPeerOfferVideo ? 6 : 3,
                    peer, sessionId,
                    2, true, isConf,
                    !bWithSDP, false, null);
            
            session.setFeatureCapsUri(pcFeatureCapsUri);
            session.setReferredByUri(pcReferredByUri);
            session.setPAsstSrvNum(pcPAsstSrvNum);
            
            // History-info numbers are copied by index; the list stays null when the count is 0.
            int mHiInfoCount = SciCall.getHiInfoCount(sessionId);
            session.setRingtype(sessionId);
            List<String> pcHiInfoNumsList = null;

            if (mHiInfoCount != 0) {
                pcHiInfoNumsList = new ArrayList<String>();

                for (int i = 0; i < mHiInfoCount; i++) {
                    pcHiInfoNumsList.add(SciCall.getHiInfoNumber(sessionId, i));
                }

                LogApi.d(TAG,
                        "CallApi receiveCallSessionInvitation:  History-info Numbers:  "
                                + pcHiInfoNumsList.toString());
            }

            session.setHistoryInfoNumList(pcHiInfoNumsList);
            // The auto answer and nurse flags are read from the stack before the session is
            // recorded and broadcast.
            session.setAutoAnswer(SciCall.getAnswerMode(sessionId));
            session.setNurse(SciCall.getNurse(sessionId));
            
            LogApi.d(TAG, "CallApi receiveCallSessionInvitation isNurse:" + session.isNurse());
            // Record the call session
            recordCallSession(session);
            
            // Send broadcast to process by user
            sendCallInvitationBroadcast(session);
        }
    }

    /**
     * Pause music player.
     */
    private static void pausePlayingMusic() {
        // Acts only while music is playing. It requests transient focus with ducking, logging the
        // result only, then broadcasts a pause command and a media stop key release to any player
        // listening.
        if (audioManager.isMusicActive()) {
            int result = audioManager.requestAudioFocus(
                null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogApi.d(TAG,"CallApi pausePlayingMusic: AudioManager Request Audio Success");
            } else {
                LogApi.d(TAG,"CallApi pausePlayingMusic: AudioManager Request Audio Failed");
            }
                      
            Intent intentMusicCmd = new Intent("com.android.music.musicservicecommand.togglepause");
            intentMusicCmd.putExtra("command", "pause");
            mContext.sendBroadcast(intentMusicCmd);
            
            Intent intentMusicButtonXT800 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEventMusicButtonXT800  = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
            intentMusicButtonXT800.putExtra(Intent.EXTRA_KEY_EVENT, keyEventMusicButtonXT800);
            mContext.sendBroadcast(intentMusicButtonXT800);
        }
    }

    /**
     * Does nothing when isSupWakeLock is false. The keyguard is disabled only when
     * isWakeWithoutUnLock is false. ACQUIRE_CAUSES_WAKEUP turns the screen on as the full wake
     * lock is taken. Each call first releases the locks held from an earlier call, then creates
     * new lock objects.
     */
    private static void acquireKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "acquireKeyguardWakeWifiLocks is not Support WakeLock");
        } else {
            LogApi.d(TAG,"CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks is called");
            // Locks from an earlier call are dropped first, so repeated calls do not pile up lock
            // holds.
            releaseKeyguardWakeWifiLocks();
            /* unlock the keyguard */
            if (!isWakeWithoutUnLock){
                KeyguardManager keygrdMgr = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keygrdMgr.newKeyguardLock(TAG + " CallApi");
    
                keyguardLock.disableKeyguard();
            }
            /* wake up the device */
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG + " CallApi");
            wakeLock.acquire();
    
            /* lock wifi */
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // WIFI_MODE_FULL keeps the Wi-Fi radio active while the call runs.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG + " CallApi");
            wifiLock.acquire();
        }
    }

    private static void releaseKeyguardWakeWifiLocks() {
        if (!isSupWakeLock) {
            LogApi.d(TAG, "releaseKeyguardWakeWifiLocks is not Support WakeLock");
        } else {
            // The keyguard is re-enabled only while isWakeWithoutUnLock is still false. Wake and
            // Wi-Fi locks are released only while held, and a lock that is not held keeps its
            // field.
            if (!isWakeWithoutUnLock && null != keyguardLock) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
    
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
    
            if (null != wifiLock && wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }
    }

    private static void saveCurentAudioConfig() {
        // Saves the current system audio settings through SciAudioManager;
        // restoreSystemAudioConfig later calls restoreSysCfg.
        SciAudioManager.saveSysCfg(mContext);
    }

    private static void receiveCallSessionAlerted(long sessionId, boolean isNetworkAudio, boolean bHasNetVideo) {
        LogApi.d(TAG, "CallApi receiveCallSessionAlerted: receiveCallSessionAlerted, sessionId: " + sessionId);

        // The pending local ringback task is dropped, so from here on the alert decides about
        // ringback; the named models skip this.
        if (!isAdaptedPhone()) {
            LogApi.d(TAG, "receiveCallSessionAlerted currrent device is " + Build.MODEL);
            handler.removeCallbacks(playLocalRingBack);
        }

        // 对端已经产生回铃音，则终端不需要播放本地回铃音
        if (isNetworkAudio) {
            // Early media from the network replaces the local ringback.
            stopRingbackTone();
            isPlayBackTone = false;
        }

        // 对端无回铃音、非适配终端且本地回铃音未播放时，启动本地回铃音
        if (!isNetworkAudio && !isAdaptedPhone() && !isPlayBackTone) {
            // Without early media, the local ringback starts unless it already runs or the device
            // is one of the named models. For example, a first alert with no network audio starts
            // it, and a second alert finds isPlayBackTone true and leaves it alone.
            startRingbackTone();
            isPlayBackTone = true;
        }

        updateCallSessionOnAlerted(sessionId, isNetworkAudio, bHasNetVideo);
    }

    private static void receiveCallSessionOutgoing(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallSessionOutgoing: receiveCallSessionOutgoing, sessionId: " + sessionId);

        updateCallSessionOnOutgoing(sessionId);
    }

    private static void updateCallSessionOnAlerted(long sessionId, boolean isNetworkAudio, boolean bHasNetVideo) {
        // The type becomes video with network video and audio with network audio only, and stays
        // as it was with neither.
        CallSession session = callSessionsHash.get(sessionId);

        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnAlerted session is null.");
        } else {

            if (bHasNetVideo) {
                session.setType(1);
            } else if (isNetworkAudio) {
                session.setType(0);
            }
            // 保存SIP Q850Cause,从SDK获取
            long sipQ850Cause = SciCall.getQ850Cause(sessionId);
            LogApi.i(TAG, "updateCallSessionOnAlerted sessionId : " + sessionId + ", sipQ850Cause : " + sipQ850Cause);

            // Status 3 (alerting) is set, along with the early media flag and the Q.850 cause
            // fetched from the stack.
            int oldStatus = session.getStatus();
            session.setStatus(3);
            session.setWithEarlyMedia(isNetworkAudio);

            session.setQ850Cause(sipQ850Cause);

            sendCallStatusChangedBroadcast(session, oldStatus, 3);
        }
    }

    private static void updateCallSessionOnOutgoing(long sessionId) {

        // Marks the session outgoing (status 1); an unknown id is only logged.
        if (null == callSessionsHash) {
            LogApi.d(TAG, "updateCallSessionOnOutgoing callSessionsHash is null.");
            return;
        }

        CallSession session = callSessionsHash.get(sessionId);

        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnOutgoing session is null.");
        } else {
            int oldStatus = session.getStatus();
            session.setStatus(1);

            sendCallStatusChangedBroadcast(session, oldStatus, 1);
        }
    }

    private static void receiveCallSessionAccepted(long sessionId, boolean isVideoCall, String pcFeatureCapsUri) {
        LogApi.d(TAG, "CallApi receiveCallSessionAccepted: receiveCallSessionAccepted, sessionId: " + sessionId
                + "isVideoCall: " + isVideoCall + " pcFeatureCapsUri : " + pcFeatureCapsUri);

        // An id not in the map means the session has already ended, and the event is dropped
        // without stopping any tone.
        if (!callSessionsHash.containsKey(sessionId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionAccepted: the session is termed " + sessionId);
            return;
        } else {
            stopCallWaitTone();
            stopRingbackTone();
            stopRingTone();
            stopVibrate();

            // On two named models the audio mode switches to in-communication, or to in-call below
            // SDK 11.
            setAudioModeInComunication();
            // 被叫
            if (!SciCall.isCaller(sessionId)) {
                // 视频通话且未插入有线耳机时打开免提
                if (1 == SciCall.getCallType(sessionId) && !audioManager.isWiredHeadsetOn()) {
                    // For the callee only, a video call without a wired headset turns the speaker
                    // on. The caller keeps the routing set when the call started.
                    setSpeakerphoneOn(true);
                } else {
                    setSpeakerphoneOn(false);
                }
            }
        }

        updateCallSessionOnAccepted(sessionId, isVideoCall, pcFeatureCapsUri);
    }

    private static void updateCallSessionOnAccepted(long sessionId, boolean isVideoCall, String pcFeatureCapsUri) {
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnAccepted session is null.");
        } else {
            int oldStatus = session.getStatus();
            // A session auto-accepted by updateCallSessionOnTerm is in status 8 (answering);
            // listeners see it move from 2 (incoming) instead.
            if (oldStatus == 8) {
                oldStatus = 2;
            }

            // Status 4 (connected) is set, and the current time is stored as the occur date used
            // for the call log.
            session.setStatus(4);
            session.setOccurDate(System.currentTimeMillis());
            session.setFeatureCapsUri(pcFeatureCapsUri);

            // Detail types 3, 5 and 6 set the final origin type and type from whether video was
            // accepted; any other detail type keeps the values set earlier.
            switch (session.getDetailsType()) {
            case 3:
                session.setOriginType(1);
                session.setType(0);
                break;
            case 5:
                if (isVideoCall) {
                    session.setOriginType(5);
                    session.setType(1);
                } else {
                    session.setOriginType(2);
                    session.setType(0);
                }
                break;
            case 6:
                session.setOriginType(isVideoCall ? 4 : 1);
                session.setType(isVideoCall ? 1 : 0);
                break;
            default:
                break;
            }
            sendCallStatusChangedBroadcast(session, oldStatus, 4);
        }
    }

    private static void setAudioModeInComunication() {
        // 仅对部分机型设置通话音频模式
        if (Build.MODEL.equalsIgnoreCase("GT-I9103") || Build.MODEL.equalsIgnoreCase("M030")) {
        	LogApi.d(TAG, "setAudioModeInComunication currrent device is " + Build.MODEL);
            // SDK 11 及以上使用 MODE_IN_COMMUNICATION，否则使用 MODE_IN_CALL
            if (Build.VERSION.SDK_INT >= 11) {
                LogApi.d(SciCallCb.class.getName(), "Android 11 or bigger");
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                LogApi.d(SciCallCb.class.getName(), "Android smaller 11");
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    protected static void setIsNeedAddCalllog(boolean isAdd) {
        isNeedAddCalllog = isAdd;
    }

    protected static boolean isNeedAddCalllog() {
        return isNeedAddCalllog;
    }

    private static void receiveCallSessionTerminated(long sessionId, long reason, long sipCause, long dwSipStatusCode,
            long q850Cause, String warningText, String reasonText) {
        LogApi.d(TAG, "CallApi receiveCallSessionTerminated: receiveCallSessionTerminated, sessionId: " + sessionId
                + " sipCause: " + sipCause);

        // A missing map or an unknown id means the session has already ended, so nothing is
        // stopped or restored.
        if (callSessionsHash == null || !callSessionsHash.containsKey(sessionId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: the session has already termed ");
            return;
        }

        // Only logs; termination continues even inside a conference with other calls.
        if (1 < getCallSessionAmount() && isEnteredConference) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: sessionId: " + sessionId + " getCallSessionAmount(): "
                    + getCallSessionAmount() + " isEnteredConference: " + isEnteredConference + ", now no return!!!!");
        }

        // Every local tone and the vibration stop before the session is examined.
        stopCallWaitTone();
        stopRingbackTone();
        stopRingTone();
        stopVibrate();

        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "receiveCallSessionTerminated session is null.");
        } else {
            // 通话建立状态和拨打状态下收到对端挂断，播放提示音
            if ((session.getStatus() == 4
                    || session.getStatus() == 5
                    || session.getStatus() == 6
                    || session.getStatus() == 1 || session.getStatus() == 3)
                    && session.isTerminatedByPeer() && !ConferenceApi.isConferenceEstablished()) {
                // A peer hang-up while connected, on hold, held, outgoing or alerting plays an end
                // tone chosen by the mapped reason, unless a three-way conference is established.
                // Every other case restores the system audio right away.
                startTerminateTone(reason);
            } else {
                // 恢复系统配置
                restoreSystemAudioConfig();
            }
            // 记录错误码
            if (4L == reason) {
                // Reasons 4 and 5 keep their own error codes. Every other reason, including 0, is
                // stored as error 1 and replaces any earlier code.
                LogApi.d(TAG, "receiveCallSessionTerminated reason:" + reason);
                session.setErrCode(4);
            } else if (5L == reason) {
                LogApi.d(TAG, "receiveCallSessionTerminated reason:" + reason);
                session.setErrCode(5);
            } else {
                LogApi.d(TAG, "receiveCallSessionTerminated old errcode:" + session.getErrCode());
                session.setErrCode(1);
            }
            // 保存SIP Cause
            session.setSipCause(sipCause);
            // 保存SIP Q850Cause,从参数获取
            session.setQ850Cause(q850Cause);
            // 保存SIP Warning
            session.setWarningText(warningText);
            // 保存SIP ReasonText
            session.setReasonText(reasonText);

            // 保存SIP Status Code
            session.setSipStatusCode(dwSipStatusCode);

            // 当前只剩下最后一路（即将销毁），释放WIFI等
            if (1 == SciCall.getCallCount()) {
                // The locks are released when the stack reports a single call.
                releaseKeyguardWakeWifiLocks();
            }

            // Must run before the removal below, because updateCallSessionOnTerm looks the session
            // up in the map and walks the map for waiting calls.
            updateCallSessionOnTerm(sessionId);
            // Any termination clears the conference flag, even the end of one of several calls.
            isEnteredConference = false;

            callSessionsHash.remove(sessionId);
        }
    }

    private static void updateCallSessionOnTerm(long sessionId) {
        LogApi.d(TAG, "CallApi updateCallSessionOnTerm: sessionId " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnTerm session is null.");
            return;
        } else {
            // The old status is read before it is overwritten, for the broadcast at the end.
            int oldStatus = session.getStatus();

            // 提取通话时长
            int duration = 0;
            // Duration is measured only for sessions ending while connected or on hold; all others
            // are logged with 0.
            if (session.getStatus() == 4
                    || session.getStatus() == 5) {
                duration = session.calcDuration();
            }

            // Set to 0 (idle) before the map walk, so the ending session itself is never taken for
            // a waiting call.
            session.setStatus(0);

            // 本端挂断时，接听处于等待中的来电
            for (Iterator<Long> iterator = callSessionsHash.keySet().iterator(); iterator.hasNext();) {
                // After a local hang-up, every session still in status 2 (incoming) is answered
                // with accept(0) and marked 8 (answering). After a peer hang-up, waiting calls
                // keep ringing.
                CallSession sessionInHash = callSessionsHash.get(iterator.next());
                if (sessionInHash.getStatus() == 2
                        && (false == session.isTerminatedByPeer())) {
                    sessionInHash.accept(0);
                    sessionInHash.setStatus(8);
                }
            }

            // 写入sys Call log表
            if ((CallLogs.getInstance() != null) && isCallLogInsertSysDb
                    && (200L != session.getSipCause())
                    && !ConferenceApi.isConferenceEstablished()) {
                // 对呼叫号码进行处理
                String peerNumber = session.getPeer().getNumber();
                
                // Incoming sessions take the URI and two more SIP values from the session's stored
                // SIP content and also write that URI back into the peer; outgoing sessions use
                // the peer's URI.
                String uri;
                String paiUri = null;
                String paiSipUri = null;
                if (session.isInComing()) {
                    uri = session.getSipContent(0);
                    session.getPeer().setUri(uri);
                    paiUri = session.getSipContent(1);
                    paiSipUri = session.getSipContent(3);
                } else {
                    uri = session.getPeer().getUri();
                }
                
                // A SIP prefix and any domain are cut, so only the user part is logged. For
                // example, "sip:1001@host" becomes "1001".
                String temp = "sip:";
                if (peerNumber.startsWith(temp)) {
                    peerNumber = peerNumber.substring(temp.length());
                }
                temp = "@";
                if (-1 != peerNumber.indexOf(temp)) {
                    peerNumber = peerNumber.substring(0, peerNumber.indexOf(temp));
                }

                // Config item 72 equal to "1" turns on the parallel-fork check.
                String bSuptMultiDev = LoginApi.getConfig(72, Integer.MAX_VALUE);
                if (null != bSuptMultiDev && bSuptMultiDev.equals("1")) {
                    LogApi.i(TAG,
                            "updateCallSessionOnTerm support Multi-Dev, ReasonText : " + session.getReasonText());
                    String reasonText = session.getReasonText();
                    // A release caused by another device of the same account accepting the call
                    // writes no log entry.
                    if (!TextUtils.isEmpty(reasonText) && reasonText.contains("SCSCF released the session because of parallel fork")) {
                        LogApi.i(TAG,
                                "updateCallSessionOnTerm the invitation has been accepted by another callee with the same account, SDK should not add a calllog");
                        setIsNeedAddCalllog(false);
                    }
                }

                // Special video calls get no log entry.
                if (session.isSpVideoCall()) {
                    setIsNeedAddCalllog(false);
                }
                if (isNeedAddCalllog) {
                    boolean isUseSysCallLog = getIsUseSysCallLog();
                    // The system log takes number, name, type, duration and time; the app's own
                    // log also stores the URI and the two extra SIP values.
                    if (isUseSysCallLog) {
                        CallLogs.getInstance().insertCallLogRecord(peerNumber, session.getPeer().getName(),
                                session.getDetailsType(), duration, session.getOccurDate());
                    } else {
                        CallLogs.getInstance().insertCallLogRecord(peerNumber, session.getPeer().getName(), uri,
                                session.getDetailsType(), duration, session.getOccurDate(), paiUri, paiSipUri);
                    }
                }
            }
            // Reset for the next termination, whether or not a record was written.
            setIsNeedAddCalllog(true);
            sendCallStatusChangedBroadcast(session, oldStatus, 0);
        }
    }

    private static void restoreSystemAudioConfig() {
        // Acts only when the stack has at most one call and no circuit-switched call is active, so
        // ending one of two calls keeps the call audio.
        if (1 >= SciCall.getCallCount() && !SciCall.existCSCall()) {
            // The stack's settings are saved and then cleared before the system ones come back.
            // With app speaker control, the saved system settings are not restored.
            SciAudioManager.saveSdkCfg(mContext);

            SciAudioManager.clearSdkCfg(mContext);
            if (!appCtrlSpeakerFlag) {
                SciAudioManager.restoreSysCfg(mContext);
            }

            // Normal mode, dropped focus and the speaker off complete the exit from call audio.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.abandonAudioFocus(null);
            LogApi.d(TAG, "exit RCS call set speaker phone off");
            setSpeakerphoneOn(false);
        }
    }

    private static void receiveCallSessionHoldResult(long sessionId, long result) {
        LogApi.d(TAG, "CallApi reveiveCallSessionHoldResult: reveiveCallSessionHoldResult, sessionId: " + sessionId);

        updateCallSessionOnHoldResult(sessionId, result);
    }

    private static void updateCallSessionOnHoldResult(long sessionId, long result) {
        // While a three-way conference is established, hold results are ignored.
        if (ConferenceApi.isConferenceEstablished()) {
            LogApi.d(TAG, "CallApi reveiveCallSessionUnholdResult: 3pty conference, sessionId: " + sessionId);
            return;
        }
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnHoldResult session is null.");
        } else if (result == 0L) {
            int oldStatus = session.getStatus();
            session.setStatus(5);
            sendCallStatusChangedBroadcast(session, oldStatus, 5);
        } else {
            // A failed hold still sets status 5 but reports the old status as both old and new.
            int oldStatus = session.getStatus();
            session.setStatus(5);
            sendCallStatusChangedBroadcast(session, oldStatus, oldStatus);
        }
    }

    private static void receiveCallSessionUnholdResult(long sessionId, long result, boolean bHeld) {
        LogApi.d(TAG, "CallApi reveiveCallSessionUnholdResult: reveiveCallSessionUnholdResult, sessionId: " + sessionId
                + " bHeld: " + bHeld);

        if (ConferenceApi.isConferenceEstablished()) {
            return;
        }

        updateCallSessionOnUnholdResult(sessionId, result, bHeld);
    }

    private static void updateCallSessionOnUnholdResult(long sessionId, long result, boolean bHeld) {
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnUnholdResult session is null.");
        } else {
            // A successful unhold moves to 6 (held) when the peer still holds the call, else to 4
            // (connected). A failure reports no change.
            int oldStatus = session.getStatus();
            // 恢复成功
            if (result == 0L) {
                if (true == bHeld) {
                    session.setStatus(6);
                    sendCallStatusChangedBroadcast(session, oldStatus, 6);
                } else {
                    session.setStatus(4);
                    sendCallStatusChangedBroadcast(session, oldStatus, 4);
                }
            } else {
                sendCallStatusChangedBroadcast(session, oldStatus, oldStatus);
            }
        }
    }

    private static void receiveCallSessionHeld(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveCallSessionHeld: reveiveCallSessionHeld, sessionId: " + sessionId);

        updateCallSessionOnHeld(sessionId);
    }

    private static void updateCallSessionOnHeld(long sessionId) {
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnHeld session is null.");
        } else {
            int oldStatus = session.getStatus();
            // The peer put the call on hold, so the status becomes 6 (held).
            session.setStatus(6);
            sendCallStatusChangedBroadcast(session, oldStatus, 6);
        }
    }

    private static void receiveCallSessionUnheld(long sessionId, boolean bHold) {
        LogApi.d(TAG, "CallApi reveiveCallSessionUnheld:  reveiveCallSessionUnheld, sessionId: " + sessionId
                + " bHold: " + bHold);

        updateCallSessionOnUnheld(sessionId, bHold);
    }

    private static void updateCallSessionOnUnheld(long sessionId, boolean bHold) {
        CallSession session = callSessionsHash.get(sessionId);
        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnUnheld session is null.");
        } else {
            int oldStatus = session.getStatus();
            // bHold true means this side still holds the call, so the status becomes 5 (hold);
            // otherwise it becomes 4 (connected).
            if (true == bHold) {
                session.setStatus(5);
                sendCallStatusChangedBroadcast(session, oldStatus, 5);
            } else {
                session.setStatus(4);
                sendCallStatusChangedBroadcast(session, oldStatus, 4);
            }
        }
    }

    private static void receiveNetworkQualityNotification(long sessionId, long quality) {
        LogApi.d(TAG, "CallApi reveiveNetworkQualityNotification: Notify session network quality: " + quality);
        // Sent even when the id has no session; receivers then get a null session.
        sendCallQosReportBroadcast(callSessionsHash.get(sessionId), (int) quality);
    }

    private static void receiveVideoArrived(long sessionId, long dwPayload) {
        LogApi.d(TAG, "CallApi reveiveVideoArrived: Session video arrived, payload is " + dwPayload);

        sendVideoStreamArrivedBroadcast(callSessionsHash.get(sessionId), dwPayload);
    }

    private static void receiveResolutionChange(long sessionId, int iVideoType, int iWidth, int iHeight) {
        LogApi.d(TAG, "CallApi receiveResolutionChange: Session video resolution change, session " + sessionId
                + " VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight);

        sendResolutionChangeBroadcast(callSessionsHash.get(sessionId), iVideoType, iWidth, iHeight);
    }

    private static void receiveEncodeResolutionChange(long sessionId, int iVideoType, int iWidth, int iHeight,
            boolean bRestartCamera) {
        LogApi.d(TAG, "CallApi receiveEncodeResolutionChange: Session video resolution change, session " + sessionId
                + " VideoType:" + iVideoType + " width:" + iWidth + " height:" + iHeight + " restartCamera:"
                + bRestartCamera);

        sendEncodeResolutionChangeBroadcast(callSessionsHash.get(sessionId), iVideoType, iWidth, iHeight, bRestartCamera);
    }

    private static void receiveFirstFrameArrived(long sessionId) {
        LogApi.d(TAG, "CallApi receiveFirstFrameArrived: Session frame arrived");

        sendVideoFirstFrameArrivedBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveAssistFirstFrameArrived(long sessionId) {
        LogApi.d(TAG, "CallApi receiveAssistFirstFrameArrived: Session frame arrived");

        sendAssistFirstFrameArrivedBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveAudioDelay(int audiodelay) {
        // Audio delay reports carry no session and are forwarded as received.
        sendAudioDelayBroadcast(audiodelay);
    }

    private static void receiveNetStatusChange(long sessionId, int iNetStatus, int iStreamType) {
        // 0: 主视频流, 1: 辅流
        if (iStreamType == 0) {
            sendNetStatusChangeBroadcast(callSessionsHash.get(sessionId), iNetStatus);
        } else if (1 == iStreamType) {
            sendNetStatusChangeAssiantBroadcast(callSessionsHash.get(sessionId), iNetStatus);
        }
    }

    private static void receiveAddingVideoInvitation(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoInvitation: reveiveAddingVideoInvitation, sessionId: " + sessionId);

        // Any call-wait tone stops, then the call-wait tone plays again as a notice for the video
        // request.
        stopCallWaitTone();

        String packageName = mContext.getPackageName();
        int callWaitToneId = mContext.getResources().getIdentifier("callwait", "raw", packageName);

        // The timed stop is posted only when the resource exists. It calls stopCallWaitTone after
        // CALL_WAIT_TONE_PLAY_TIME (2000 ms) on whichever player is current then.
        if (callWaitToneId != 0) {
            mediaPlayerCallWait = createRingToneFromRaw(mContext, callWaitToneId, AudioManager.STREAM_VOICE_CALL);

            if (mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCallWaitTone();
                }
            }, CALL_WAIT_TONE_PLAY_TIME);
        }

        // The invitation broadcast always reports a change from type 0 to type 1.
        sendCallTypeChangeInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveStopPictureDisplayfinish(long sessionId) {
        LogApi.d(TAG, "CallApi receiveStopPictureDisplayfinish: receiveStopPictureDisplayfinish, sessionId: "
                + sessionId);

        sendStopPictureDisplayfinishBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveAssistantVideoAddReq(long sessionId) {
        LogApi.d(TAG, "CallApi receiveAssistantVideoAddReq: receiveAssistantVideoAddReq, sessionId: " + sessionId);

        sendAddAssistantVideoInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveAssistantVideoRmvReq(long sessionId) {
        LogApi.d(TAG, "CallApi receiveAssistantVideoRmvReq: receiveAssistantVideoRmvReq, sessionId: " + sessionId);

        sendRmvAssistantVideoInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveAssistantStatusChange(long sessionId, long assistStatus) {
        LogApi.d(TAG, "CallApi receiveAssistantStatusChange: receiveAssistantStatusChange, sessionId: " + sessionId);

        sendAssistantStatusChangeBroadcast(callSessionsHash.get(sessionId), assistStatus);
    }

    private static void receiveAssistantErrStatusChange(long sessionId, long assistStatus) {
        LogApi.d(TAG, "CallApi receiveAssistantStatusChange: receiveAssistantStatusChange, sessionId: " + sessionId);

        sendAssistantErrStatusChangeBroadcast(callSessionsHash.get(sessionId), assistStatus);
    }

    private static void receiveAddingVideoAccepted(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoAccepted: reveiveAddingVideoAccepted, sessionId: " + sessionId);
        stopCallWaitTone();
        // When no speaker, Bluetooth SCO or wired headset is active, the accepted video moves
        // audio to the speaker.
        if (!audioManager.isSpeakerphoneOn() && !audioManager.isBluetoothScoOn()
            && !audioManager.isWiredHeadsetOn()) {
            // set speaker phone on
            setSpeakerphoneOn(true);
        }
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "receiveAddingVideoAccepted session is null.");
            return;
        }
        // Type 1 (video), broadcast as a change from 0 to 1.
        session.setType(1);
        sendCallTypeChangedBroadcast(session, 0, 1);
    }

    // reject add video
    private static void receiveAddingVideoRejected(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoRejected: reveiveAddingVideoRejected, sessionId invalid: "
            + sessionId);
        stopCallWaitTone();
        CallSession session = callSessionsHash.get(sessionId);
        sendCallTypeChangeRejectBroadcast(session);
    }

    // cancelled add video
    private static void receiveAddingVideoCanceled(long sessionId) {
        LogApi.d(TAG, "CallApi receiveAddingVideoCanceled: receiveAddingVideoCanceled, sessionId invalid: "
            + sessionId);
        stopCallWaitTone();
        CallSession session = callSessionsHash.get(sessionId);
        sendCallTypeChangeCanceledBroadcast(session);
    }

    private static void receiveVideoRemoved(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveVideoRemoved: reveiveVideoRemoved, sessionId: " + sessionId);
        // Removing video turns the speaker off if it was on.
        if (audioManager.isSpeakerphoneOn()) {
            // set speaker phone off
            setSpeakerphoneOn(false);
        }
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "receiveVideoRemoved session is null.");
            return;
        }
        session.setType(0);
        // Broadcast as a change from 1 to 0.
        sendCallTypeChangedBroadcast(callSessionsHash.get(sessionId), 1, 0);
    }

    private static void receiveForwarded(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveForwarded: reveiveForwarded, sessionId: " + sessionId);
        // The status field is not changed; the broadcast reports a move from 1 (outgoing) to 7
        // (forwarded).
        sendCallStatusChangedBroadcast(callSessionsHash.get(sessionId), 1, 7);
    }

    private static void receiveConferenceEntered(long sessionId, long confId) {
        // Sets the flag that makes receiveCallSessionInvitation end new invitations, then
        // announces the entry through this class and through ConferenceApi.
        isEnteredConference = true;
        sendConferenceEnteredBroadcast(callSessionsHash.get(sessionId));
        // send conference entered broadcast
        ConferenceApi.sendConferenceEnteredBroadcast(sessionId, confId);
    }

    private static void receiveCallVideoStarted(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallVideoStarted sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallVideoStarted invalid sessionId");
            return;
        }
        // Video start uses the same CAMERA_STARTED broadcast as receiveCallCameraStarted.
        sendCameraStartedBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveCallMediaErr(int errCode, int mediaType, int iType) {
        sendMediaErrBroadcast(errCode, mediaType, iType);
    }

    private static void receiveCallCameraSwitched(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallCameraSwitched sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallCameraSwitched invalid sessionId");
            return;
        }
        sendCameraSwitchedBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveCallCameraStarted(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallCameraStarted sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallCameraStarted invalid sessionId");
            return;
        }
        sendCameraStartedBroadcast(callSessionsHash.get(sessionId));
    }

    private static void receiveCallDiagnosesReport(long sessionId, int iDiagnosesResult, int iDiagnosesSrc) {
        LogApi.d(TAG, "CallApi receiveCallDiagnosesReport sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.e(TAG, "CallApi receiveCallDiagnosesReport invalid sessionId: " + sessionId);
            return;
        }
        // Invalid result and source pairs are logged and dropped without updating the session.
        if (!checkDiagnosesReport(iDiagnosesResult, iDiagnosesSrc)) {
            LogApi.e(TAG, "CallApi receiveCallDiagnosesReport invalid diagnoses report { iDiagnosesResult: "
                + iDiagnosesResult + ", iDiagnosesSrc: " + iDiagnosesSrc + " }.");
            return;
        }

        session.setDiagnosesResult(iDiagnosesResult);
        session.setDiagnosesSrc(iDiagnosesSrc);
        sendDiagnosesReport(session, iDiagnosesResult, iDiagnosesSrc);
    }

    private static void receiveCallVolumeReport(int iType, int iWarningLevel) {
        // Volume reports carry no session and are forwarded as received.
        sendVolumeReport(iType, iWarningLevel);
    }

    private static void receiveCallDtmfEventReport(long sessionId, int iDtmfType) {
        LogApi.d(TAG, "CallApi receiveCallDtmfEventReport sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.e(TAG, "CallApi receiveCallDtmfEventReport invalid sessionId: " + sessionId);
            return;
        }
        sendDtmfEventReport(session, iDtmfType);
    }

    private static void receiveCallMicAlreadyUse() {
        sendMicAlreadyUse();
    }

    private static void receiveVideoSharingInvitation(long sessionId, String pcPeerDispName,
        String pcPeerNum, String pcFeatureCapsUri, String pcReferredByUri) {

        // Video shares store no URI for the peer.
        PeerInfo peer = new PeerInfo(pcPeerDispName, pcPeerNum);

        // Media type 2 and detail type 7. The session is recorded before the URIs are set; they
        // still reach the broadcast because the same object is stored.
        CallSession session = new CallSession(0, 2, 7, peer, sessionId, 2, true, false, false, false, null);
        recordCallSession(session);

        session.setFeatureCapsUri(pcFeatureCapsUri);
        session.setReferredByUri(pcReferredByUri);

        // Uses the same INVITATION action as incoming calls.
        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_INVITATION: video share incoming ID:" + sessionId);
    }

    private static void receiveVideoSharingReqInvitation(long sessionId, String pcPeerDispName,
        String pcPeerNum, String pcFeatureCapsUri, String pcReferredByUri) {
        PeerInfo peer = new PeerInfo(pcPeerDispName, pcPeerNum);
        // Detail type 4 marks a share request, which has its own action.
        CallSession session = new CallSession(0, 2, 4, peer, sessionId, 2,
            true, false, false, false, null);
        recordCallSession(session);

        session.setFeatureCapsUri(pcFeatureCapsUri);
        session.setReferredByUri(pcReferredByUri);
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_VIDEO_SHARE_REQUEST_INVITATION: video share request incoming ID:" + sessionId);
    }

    private static void receiveVideoSharingAlerted(long sessionId, boolean bHasNetVideo) {
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "receiveVideoSharingAlerted invalid sessionId");
            return;
        }
        // Alerting (3), without the SIP extras that sendCallStatusChangedBroadcast adds.
        int oldStatus = session.getStatus();
        session.setStatus(3);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", 3);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share alerting ID:" + sessionId);
    }

    private static void receiveVideoSharingAccepted(long sessionId, String pcFeatureCapsUri) {
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveVideoSharingAccepted invalid sessionId");
            return;
        }
        int oldStatus = session.getStatus();
        session.setStatus(4);
        session.setFeatureCapsUri(pcFeatureCapsUri);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", 4);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share connected:" + sessionId);
    }

    private static void receiveVideoSharingTerminated(long sessionId, long dwStatCode, long dwSipStatusCode) {
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveVideoSharingTerminated invalid sessionId");
            return;
        }
        int oldStatus = session.getStatus();
        // Idle (0) with the SIP status code; the session is removed only after the broadcast.
        session.setStatus(0);
        session.setSipStatusCode(dwSipStatusCode);
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", 0);
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: video share term idle ID:" + sessionId +
            " statCode" + dwStatCode + "StatusCode" + dwSipStatusCode);
        callSessionsHash.remove(sessionId);
    }

    private static void receiveCallHoldOperateResult(long sessionId, long dwStatCode) {
        LogApi.d(TAG, "CallApi receiveCallHoldOperateResult sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallHoldOperateResult invalid sessionId");
            return;
        }
        sendCallHoldResultBroadcast(session, dwStatCode);
    }

    private static void receiveCallUnholdOperateResult(long sessionId, long dwStatCode) {
        LogApi.d(TAG, "CallApi receiveCallUnholdOperateResult sessionId: " + sessionId);
        CallSession session = callSessionsHash.get(sessionId);
        if (null == session) {
            LogApi.d(TAG, "CallApi receiveCallUnholdOperateResult invalid sessionId");
            return;
        }
        sendCallUnholdResultBroadcast(session, dwStatCode);
    }

    private static void sendMissCallBroadcast(String caller, long time) {
        // The time is the same millisecond value written to the call log.
        Intent intent = new Intent("com.huawei.rcs.call.MISS_CALL");
        intent.putExtra("caller", caller);
        intent.putExtra("time", time);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_MISS_CALL: caller " + caller);
    }

    private static void sendCallInvitationBroadcast(CallSession session) {
        // Sent even for a null session; only the log line depends on it.
        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            LogApi.d(TAG, "CallApi sent CallInvitationBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_INVITATION: call incoming ID:" + session.getSessionId());
        }
    }

    private static void sendCallStatusChangedBroadcast(CallSession session, int oldStatus, int newStatus) {
        // Unlike most send methods, a null session sends nothing.
        if (null == session) {
            LogApi.d(TAG, "error:CallApi sent CallStatusChangedBroadcast invalid sessionId.");
            return;
        }
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", newStatus);
        // Besides the statuses, the session's SIP cause, Q.850 cause, SIP status code, reason text
        // and warning text go along, so they must be set before this call.
        intent.putExtra("sip_cause", session.getSipCause());
        intent.putExtra("Q850_cause", session.getQ850Cause());
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        intent.putExtra("sip_reason_text", session.getReasonText());
        intent.putExtra("sip_warning_text", session.getWarningText());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Labels only the log line; values outside 0 to 8 log as "unknown".
        String strState = "unknown";
        switch (newStatus) {
            case 0:
                strState = "idle";
                break;
            case 1:
                strState = "outgoing";
                break;
            case 2:
                strState = "incoming";
                break;
            case 3:
                strState = "alerting";
                break;
            case 4:
                strState = "connected";
                break;
            case 5:
                strState = "hold";
                break;
            case 6:
                strState = "held";
                break;
            case 7:
                strState = "forwarded";
                break;
            case 8:
                strState = "answering";
                break;
        }
        SciLog.logNty(TAG, "EVENT_CALL_STATUS_CHANGED: call " + strState + " ID:" + session.getSessionId()
            + " oldStatus:" + oldStatus + " newStatus:" + newStatus
            + " Sip StatusCode:" + session.getSipStatusCode()
            + " Sip Cause:" + session.getSipCause()
            + " Sip Q850 Cause:" + session.getQ850Cause()
            + " Sip ReasonText:" + session.getReasonText()
            + " Sip WarningText:" + session.getWarningText());
    }

    private static void sendCallTypeChangeInvitationBroadcast(CallSession session) {
        // Always 0 to 1, since only adding video arrives as this invitation.
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
        intent.putExtra("call_session", session);
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 1);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_INVITATION: add video request ID:" + session.getSessionId());
        }
    }

    private static void sendAddAssistantVideoInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ADDASSITANT");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ADDASSITANT: add assistant ID:" + session.getSessionId());
        }
    }

    private static void sendStopPictureDisplayfinishBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast:  no session");
        } else {
            SciLog.logNty(TAG, "sendStopPictureDisplayfinishBroadcast: session ID:"
                + session.getSessionId());
        }
    }

    private static void sendRmvAssistantVideoInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_RMVASSITANT");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_RMVASSITANT: rmv assistant ID:" + session.getSessionId());
        }
    }

    private static void sendAssistantStatusChangeBroadcast(CallSession session, long assistStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE");
        intent.putExtra("call_session", session);
        intent.putExtra("assist_status", assistStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_STATUS_CHANGE: change assistant ID:" + session.getSessionId() + " status:" + assistStatus);
        }
    }

    private static void sendAssistantErrStatusChangeBroadcast(CallSession session, long assistStatus) {
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE");
        intent.putExtra("call_session", session);
        intent.putExtra("error_assist__status", assistStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant no session");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: change assistant ID:" + session.getSessionId() + " status:" + assistStatus);
        }
    }

    private static void sendCallTypeChangedBroadcast(CallSession session, int oldType, int newType) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_type", oldType);
        intent.putExtra("new_type", newType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == session) {
            LogApi.d(TAG, "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
        } else {
            String strType = "audio";
            if (newType == 1) {
                strType = "video";
            }
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED: switch to " + strType + " ID: " + session.getSessionId()
                + " oldType: " + oldType + " newType: " + newType);
        }
    }

    private static void sendCallTypeChangeRejectBroadcast(CallSession session) {
        // Rejected and canceled requests both report 0 as the old and the new type.
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            LogApi.d(TAG, "sent CallTypeChangeRejectBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_REJECTED: reject add video ID:" + session.getSessionId());
        }
    }

    private static void sendCallTypeChangeCanceledBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_CANCELED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_type", 0);
        intent.putExtra("new_type", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if(null == session){
            LogApi.d(TAG, "sent sendCallTypeChangeCanceledBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED_CANCELED: reject add video ID:" + session.getSessionId());
        }
    }

    private static void sendVideoStreamArrivedBroadcast(CallSession session, long dwPayload) {
        Intent intent = new Intent("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
        intent.putExtra("call_session", session);
        intent.putExtra("payload_type", dwPayload);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            LogApi.d(TAG, "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_STREAM_ARRIVED: recv first video packet ID:" + session.getSessionId()
                + " payload type: " + dwPayload);
        }
    }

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

    private static void sendNetStatusChangeAssiantBroadcast(CallSession session, int iNetStatus) {
        // 0: assistant video stopped, 1: assistant video started
        if (iNetStatus == 0) {
            // Status 0 sends the stop action and 1 the start action; any other value sends nothing
            // but is still logged.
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

    private static void sendCallQosReportBroadcast(CallSession session, int mCallQuality) {
        // The quality values follow QOS_QUALITY_GOOD through LONG_TIME_NORTP.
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
        // Codes 0, 1 and 2 pass as is, and anything else becomes 1; for example, code 7 is
        // reported as 1. The status becomes 5 (hold) whatever the result.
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
        // The status becomes 4 (connected) whatever the result; the result uses the same mapping
        // as the hold broadcast.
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

    private static boolean checkDiagnosesReport(int iDiagnosesResult, int iDiagnosesSrc) {
        // Result 1 needs a source from 0 to 10, result 2 a source from 11 to 14, results 0, 3, 4
        // and 5 accept any source, and any other result is rejected. For example, (2, 9) fails and
        // (1, 9) passes.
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

    private static long mapScTerminatedCodeToSa(long scCode) {
        // Codes 0, 1, 2, 4 and 5 pass through, and anything else becomes 1. For example, stack
        // code 3 becomes 1, which selects the failure tone.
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

    private static int mapScTerminatedCodeToSaNew(long scCode) {
        // Codes 0 to 2 pass through, and anything else becomes 1.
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

    private static long mapScResultCodeToSa(long scCode) {
        // Only 0 and 1 pass through; anything else becomes 1, so results are reduced to success or
        // failure.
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
        // Codes 0 to 3 pass, and others become 1. Afterwards a lost IMS connection forces 2 (bad);
        // for example, stack code 0 with IMS down reports 2.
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

    private static void registerCSCallStatusChangeReceiver() {
        // Registered on the context, not on the local manager, because phone state and new
        // outgoing call are system broadcasts.
        csCallStateReceiver = new CSCallStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        mContext.registerReceiver(csCallStateReceiver, filter);
    }

    private static void unregisterCSCallStatusChangeReceiver() {
        // Context.unregisterReceiver throws for a receiver that is not registered, so this needs
        // the registration from initiateApi.
        mContext.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
    }

    public static boolean isBluetoothSupported() {
        LogApi.d(TAG, "isBluetoothSupported.");
        // Requires SDK 8 or later, an initialised audioManager and SCO usable outside calls.
        return Integer.parseInt(Build.VERSION.SDK) >= 8 && audioManager != null
                && audioManager.isBluetoothScoAvailableOffCall();
    }

    public static boolean isBluetoothAvailable() {
        // True only when Bluetooth is supported and the default adapter is enabled; no adapter
        // gives false.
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

                // Any one of the three profiles being connected counts.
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
        // Does nothing unless Bluetooth is available and audioManager is set.
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG, "turnBluetoothSco. !isBluetoothAvailable");
        } else if (audioManager == null) {
            // DO NOTHING.
        } else {
            if (isOnAndStart) {
                LogApi.d(TAG, "turnBluetoothSco. set on");
                audioManager.setBluetoothScoOn(true);
                try {
                    // A NullPointerException from startBluetoothSco is taken to mean that no
                    // device is connected, and is only logged.
                    audioManager.startBluetoothSco();
                } catch (NullPointerException e2) {
                    LogApi.d(TAG, "startBluetoothSco() failed. no bluetooth device connected.");
                }
            } else {
                LogApi.d(TAG, "turnBluetoothSco. set off");
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        }
    }

    /**
     * Transfer Callback.
     */
    private static void callTransferResult(long dwCallId, long dwStatCode) {
        boolean result;
        // The session may be null; the broadcast still goes out.
        CallSession session = callSessionsHash.get(dwCallId);

        LogApi.d(TAG, "callTransferResult dwCallId:" + dwCallId + " dwStatCode" + dwStatCode);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT");
        intent.putExtra("call_session", session);
        intent.putExtra("transfer_result", dwStatCode);
        // sendBroadcast returns whether any receiver matched; the value is only logged.
        result = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        SciLog.logNty(TAG, "EVENT_CALL_TRANSFER_RESULT, callTransferTermed result:" + result);
    }

    /**
     * Transfer Callback.
     */
    private static void callTransferTermed(long dwCallId, long dwSipRet) {
        boolean result;
        // Unlike the transfer result, the SIP value is passed raw.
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
        // The INFO body, its type and its minor type are passed to receivers unchanged.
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
        // Affects only renderers created afterwards.
        useOpenGles = Mode;
    }

    /**
     * Set whether the speaker is controlled by the app.
     */
    public static void setAppCtrlSpeakerFlag(boolean flag) {
        // Affects later speaker changes and restores; it does not change the current speaker
        // state.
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
        // Takes effect at the next ability check.
        bCheckCSCallState = bCheck;
    }
    /**
     * check surpport h.265  hard encode.
     */
    public static boolean isSuptH265HardEncode(){
        return SciMedia.isSuptH265HardEncode();
    }
}
