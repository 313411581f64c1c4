package com.huawei.rcs.call;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.videoengine.ViERenderer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class _CallApi {

    private static String TAG = "CallApi";

    /**
     * playTone reads the system DTMF setting through this context, so it must be set before tones
     * are played.
     */
    private static Context mContext;

    // call sessions keyed by session id
    private static HashMap<Long, CallSession> callSessionsHash;

    private static boolean dtmfWithTone = true;

    /**
     * A Handler created without a Looper binds to the thread that initializes this class. That
     * thread must have a looper, and the delayed microphone unmute runs on it.
     */
    private static Handler handler = new Handler();

    private static AudioManager audioManager;

    private static boolean isPlayBackTone = false;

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
        // This uses the local-renderer factory, not the generic renderer. Each call creates a new
        // view, one per preview.
        SurfaceView preview = ViERenderer.createLocalRenderer(context);
        SciHmeVideo.createLocalPreview(preview);
        return preview;
    }

    /**
     * create local video view, please call deleteLocalVideoRender to
     * release it.
     */
    public static SurfaceView createLocalVideoRender(Context context) {
        SurfaceView surfaceView = ViERenderer.createRenderer(context,
                isOpenGles());
        SciHmeVideo.createLocalRender(surfaceView);

        return surfaceView;
    }

    /**
     * delete local video view, it must be called when not used anymore.
     */
    public static void deleteLocalVideoRender(SurfaceView surfaceView) {
        // This only clears the surface. No engine render is deleted here.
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
        // The engine render is removed before the view's surface is cleared. The engine then no
        // longer draws into a view that is being cleared.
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
        // OpenGL ES rendering is always requested here, whatever isOpenGles() returns.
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

        // This returns the same value as getFgCallId().
        return SciCall.getFgCall();
    }

    /**
     * get the amount of audio and video call sessions.
     */
    public static long getCallSessionAmount() {
        long amount = 0;

        long iCallCount = SciCall.getCallCount();

        // Only call types 0 (audio) and 1 (video) are counted, so the result can be lower than
        // getCallCount(). For example, three calls of types 0, 1 and 2 give 2.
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
        // Unlike getCallSessionAmount, this counts calls of every type.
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
        // This returns null when no sessions have been recorded yet, or when the foreground call
        // id has no recorded session.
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
        // Ringing and vibration stop before the engine answers. This way they do not continue into
        // the connected call.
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
        // All eight further parameters are passed as zero.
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
        // Tones and vibration are stopped first, and local video is hidden while a foreground
        // video call exists. Only then is the call terminated and the system audio configuration
        // restored.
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
        // This one-element array is the out-parameter the engine fills with the new stream label.
        long[] pStrmLabel;
        pStrmLabel = new long[1];
        pStrmLabel[0] = 0;
        long strmLabel = 0;

        // The render view is created and registered with the engine before the label is requested.
        SurfaceView surfaceView = ViERenderer
                .createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(surfaceView);

        int iRet = SciCall.callAddStrmLabel(callId, confColumns, pStrmLabel);
        // Only a return of 1 is treated as failure. Any other value takes the label from
        // pStrmLabel[0].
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
        SciCall.callRmvStrmLabel(callId, confColumns, confWindowParams
                .getStrmLabel());
    }

    protected static HashMap<Long, CallSession> getCallSessionHash() {
        return callSessionsHash;
    }

    /**
     * get all call sessions.
     * 
     * @return the call sessions.
     */
    protected static List<CallSession> getCallSessionList() {
        // The result is null when the map has not been created, and an empty list when it holds no
        // sessions.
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
        if (TextUtils.isEmpty(dtmf)) {
            LogApi.e(TAG, "CallApi sendDtmf: dtmf is null.");
            return 1;
        }
        // With tones on, the microphone is muted before the tone plays and stays muted until the
        // delayed unmute below. Every exit after this point must therefore unmute it. audioManager
        // is used without a null check, so it must be set before any DTMF is sent.
        if(dtmfWithTone) {
            audioManager.setMicrophoneMute(true);
        }
        // Only the exact one-character strings "0" to "9", "*" and "#" are accepted: digits map to
        // 0 to 9, "*" to 10 and "#" to 11. Any longer string such as "12" falls through to the
        // unknown branch and returns 1 without reaching the engine.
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
            // The microphone was already muted above, so it has to be unmuted here. Otherwise an
            // unknown key would leave the call silent.
            LogApi.d(TAG, "CallApi sendDtmf: Unknown dtmf");
            if(dtmfWithTone) {
                audioManager.setMicrophoneMute(false);
            }
            return 1;
        }
        // The engine result is returned as is. The delayed unmute is scheduled whatever that
        // result is.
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
        _CallApi.dtmfWithTone = withTone;
    }
    
    private static void playTone(int iPara) {
        // if ringer is silent or vibrate, return
        int ringerMode = audioManager.getRingerMode();
        // Silent and vibrate ringer modes suppress the local tone. sendDtmf still mutes and
        // unmutes the microphone around the send.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        if (!dtmfWithTone) {
            LogApi.d(TAG, "dtmf playTone WithTone:" + dtmfWithTone);
            return;
        } else {
            ToneGenerator toneGenerator = null;
            // The tone length is 150 ms.
            final int ok_cancel_duration = 150;
            boolean bPlayTone = true;
            // This honours the system "DTMF tone when dialing" setting. If the setting is absent,
            // the default of 1 means the tone plays.
            int dtmfTone = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1);
            if (dtmfTone != 1) {
                bPlayTone = false;
            }
            // ToneGenerator's constructor can throw RuntimeException, for example when no tone
            // resources are free. A failure skips the tone instead of breaking the DTMF send.
            // Volume 100 is the top of ToneGenerator's 0 to 100 range.
            try {
                toneGenerator = new ToneGenerator(
                        AudioManager.STREAM_MUSIC, 100);
            } catch (RuntimeException re) {
                toneGenerator = null;
            }

            if ((bPlayTone == true) && (toneGenerator != null)) {
                // The audio mode is switched to MODE_NORMAL only while the tone starts, then the
                // previous mode is restored. This keeps the call's mode in place afterwards.
                int mode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // the DTMF index equals the ToneGenerator DTMF tone type
                toneGenerator.startTone(iPara, ok_cancel_duration);
                toneGenerator.release();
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
        // All eight further parameters are passed as zero.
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
        // All eight further parameters are passed as zero.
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
        // The rectangle is passed to the engine in the same units the caller supplies.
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
        // The boolean is mapped to the engine's integer flag: true gives 1 and false gives 0.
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
        // Any volume change silences the ringtone and vibration for the incoming call.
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
        // This returns null when the map does not exist or holds no session for callId.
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
        CallSession callSession = initCallSession(contact,
                0,
                2, isConf, false, null);
        // isPlayBackTone is reset before the ability check, so a value left over from an earlier
        // call does not carry into this one.
        isPlayBackTone = false;
        // When the ability check returns nonzero, the engine is never called and the unrecorded
        // session is returned as is.
        int iReturn = checkInitiateCallAbility(callSession);
        if (0 == iReturn) {
            // This one-element array receives the call id assigned by the engine.
            long pCallId[] = new long[1];
            pCallId[0] = 0;
            iReturn = SciCall.quickAudioConf(contact, confId, confPwd, 0, pCallId, xbufId);
            // On failure the session gets error code 1 and is returned without being recorded.
            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi quickJoinAudioConf: initiate audio conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // The locks and initial audio settings are applied only when this is the sole
                // call. With a call already active they are left unchanged.
                if (1 == SciCall.getCallCount()) {
                    acquireKeyguardWakeWifiLocks();
                    // set the audio recording volume and stream control
                    configInitCallAudioSettings(false);
                }
                // The id is set before recording because sessions are looked up by this id in
                // callSessionsHash.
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
                // Unlike the audio variant, the video conference applies the audio settings and
                // locks on every successful start, whatever the call count.
                scheduleLocalRingBackTone();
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
        CallSession callSession = initCallSession(contact,
                0,
                2, true, false, null);
        isPlayBackTone = false;
        // When the ability check returns nonzero, the engine is not called and the session is
        // returned unrecorded.
        int iReturn = checkInitiateCallAbility(callSession);
        if (0 == iReturn) {
            long callId[] = new long[1];
            callId[0] = 0;

            iReturn = SciCall.callAudioConf(contact, confId, 0, callId, enableData, password);

            // On failure the session carries error code 1 and is not added to callSessionsHash.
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
                // The engine-assigned id is stored before recording, since lookups use this id as
                // the key.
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
        // Here the ability check runs before isPlayBackTone is reset. The reset still happens
        // whatever the check returns.
        int iReturn = checkInitiateCallAbility(callSession);
        isPlayBackTone = false;
        if (0 == iReturn) {
            long callId[] = new long[1];
            callId[0] = 0;

            iReturn = SciCall.callVideoConf(contact, confId, 0, callId, enableData, password);

            // On failure the session is marked with error code 1 and is not recorded.
            if (0 != iReturn) {
                LogApi.d(TAG,
                        "CallApi callVideoConf: initiate video conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                // set the audio recording volume and stream control
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                // The id comes from the engine's out-parameter and must be set before the session
                // is recorded.
                callSession.setSessionId(callId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

}
