package com.huawei.rcs.call;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import java.util.HashMap;
import java.util.Iterator;

public class _CallApi {
    private static String TAG = "CallApi";

    private static Context mContext;

    private static HashMap<Long, CallSession> callSessionsHash;

    private static boolean isEnteredConference = false; // 当前call是否在三方本地通话中。
    private static MediaPlayer mediaPlayerCallWait = null;
    private static Handler handler = new Handler();
    private static int CALL_WAIT_TONE_PLAY_TIME = 2 * 1000;

    // 是否需要插入call log到系统数据库
    private static boolean isCallLogInsertSysDb = true;
    private static AudioManager audioManager;
    // 本地回铃音是否正在播放
    private static boolean isPlayBackTone = false;
    /**
     * While set, ending the last call does not restore the saved system audio settings.
     */
    private static boolean appCtrlSpeakerFlag = false;

    private static void receiveCallSessionAlerted(long sessionId, boolean isNetworkAudio, boolean bHasNetVideo) {
        LogApi.d(TAG, "CallApi receiveCallSessionAlerted: receiveCallSessionAlerted, sessionId: " + sessionId);

        if (!isAdaptedPhone()) {
            LogApi.d(TAG, "receiveCallSessionAlerted currrent device is " + Build.MODEL);
            // On devices that are not adapted, a pending playLocalRingBack is cancelled first so
            // it cannot start after this alert.
            handler.removeCallbacks(playLocalRingBack);
        }

        // 对端已经产生回铃音，则终端不需要播放本地回铃音
        if (isNetworkAudio) {
            stopRingbackTone();
            isPlayBackTone = false;
        }

        // 对端无回铃音、非适配终端且本地回铃音未播放时，启动本地回铃音
        if (!isNetworkAudio && !isAdaptedPhone() && !isPlayBackTone) {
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
        CallSession session = callSessionsHash.get(sessionId);

        if (session == null) {
            LogApi.d(TAG, "updateCallSessionOnAlerted session is null.");
        } else {

            // Video takes priority over audio. If neither flag is set, the session type stays as
            // it was.
            if (bHasNetVideo) {
                session.setType(1);
            } else if (isNetworkAudio) {
                session.setType(0);
            }
            // 保存SIP Q850Cause,从SDK获取
            long sipQ850Cause = SciCall.getQ850Cause(sessionId);
            LogApi.i(TAG, "updateCallSessionOnAlerted sessionId : " + sessionId + ", sipQ850Cause : " + sipQ850Cause);

            int oldStatus = session.getStatus();
            // Status 3 is reported together with whether early media arrived from the network.
            session.setStatus(3);
            session.setWithEarlyMedia(isNetworkAudio);

            session.setQ850Cause(sipQ850Cause);

            sendCallStatusChangedBroadcast(session, oldStatus, 3);
        }
    }

    private static void updateCallSessionOnOutgoing(long sessionId) {

        // The outgoing event can arrive before the map exists. Only this path and termination
        // check for that case.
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

        // An accept for a session that has already been removed is ignored, and the tones are left
        // untouched.
        if (!callSessionsHash.containsKey(sessionId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionAccepted: the session is termed " + sessionId);
            return;
        } else {
            stopCallWaitTone();
            stopRingbackTone();
            stopRingTone();
            stopVibrate();

            setAudioModeInComunication();
            // 被叫
            if (!SciCall.isCaller(sessionId)) {
                // 视频通话且未插入有线耳机时打开免提
                if (1 == SciCall.getCallType(sessionId) && !audioManager.isWiredHeadsetOn()) {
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
            // Status 8 marks a waiting call that was answered automatically when another call
            // ended. Listeners see it as a move from waiting (2) to 4.
            if (oldStatus == 8) {
                oldStatus = 2;
            }

            session.setStatus(4);
            // The occur date is reset to the moment of acceptance.
            session.setOccurDate(System.currentTimeMillis());
            session.setFeatureCapsUri(pcFeatureCapsUri);

            // Detail type 3 always becomes origin 1, audio. Type 5 becomes origin 5, video, or
            // origin 2, audio. Type 6 becomes origin 4, video, or origin 1, audio. Other types
            // keep their origin and type.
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

    // 部分情况下，是否需要插入系统通话记录
    private static boolean isNeedAddCalllog = true;

    /**
     * Termination sets this back to true after each call, so setting it to false affects only the
     * next call log.
     */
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

        // A second termination for the same id arrives after removal and is ignored here.
        if (callSessionsHash == null || !callSessionsHash.containsKey(sessionId)) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: the session has already termed ");
            return;
        }

        if (1 < getCallSessionAmount() && isEnteredConference) {
            LogApi.d(TAG, "CallApi receiveCallSessionTerminated: sessionId: " + sessionId + " getCallSessionAmount(): "
                    + getCallSessionAmount() + " isEnteredConference: " + isEnteredConference + ", now no return!!!!");
        }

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
                startTerminateTone(reason);
            } else {
                // 恢复系统配置
                restoreSystemAudioConfig();
            }
            // 记录错误码
            if (4L == reason) {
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
                releaseKeyguardWakeWifiLocks();
            }

            // Must run before the remove below, because it looks the session up in
            // callSessionsHash again and returns early if it is gone.
            updateCallSessionOnTerm(sessionId);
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
            int oldStatus = session.getStatus();

            // 提取通话时长
            int duration = 0;
            // The duration is read while the status still shows connected (4) or held (5). Any
            // other state, such as dialing, logs a duration of 0.
            if (session.getStatus() == 4
                    || session.getStatus() == 5) {
                duration = session.calcDuration();
            }

            // Status goes to 0 before the loop below, so the ending session can never match status
            // 2 and be accepted by itself.
            session.setStatus(0);

            // 本端挂断时，接听处于等待中的来电
            for (Iterator<Long> iterator = callSessionsHash.keySet().iterator(); iterator.hasNext();) {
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
                
                String uri;
                String paiUri = null;
                String paiSipUri = null;
                // For incoming calls the peer URI is replaced by SIP content 0, and the PAI values
                // come from contents 1 and 3. Outgoing calls keep the stored peer URI and pass
                // null PAI values.
                if (session.isInComing()) {
                    uri = session.getSipContent(0);
                    session.getPeer().setUri(uri);
                    paiUri = session.getSipContent(1);
                    paiSipUri = session.getSipContent(3);
                } else {
                    uri = session.getPeer().getUri();
                }
                
                // The number is reduced to its user part, for example "sip:12345@host" becomes
                // "12345".
                String temp = "sip:";
                if (peerNumber.startsWith(temp)) {
                    peerNumber = peerNumber.substring(temp.length());
                }
                temp = "@";
                if (-1 != peerNumber.indexOf(temp)) {
                    peerNumber = peerNumber.substring(0, peerNumber.indexOf(temp));
                }

                // With config 72 set to "1", a release reason mentioning a parallel fork means
                // another device on the same account answered, so no log entry is written here.
                String bSuptMultiDev = LoginApi.getConfig(72, Integer.MAX_VALUE);
                if (null != bSuptMultiDev && bSuptMultiDev.equals("1")) {
                    LogApi.i(TAG,
                            "updateCallSessionOnTerm support Multi-Dev, ReasonText : " + session.getReasonText());
                    String reasonText = session.getReasonText();
                    if (!TextUtils.isEmpty(reasonText) && reasonText.contains("SCSCF released the session because of parallel fork")) {
                        LogApi.i(TAG,
                                "updateCallSessionOnTerm the invitation has been accepted by another callee with the same account, SDK should not add a calllog");
                        setIsNeedAddCalllog(false);
                    }
                }

                if (session.isSpVideoCall()) {
                    setIsNeedAddCalllog(false);
                }
                if (isNeedAddCalllog) {
                    boolean isUseSysCallLog = getIsUseSysCallLog();
                    if (isUseSysCallLog) {
                        CallLogs.getInstance().insertCallLogRecord(peerNumber, session.getPeer().getName(),
                                session.getDetailsType(), duration, session.getOccurDate());
                    } else {
                        CallLogs.getInstance().insertCallLogRecord(peerNumber, session.getPeer().getName(), uri,
                                session.getDetailsType(), duration, session.getOccurDate(), paiUri, paiSipUri);
                    }
                }
            }
            // The flag is set back to true after every termination, even when the log block is
            // skipped, so any suppression applies to this one call only.
            setIsNeedAddCalllog(true);
            sendCallStatusChangedBroadcast(session, oldStatus, 0);
        }
    }

    private static void restoreSystemAudioConfig() {
        // Restores audio only when at most this call remains and no circuit-switched call is
        // active. Otherwise the other call keeps its routing.
        if (1 >= SciCall.getCallCount() && !SciCall.existCSCall()) {
            // The SDK settings are saved before they are cleared. The system settings come back
            // only if the app has not taken control of the speaker itself.
            SciAudioManager.saveSdkCfg(mContext);

            SciAudioManager.clearSdkCfg(mContext);
            if (!appCtrlSpeakerFlag) {
                SciAudioManager.restoreSysCfg(mContext);
            }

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
        // Hold results are ignored while a three-party conference is established.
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
            int oldStatus = session.getStatus();
            // 恢复成功
            if (result == 0L) {
                // The unhold succeeded, but the peer still holds the call, so the session is shown
                // as held by the remote side (6).
                if (true == bHeld) {
                    session.setStatus(6);
                    sendCallStatusChangedBroadcast(session, oldStatus, 6);
                } else {
                    session.setStatus(4);
                    sendCallStatusChangedBroadcast(session, oldStatus, 4);
                }
            } else {
                // On a failed unhold the status is unchanged and is broadcast with the same old
                // and new value.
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
            // The peer stopped holding, but the local side still holds, so the session stays in
            // local hold (5).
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
        // HashMap.get gives null for an id that is not in the map, and that null is passed on to
        // the broadcast as it is.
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

        // Any tone still playing is stopped first so two call-wait players never overlap.
        stopCallWaitTone();

        String packageName = mContext.getPackageName();
        int callWaitToneId = mContext.getResources().getIdentifier("callwait", "raw", packageName);

        // getIdentifier returns 0 when there is no raw "callwait" resource. No tone plays then,
        // but the invitation is still broadcast.
        if (callWaitToneId != 0) {
            // The tone uses the voice call stream, so it follows the in-call volume.
            mediaPlayerCallWait = createRingToneFromRaw(mContext, callWaitToneId, AudioManager.STREAM_VOICE_CALL);

            if (mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }

            // The tone is cut off after CALL_WAIT_TONE_PLAY_TIME, which is 2 * 1000 = 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopCallWaitTone();
                }
            }, CALL_WAIT_TONE_PLAY_TIME);
        }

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
}
