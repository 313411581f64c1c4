package com.huawei.rcs.call;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import java.util.HashMap;

/**
 * Static entry point for call events: each receive* handler updates the CallSession kept under its
 * id, then announces it through LocalBroadcastManager, which delivers only inside this process.
 * Every field is static, so audioManager, mContext and callSessionsHash must be set before any
 * event arrives, because the handlers use them without checks.
 */
public class _CallApi {

    private static AudioManager audioManager;
    private static Context mContext;
    private static String TAG = "CallApi";

    /**
     * Keyed by session id. Entries are added when an invitation is recorded and removed when video
     * sharing terminates; a lookup miss means the id is unknown or already finished.
     */
    private static HashMap<Long, CallSession> callSessionsHash;

    /**
     * In this file the flag is only ever set to true.
     */
    private static boolean isEnteredConference = false;

    private static void receiveAddingVideoAccepted(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoAccepted: reveiveAddingVideoAccepted, sessionId: " + sessionId);
        // The tone is stopped and the speaker set before the session lookup, so these audio
        // changes happen even for an unknown id.
        stopCallWaitTone();
        // Speaker is forced on only when no other route is active, so a Bluetooth SCO or wired
        // headset keeps the audio.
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
        // Type 1 is video and 0 is audio, matching the "video"/"audio" labels in
        // sendCallTypeChangedBroadcast.
        session.setType(1);
        sendCallTypeChangedBroadcast(session, 0, 1);
    }

    // reject add video
    private static void receiveAddingVideoRejected(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveAddingVideoRejected: reveiveAddingVideoRejected, sessionId invalid: "
            + sessionId);
        stopCallWaitTone();
        // The session may be null here; the reject broadcast still goes out, carrying a null
        // call_session.
        CallSession session = callSessionsHash.get(sessionId);
        sendCallTypeChangeRejectBroadcast(session);
    }

    // cancelled add video
    private static void receiveAddingVideoCanceled(long sessionId) {
        LogApi.d(TAG, "CallApi receiveAddingVideoCanceled: receiveAddingVideoCanceled, sessionId invalid: "
            + sessionId);
        stopCallWaitTone();
        // As with reject, a null session is passed through and broadcast as is.
        CallSession session = callSessionsHash.get(sessionId);
        sendCallTypeChangeCanceledBroadcast(session);
    }

    private static void receiveVideoRemoved(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveVideoRemoved: reveiveVideoRemoved, sessionId: " + sessionId);
        // The speaker is switched off before the lookup, so it happens even for an unknown id, and
        // regardless of which route turned it on.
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
        // The broadcast reports the change from 1 (video) to 0 (audio).
        sendCallTypeChangedBroadcast(callSessionsHash.get(sessionId), 1, 0);
    }

    private static void receiveForwarded(long sessionId) {
        LogApi.d(TAG, "CallApi reveiveForwarded: reveiveForwarded, sessionId: " + sessionId);
        // The old status is always sent as 1 (outgoing) and the new as 7 (forwarded). The
        // session's own status is not changed here, and an unknown id yields a null session, which
        // makes the sender return without broadcasting.
        sendCallStatusChangedBroadcast(callSessionsHash.get(sessionId), 1, 7);
    }

    private static void receiveConferenceEntered(long sessionId, long confId) {
        // The flag is set before either broadcast, so receivers that read it already see true. Two
        // broadcasts follow: one carrying the session, the other carrying the conference id
        // through ConferenceApi.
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
        // Video start is reported through the same camera-started broadcast as
        // receiveCallCameraStarted.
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
        // The pair is validated before it is stored, so an invalid report leaves the session
        // unchanged and sends nothing.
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

        PeerInfo peer = new PeerInfo(pcPeerDispName, pcPeerNum);

        // The two video-sharing invitation handlers build the session the same way except for the
        // third constructor argument and the intent action.
        CallSession session = new CallSession(0, 2, 7, peer, sessionId, 2, true, false, false, false, null);
        // Recorded before broadcasting, so later events for this id, and receivers that look it
        // up, can find the session.
        recordCallSession(session);

        session.setFeatureCapsUri(pcFeatureCapsUri);
        session.setReferredByUri(pcReferredByUri);

        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_CALL_INVITATION: video share incoming ID:" + sessionId);
    }

    private static void receiveVideoSharingReqInvitation(long sessionId, String pcPeerDispName,
        String pcPeerNum, String pcFeatureCapsUri, String pcReferredByUri) {
        PeerInfo peer = new PeerInfo(pcPeerDispName, pcPeerNum);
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
        // Old status is read before the overwrite so the broadcast carries the transition, e.g. 2
        // to 3 (alerting). These video-sharing broadcasts carry fewer extras than
        // sendCallStatusChangedBroadcast, so receivers must tolerate missing SIP cause and text
        // fields.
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
        // New status 4 is connected; the feature caps URI from the accept replaces the one from
        // the invitation.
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
        // New status 0 is idle. The SIP status code is stored first, so the extra is read back
        // from the session.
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
        // Removal comes after the broadcast, so receivers still get the session object; any later
        // event with this id hits the null check and is ignored.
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
        Intent intent = new Intent("com.huawei.rcs.call.MISS_CALL");
        intent.putExtra("caller", caller);
        // Both caller and time are extras; time is a long, so receivers must read it with
        // getLongExtra, otherwise they get the default.
        intent.putExtra("time", time);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, "EVENT_MISS_CALL: caller " + caller);
    }

    private static void sendCallInvitationBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
        intent.putExtra("call_session", session);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Unlike sendCallStatusChangedBroadcast, the broadcast is sent even when the session is
        // null; only the log differs.
        if (null == session) {
            LogApi.d(TAG, "CallApi sent CallInvitationBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_INVITATION: call incoming ID:" + session.getSessionId());
        }
    }

    private static void sendCallStatusChangedBroadcast(CallSession session, int oldStatus, int newStatus) {
        // A null session sends nothing, because the extras below are read from it.
        if (null == session) {
            LogApi.d(TAG, "error:CallApi sent CallStatusChangedBroadcast invalid sessionId.");
            return;
        }
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra("call_session", session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", newStatus);
        intent.putExtra("sip_cause", session.getSipCause());
        intent.putExtra("Q850_cause", session.getQ850Cause());
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        intent.putExtra("sip_reason_text", session.getReasonText());
        intent.putExtra("sip_warning_text", session.getWarningText());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // Values outside 0 to 8 are logged as "unknown", but the broadcast has already gone out
        // with the raw number.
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
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
        intent.putExtra("call_session", session);
        // An invitation always reports audio (0) to video (1), whatever the session's current
        // type.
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
        // The assistant, picture-display and assist-status senders all broadcast even with a null
        // session, and null only changes the log text.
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
        // assist_status is a long extra and must be read with getLongExtra.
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
        // Receivers must read this extra under this exact key, double underscore included, and as
        // a long.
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
            // Any newType other than 1 is logged as audio.
            if (newType == 1) {
                strType = "video";
            }
            SciLog.logNty(TAG, "EVENT_CALL_TYPE_CHANGED: switch to " + strType + " ID: " + session.getSessionId()
                + " oldType: " + oldType + " newType: " + newType);
        }
    }

    private static void sendCallTypeChangeRejectBroadcast(CallSession session) {
        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
        intent.putExtra("call_session", session);
        // Reject and cancel both send old and new type as 0, meaning the call stays audio.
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
        // The payload type is a long extra; reading it as an int returns the default.
        intent.putExtra("payload_type", dwPayload);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == session) {
            LogApi.d(TAG, "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
        } else {
            SciLog.logNty(TAG, "EVENT_CALL_VIDEO_STREAM_ARRIVED: recv first video packet ID:" + session.getSessionId()
                + " payload type: " + dwPayload);
        }
    }

}
