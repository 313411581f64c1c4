package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Conference API.
 * <p>
 * <li> Conference API provides the functions related to conference call.
 * <li> After the API is initiated, the user can initiate conference calls and
 * receive conference calls.
 * <li> When a conference session is initiated or received by the device, the
 * API can be used to mute or unmute audio, switch speaker, invite
 * participants, terminate the conference, etc.
 * <li> Conference events are reported to the listener set by
 * <setConferenceSessionListener()> and sent as local broadcasts.
 */
public class ConferenceApi {
    /**
     * Tag for logs.
     */
    private static final String TAG = "ConferenceApi";

    /* intent parameter: */

    /**
     * Conference session ID stored in the parameter of the intent.
     * <li> Key of the intent, corresponding value is long type.
     * <li> The parameter can be obtained by the key {@link
     * #PARAM_CONFERENCE_SESSION_ID} for below event:
     * <li> {@link #EVENT_CONFERENCE_CALL_INCOMING}.
     */
    public static final String PARAM_CONFERENCE_SESSION_ID
            = "conference_session_id";

    /**
     * Conference status stored in the parameter of the intent.
     * <li> Key of the intent, corresponding value is integer type.
     * <li> The parameter can be obtained by the key {@link #PARAM_CONF_STATUS}
     * for below event:
     * <li> {@link #EVENT_CALL_CONF_STATUS_CHANGED}.
     */
    public static final String PARAM_CONF_STATUS = "conference_status";

    /**
     * Pariticipant stored in the parameter of the intent.
     * <li> Key of the intent, corresponding value is ConfParticipant type.
     * <li> The parameter can be obtained by the key {@link
     * #PARAM_CONF_PARTICIPANT} for below event:
     * <li> {@link #EVENT_CALL_CONF_PTPT_OPERATE_RESULT}.
     */
    public static final String PARAM_CONF_PARTICIPANT
            = "conference_participant";

    /**
     * A list of pariticipants or potential participants stored in the parameter
     * of the intent. Items are ConfParticipant class.
     * <li> Key of the intent, corresponding value is List(ConfParticipant)
     * type.
     * <li> The parameter can be obtained by the key {@link
     * #PARAM_CONF_PARTICIPANT_LIST} for below event:
     * <li> {@link #EVENT_CALL_CONF_PTPT_LIST_CHANGED}.
     */
    public static final String PARAM_CONF_PARTICIPANT_LIST
            = "conference_participant_list";

    /**
     * Current conference error code stored in the parameter of the intent
     * (Conference API constants CALL_CONF_ERROR_CODE_* are available).
     * <li> Key of the intent, corresponding value is integer type.
     * <li> The parameter can be obtained by the key {@link
     * #PARAM_CONF_ERROR_CODE} for below event:
     * <li> {@link #EVENT_CALL_CONF_STATUS_CHANGED}.
     */
    public static final String PARAM_CONF_ERROR_CODE
            = "conference_error_code";

    /**
     * Conference Participant operation code stored in the parameter of the
     * intent (Conference Session Constants CALL_CONF_PTPT_ERROR_CODE_* are
     * available).
     * <li> Key of the intent, corresponding value is integer type.
     * <li> The parameter can be obtained by the key {@link
     * #PARAM_PARTICIPANT_ERR_CODE} for below event:
     * <li> {@link #EVENT_CALL_CONF_PTPT_OPERATE_RESULT}.
     */
    public static final String PARAM_PARTICIPANT_ERR_CODE =
            "conference_participant_error_code";

    /**
     * The id of conf
     */
    public static final String PARAM_CONF_ID = "PARAM_CONF_ID";

    /**
     * Broadcast event of conference status change.
     * <li> The intent with this action includes parameter obtained by the key
     * {@link #PARAM_CONF_STATUS} and {@link #PARAM_CONF_ERROR_CODE}.
     * <li> {@link #PARAM_CONF_STATUS} value includes:
     *      {@link #CALL_CONF_STATUS_ENTERED},
     *      {@link #CALL_CONF_STATUS_OUTGOING},
     *      {@link #CALL_CONF_STATUS_CONNECTED},
     *      {@link #CALL_CONF_STATUS_TERMED}.
     */
    public static final String EVENT_CALL_CONF_STATUS_CHANGED =
            "com.huawei.rcs.call.CONF_STATUS_CHANGED";

    /**
     * Broadcast event to receive a conference call.
     * <li> The intent with this action includes parameter obtained by the key
     * {@link #PARAM_CONFERENCE_SESSION_ID}.
     */
    public static final String EVENT_CONFERENCE_CALL_INCOMING
            = "com.huawei.rcs.call.CONF_INCOMING";

    /**
     * Broadcast event of conference participant list change.
     * <li> The intent with this action includes parameter obtained by the key
     * {@link #PARAM_CONF_PARTICIPANT_LIST}.
     */
    public static final String EVENT_CALL_CONF_PTPT_LIST_CHANGED =
            "com.huawei.rcs.call.CONF_PTPT_LIST_CHANGED";

    /**
     * Broadcast event of conference participant operation result.
     * <li> The intent with this action includes parameter obtained by the key
     * {@link #PARAM_CONF_PARTICIPANT} and {@link #PARAM_PARTICIPANT_ERR_CODE}.
     */
    public static final String EVENT_CALL_CONF_PTPT_OPERATE_RESULT =
            "com.huawei.rcs.call.CONF_PTPT_OPERATTE_RESULLT";

    /* call conference status: */

    /**
     * Conference status enterd.
     *
     */
    public static final int CALL_CONF_STATUS_ENTERED = 0;

    /**
     * Conference status connected.
     *
     */
    public static final int CALL_CONF_STATUS_CONNECTED = 1;

    /**
     * Conference status terminated.
     *
     */
    public static final int CALL_CONF_STATUS_TERMED = 2;

    /**
     * Conference status outgoing
     *
     */
    public static final int CALL_CONF_STATUS_OUTGOING = 3;

    /* conference session terminated common Code */

    /**
     * Conference termination reason: normal.
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;

    /**
     * Conference termination reason: not available.
     */
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    /**
     * Conference termination reason: busy.
     */
    public static final int SESSION_TERMINATED_BUSY = 2;

    /* participant state: */

    /**
     * Participant state: idle.
     */
    public static final int PARTICIPANT_STATE_IDLE = 0;

    /**
     * Participant state: booked.
     */
    public static final int PARTICIPANT_STATE_BOOKED = 1;

    /**
     * Participant state: calling.
     */
    public static final int PARTICIPANT_STATE_CALLING = 2;

    /**
     * Participant state: alerting.
     */
    public static final int PARTICIPANT_STATE_ALERTING = 3;

    /**
     * Participant state: connected.
     */
    public static final int PARTICIPANT_STATE_CONNECTED = 4;

    /**
     * Participant state: disconnected.
     */
    public static final int PARTICIPANT_STATE_DISCONNECTED = 5;

    /* conference error code: */

    /**
     * Conference error code: OK
     */
    public static final int CALL_CONF_ERROR_CODE_OK = 0;

    /**
     * Conference error code: create conference failed
     */
    public static final int CALL_CONF_ERROR_CODE_CREATE_FAILED = 1;

    /* Conference Participant error code: */

    /**
     * Conference Participant error code: OK
     */
    public static final int CALL_CONF_PTPT_ERROR_CODE_OK = 0;

    /**
     * Conference Participant error code: invite participant failed
     */
    public static final int CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED = 1;

    /**
     * Conference Participant error code: Kick participant failed
     */
    public static final int CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED = 2;

    // context
    private static Context mContext;

    // audio manager for set speaker output
    private static AudioManager audioManager;

    // listener for conference session event notifications
    private static ConferenceSessionListener mConferenceSessionListener;

    // id for current conference
    private static long mConferenceSessionId;

    //Wakelock instances for make sure device keeps on during conference
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;

    // list of participants of the current conference with their local status
    private static List<ConfParticipant> existPartpsList
            = new ArrayList<ConfParticipant>();

    // check flag
    private static boolean isConferenceEstablished = false;

    /* conference termination tone */
    private static MediaPlayer mediaPlayerTerminate = null;

	/* Callback from SCC */
    private static SciConfCb.Callback sciConfCb =
            new SciConfCb.Callback() {

        @Override
        public int sciConfCbIncoming(long dwCallId, long dwCookie) {
            ConferenceApi.receiveConferenceIncoming(dwCallId);
            return 0;
        }

        @Override
        public int sciConfCbOutgoing(long dwCallId, long dwCookie) {
            ConferenceApi.receiveConferenceOutgoing(dwCallId);
            return 0;
        }

        @Override
        public int sciConfCbTalking(long dwCallId, long dwCookie) {
            ConferenceApi.receiveConferenceEstablished(dwCallId);
            return 0;
        }

        @Override
        public int sciConfCbTermed(
                long dwCallId, long dwCookie, long dwStatCode) {
            ConferenceApi.receiveConferenceTerminated(dwCallId,
                    ConferenceApi.mapScTerminatedCodeToSa(dwStatCode));
            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long dwCallId, long dwCookie,
                String pcUri, long dwState) {
            String participant = null;

            participant = SciCall.getConfPtptNum(dwCallId, pcUri);

            ConferenceApi.receiveParticipantUpdate(dwCallId, participant,
                    dwState);

            return 0;
        }

        @Override
        public int sciConfCbConfUpdt(long dwCallId, long dwCookie,
                long dwPtptListId) {
            ConferenceApi.sendConferenceUpdateBroadcast(dwCallId,
                    dwPtptListId);
            return 0;
        }
    };

    /**
     * Find original participant URI by input URI, original URI should be ASCII
     *
     * @return original URI which equals to the input URI, null if failed
     */
    protected static String getPartpOriginalUri(String peerUri) {
        String oriUri = null;
        String tmpUri = null;

        if (peerUri == null) {
            return null;
        }

        int i;
        for (i = 0; i < existPartpsList.size(); i++) {
            tmpUri = existPartpsList.get(i).getPeerInfo().getNumber();

            if (SciCfg.compareUri(peerUri, tmpUri)) {
                oriUri = tmpUri;
                break;
            }
        }

        return oriUri;
    }

    /**
     * Set participant status by URI.
     * <li> peerUri - original peer URI which is strictly equal to original URI
     */
    private static void setPartpStatus(String peerUri, int status) {
        ConfParticipant tmpPtpt;

        if (peerUri == null) {
            return;
        }

        // clear old status
        removePartpInList(peerUri);

        // add new status to list
        tmpPtpt = new ConfParticipant(peerUri, status);
        existPartpsList.add(tmpPtpt);
    }

    /**
     * Set participant as inviting by URI
     * <li> peerUri - original peer URI which is strictly equal to original URI
     */
    protected static void setPartpStatusInviting(String peerUri) {
        setPartpStatus(peerUri, 2);
    }

    /**
     * Set participant as invited by URI
     * <li> peerUri - original peer URI which is strictly equal to original URI
     */
    protected static void setPartpStatusInvited(String peerUri) {
        setPartpStatus(peerUri, 4);

    }

    /**
     * Set participant as kicking by URI
     * <li> peerUri - original peer URI which is strictly equal to original URI
     */
    protected static void setPartpStatusKicking(String peerUri) {
        setPartpStatus(peerUri, 6);

    }

    /**
     * Check if a participant with the URI is in list
     * <li> peerUri - original peer URI which may containe or not contain
     * prefixes
     * @return true if found, false if not
     */
    protected static boolean inPartpsList(String peerUri) {
        String tmpUri = null;
        boolean isFound = false;

        if (peerUri == null) {
            return false;
        }

        int i;
        for (i = 0; i < existPartpsList.size(); i++) {
            tmpUri = existPartpsList.get(i).getPeerInfo().getNumber();

            if (SciCfg.compareUri(peerUri, tmpUri)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * Remove participant in list by URI
     * <li> peerUri - original peer URI which is strictly equal to original URI
     */
    protected static void removePartpInList(String peerUri) {
        String tmpUri = null;
        int findIndex = -1;

        if (peerUri == null) {
            return;
        }

        int i;
        for (i = 0; i < existPartpsList.size(); i++) {
            tmpUri = existPartpsList.get(i).getPeerInfo().getNumber();

            if (SciCfg.compareUri(peerUri, tmpUri)) {
                findIndex = i;
                break;
            }
        }

        if (findIndex >= 0) {

            existPartpsList.remove(findIndex);
        }

        return;
    }

    /**
     * Clear participant list.
     */
    protected static void clearPartpsList() {
        existPartpsList.clear();
    }

    /**
     * Check is participant with URI on status
     * <li> peerUri - original peer URI which is strictly equal to original URI
     * @return true if the input status equals to stored status, false if not
     */
    private static boolean isPartpOnStatus(String peerUri, int status) {
        boolean ret = false;
        String tmpUri = null;

        if (peerUri == null) {
            return false;
        }

        int i;
        for (i = 0; i < existPartpsList.size(); i++) {
            tmpUri = existPartpsList.get(i).getPeerInfo().getNumber();

            if (SciCfg.compareUri(peerUri, tmpUri)) {
                int tmpStatus = existPartpsList.get(i).getStatus();

                if (tmpStatus == status) {
                    ret = true;
                }

                break;
            }
        }

        return ret;
    }

    /**
     * Check is participant with URI on inviting
     * <li> peerUri - original peer URI which is strictly equal to original URI
     * @return true if peer is on the statue, false if not
     */
    protected static boolean isPartpOnInviting(String peerUri) {
        return isPartpOnStatus(peerUri, 2);
    }

    /**
     * Check is participant with URI on invited
     * <li> peerUri - original peer URI which is strictly equal to original URI
     * @return true if peer is on the statue, false if not
     */
    protected static boolean isPartpOnInvited(String peerUri) {
        return isPartpOnStatus(peerUri, 4);
    }

    /**
     * Check is participant with URI on kicking
     * <li> peerUri - original peer URI which is strictly equal to original URI
     * @return true if peer is on the statue, false if not
     */
    protected static boolean isPartpOnKicking(String peerUri) {
        return isPartpOnStatus(peerUri, 6);
    }

    /**
     * create a conference call session with an empty peer
     *
     * @param type The call session type.
     * @param originType The origin type of the call session.
     * @param sessionId The session ID.
     * @param status The call session status.
     * @param isIncoming The incoming flag.
     * @return Call session.
     *
     */
    private static CallSession createNewCallConfSession(
            int type, int originType, long sessionId, int status,
            boolean isIncoming) {

        CallSession tmpCallConfSession = new CallSession(0, type, originType,
                new PeerInfo(""), sessionId, status, isIncoming, true, false,
                false, null);

        return tmpCallConfSession;
    }

    /**
     * Create conference.
     *
     * @param callSessionList call session list which may contain all involed
     * calls
     * @param peerUriList Peer URI List that contains user part and domain part,
     * or sip uri in form of sip:xxxx@domain, or tel uri in the form of
     * tel:xxxx.
     * @param extParas Key-value paired extension parameters, currently unused.
     * @return Call session, null if the conference could not be created
     *
     */
    public static CallSession createConf(List<CallSession> callSessionList,
            List<String> peerUriList, Intent extParas) {
        long callId = 0;
        CallSession callConfSession = null;

        if (isConferenceEstablished == false) {
            clearPartpsList();
            List<String> tmpInvitedUriList = new ArrayList<String>();

            long[] callIdArray = null;

            if (callSessionList != null && callSessionList.size() > 0) {
                callIdArray = new long[callSessionList.size()];

                int i;
                for (i = 0; i < callIdArray.length; i++) {
                    callIdArray[i] = callSessionList.get(i).getSessionId();

                    String peerNum =
                            callSessionList.get(i).getPeer().getNumber();

                    SciLog.logApi(TAG, "createConf peerNum in call : "
                            + peerNum);

                    tmpInvitedUriList.add(peerNum);
                }
            }

            String[] peerUriArray = null;

            if (peerUriList != null && peerUriList.size() > 0) {
                peerUriArray = new String[peerUriList.size()];

                int i;
                for (i = 0; i < peerUriArray.length; i++) {
                    peerUriArray[i] = peerUriList.get(i);
                    tmpInvitedUriList.add(peerUriArray[i]);
                }
            }

            callId = ConferenceApi.initiateConference(callIdArray,
                    peerUriArray);

            SciLog.logApi(TAG, "createConf sessionId: " + callId);

            if (255L != callId && -1 != callId) {
                int i;
                for (i = 0; i < tmpInvitedUriList.size(); i++) {
                    setPartpStatusInviting(tmpInvitedUriList.get(i));
                }

                callConfSession = createNewCallConfSession(
                        0, 2, callId,
                        CALL_CONF_STATUS_CONNECTED, false);
                
                _CallApi.recordCallSession(callConfSession);
            }
        }

        return callConfSession;
    }

    /**
     * Conference listener.
     * <p>
     * <li> Listener for events such as conference established, termination and
     * participant update.
     */
    public interface ConferenceSessionListener {
        /**
         * On conference established
         *
         * @param sessionId Conference session ID.
         *
         */
        public int onConferenceEstablished(long sessionId);

        /**
         * On conference terminated
         *
         * @param sessionId Conference session ID.
         * @param reason The code that indicates the reason of conference being
         * terminated:
         *
         *      {@link #SESSION_TERMINATED_NORMAL},
         *      {@link #SESSION_TERMINATED_NOT_AVAILABLE},
         *      {@link #SESSION_TERMINATED_BUSY}.
         *
         * @see #SESSION_TERMINATED_NORMAL
         * @see #SESSION_TERMINATED_NOT_AVAILABLE
         * @see #SESSION_TERMINATED_BUSY
         */
        public int onConferenceTerminated(long sessionId, long reason);

        /**
         * On Conference Participant update.
         *
         * @param sessionId Conference session ID.
         * @param participant The participant number whose information is
         * updated with latest value and colud be calling/termed/released, etc.
         * @param state The state of the Conference Participant
         *
         * @see #PARTICIPANT_STATE_IDLE
         * @see #PARTICIPANT_STATE_BOOKED
         * @see #PARTICIPANT_STATE_CALLING,
         * @see #PARTICIPANT_STATE_ALERTING,
         * @see #PARTICIPANT_STATE_CONNECTED,
         * @see #PARTICIPANT_STATE_DISCONNECTED
         */
        public int onParticipantUpdate(long sessionId,
                String participant, long state);
    }

    /**
     * Initiate the conference API.
     * <p>
     * <li> Before use other related functions, the caller needs to call this
     * function to initiate.
     *
     * @param context The current context.
     *
     */
    public static void initiateApi(Context context) {
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        SciLog.logApi(TAG, "Conference API is loaded");
    }

    /**
     * Init the conference API.
     *
     * @param context The current context.
     *
     */
    protected static void init(Context context) {
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        SciLog.logApi(TAG, "Conference API is init");
    }

    /**
     * Get conference ID.
     *
     * @return The conference id.
     *
     */
    public static long getConferenceId() {

        return mConferenceSessionId;
    }

    /**
     * Mute the current conference.
     *
     */
    public static void  muteConference() {
        SciLog.logApi(TAG, "muteConference");
        SciCall.audioStop(mConferenceSessionId);
        return;
    }

    /**
     * Unmute the current conference.
     */
    public static void unMuteConference() {
        SciLog.logApi(TAG, "unMuteConference");
        SciCall.audioStart(mConferenceSessionId);
        return;
    }

    /**
     * Initiate a conference call.
     *
     * @param sessionIdList Call session ID list to be merged into the
     * conference.
     * @param contactList Participant list to be invited.
     *
     * @return Session ID of conference call, -1 if not logged in.
     *
     */
    public static long initiateConference(long[] sessionIdList,
            String[] contactList) {
        SciLog.logApi(TAG, "Initiate an conference");

        long ret = -1;

        //Try to prevent device going to sleep..
        releaseKeybuardWakeWifiLocks();
        acquierKeybuardWakeWifiLocks();

        //Initiate conference session to be done based on registration status 
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.e(TAG, "Service is not connected to IMS");
            releaseKeybuardWakeWifiLocks();
        } else {
            long callId[] = {0};

            if (SciCall.conf(0, callId, sessionIdList,
                    contactList) != 0) {
                callId[0] = 255L;
                releaseKeybuardWakeWifiLocks();
            }

            ret = (long) callId[0];
        }

        return ret;
    }

    /**
     * Get the conference status.
     *
     @return The conference is established, and returns a Boolean value,
     * "true" for established,"false" for not established.
     */
    public static boolean isConferenceEstablished() {

        return isConferenceEstablished;
    }

    /**
     * Switch speaker.
     */
    public static void switchSpeaker() {
        SciLog.logApi(TAG, "switchSpeaker");
        SciMedia.switchSpk();
    }

    /**
     * Switch to specified speaker.
     */

    public static void switchSpeakerTo(int speaker) {
        SciLog.logApi(TAG, "switchSpeakerTo speaker:" + speaker);
        SciMedia.switchSpkTo(speaker);
    }

    /**
     * Get cur speaker.
     *
     * @return Speaker position.
     */
    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    /**
     * Determine if the conference call can be setup.
     *
     * @return "True" if a conference can be initiated, otherwise "False".
     *
    */
    public static boolean isAbleToInitConference() {
        boolean ret = false;
        ret = SciCall.canConf();
        return ret;
    }

    /**
     * Get foreground conference id.
     *
     * @return foreground conference id.
     *
     */
    public static long getForegroundConference() {
        return SciCall.getFgConf();
    }

    /**
     * Get how many conferences in call list.
     *
     * @return conference amount.
     */
    public static long getConferenceAmount() {
        long sum = 0;
        long confAmount = 0;
        long callId = -1;

        sum = SciCall.getCallCount();

        for (long i = 0; i < sum; i++) {
            callId = SciCall.getCallId(i);

            // call type 3 is conference
            if (SciCall.getCallType(callId) == 3) {
                confAmount++;
            }
        }

        return confAmount;
    }

    /**
     * Terminate call session.
     *
     * @param sessionId call Session ID.
     *
     */
    public static void terminateSession(long sessionId) {
        SciLog.logApi(TAG, "terminateSession, sessionId:" + sessionId);

        /* stop play termiation tone */
        stopTerminateTone();

        SciCall.term(sessionId, 0);
    }

    /**
     * Invite participant to multi-session call.
     *
     * @param sessionId Conference session ID.
     * @param sessionIdList call Session ID list.
     * @param contactList participant list.
     *
     */
    public static void conferenceInvite(long sessionId, long[] sessionIdList,
            String[] contactList) {
        SciLog.logApi(TAG, "conferenceInvite, sessionId:" + sessionId);

        SciCall.confInvite(sessionId, sessionIdList, contactList);
    }

    /**
     * Get Participant amount in conference.
     *
     * @param sessionId Session ID.
     *
     * @return participant amount.
     */
    public static long getParticipantAmount(long sessionId) {
        return SciCall.getConfPtptCount(sessionId);
    }

    /**
     * Get Participant amount left in conference.
     *
     * @param sessionId Session ID.
     *
     * @return participant amount.
     */
    public static long getParticipantLeftAmount(long sessionId) {
        return SciCall.getConfLeftCount(sessionId);
    }

    /**
     * Get Participant in conference by index.
     *
     * @param sessionId Session ID.
     * @param index Participant index.
     *
     * @return participant.
     */
    public static String getParticipantByIndex(long sessionId, long index) {
        String uri = SciCall.getConfPtptUri(sessionId, index);
        return SciCall.getConfPtptNum(sessionId, uri);
    }

    /**
     * Get participant state.
     *
     * @param sessionId Conference session ID.
     * @param participant The number of the participant whose state need to be
     * obtained.
     *
     * @return The state of the participant:.
     *
     * @see #PARTICIPANT_STATE_IDLE,
     * @see #PARTICIPANT_STATE_BOOKED,
     * @see #PARTICIPANT_STATE_CALLING,
     * @see #PARTICIPANT_STATE_ALERTING,
     * @see #PARTICIPANT_STATE_CONNECTED,
     * @see #PARTICIPANT_STATE_DISCONNECTED.
     */
    public static long getParticipantState(long sessionId, String participant) {
        long scStateCode = SciCall.getConfPtptStatus(
                sessionId, participant);
        return mapScParticipantStateCodeToSa(scStateCode);
    }

    /**
     * Stop audio.
     *
     * @param sessionId Conference session ID.
     */
    public static void stopAudio(long sessionId) {
        SciLog.logApi(TAG, "stopAudio, sessionId:" + sessionId);

        SciCall.audioStop(sessionId);
    }

    /**
     * Start audio.
     *
     * @param sessionId Conference session ID.
     *
     */
    public static void startAudio(long sessionId) {
        SciLog.logApi(TAG, "startAudio, sessionId:" + sessionId);

        SciCall.audioStart(sessionId);
    }

    /**
     * Send DTMF for a conference call session.
     *
     * @param sessionId Conference session ID.
     * @param dtmf[in] The DTMF, which should be the value of "0, 1, 2, 3, 4, 5,
     * 6, 7, 8, 9, *, and #".
     *
     * @return The result for send DTMF; 1 for an unknown DTMF.
     */
    public static int sendDtmf(long sessionId, String dtmf) {
        SciLog.logApi(TAG, "sendDtmf, sessionId:" + sessionId);

        char gsmDtmf = 0;

        if (dtmf.equals("0") == true) {
            gsmDtmf = '\0';
        } else if (dtmf.equals("1") == true) {
            gsmDtmf = '\u0001';
        } else if (dtmf.equals("2") == true) {
            gsmDtmf = '\u0002';
        } else if (dtmf.equals("3") == true) {
            gsmDtmf = '\u0003';
        } else if (dtmf.equals("4") == true) {
            gsmDtmf = '\u0004';
        } else if (dtmf.equals("5") == true) {
            gsmDtmf = '\u0005';
        } else if (dtmf.equals("6") == true) {
            gsmDtmf = '\u0006';
        } else if (dtmf.equals("7") == true) {
            gsmDtmf = '\u0007';
        } else if (dtmf.equals("8") == true) {
            gsmDtmf = '\b';
        } else if (dtmf.equals("9") == true) {
            gsmDtmf = '\t';
        } else if (dtmf.equals("*") == true) {
            gsmDtmf = '\n';
        } else if (dtmf.equals("#") == true) {
            gsmDtmf = '\u000b';
        } else {
            LogApi.e(TAG, "Unknown dtmf");
            return 1;
        }

        return SciCall.dtmf(sessionId, gsmDtmf);
    }

    /**
     * Hold an audio call in conference.
     *
     * @param sessionId Conference session ID.
     *
     */
    public static void holdAudio(long sessionId) {
        SciLog.logApi(TAG, "holdAudio, sessionId:" + sessionId);

        SciCall.audioHold(sessionId);
    }

    /**
     * Unhold an audio call in conference.
     *
     * @param sessionId Conference session ID.
     *
     */
    public static void unholdAudio(long sessionId) {
        SciLog.logApi(TAG, "unholdAudio, sessionId:" + sessionId);

        SciCall.audioUnHold(sessionId);
    }

    /**
     * Determine if the multi-party session can be extended.
     *
     * @param sessionId Conference session ID.
     *
     * @return "True" if the conference call can be invited, or "False" if it is
     * not.
     *
     */
    public static boolean isAbleToConferenceInvite(long sessionId) {
        boolean ret = false;

        if (SciCall.getConfLeftCount(sessionId) > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Determine if an audio call in conference can be held.
     *
     * @param sessionId Session ID.
     *
     * @return True: can be held, False: cannot be held.
     */
    public static boolean isAbleToHold(long sessionId) {
        boolean ret = false;
        ret = SciCall.canHold(sessionId);
        return ret;
    }

    /**
     * Determine if an audio call in conference can be unheld.
     *
     * @param sessionId Session ID.
     *
     * @return True: can be unholded, False: cannot be unholded.
     */
    public static boolean isAbleToUnhold(long sessionId) {
        boolean ret = false;
        ret = SciCall.canUnHold(sessionId);
        return ret;
    }

    /**
     * Determine if an audio call is stop.
     *
     * @param sessionId Session ID.
     *
     * @return True: is stop, False: not stop.
     */
    public static boolean isAudioStop(long sessionId) {
        boolean ret = false;
        ret = SciCall.isStopAudio(sessionId);
        return ret;
    }

    /**
     * Set conference listener.
     * <p>
     * <li> The listener is notified of conference establishment, termination
     * and participant updates.
     *
     * @param listener Conference session listener which implemented by user.
     *
     */
    public static void setConferenceSessionListener(
            ConferenceSessionListener listener) {
        SciLog.logApi(TAG, "setConferenceSessionListener");
        mConferenceSessionListener = listener;
    }

    /* conference common operations */

    /**
     * Start termination tone
     *
     * @param reason The reason for entering of the confernece being terminated.
     * <li> {@link #SESSION_TERMINATED_NORMAL}<br>
     * <li> {@link #SESSION_TERMINATED_NOT_AVAILABLE}<br>
     * <li> {@link #SESSION_TERMINATED_BUSY}<br>
     * .
     */
    private static void startTerminateTone(long reason) {
        int rscId = 0;

        /* stop existing termination tone if any */
        stopTerminateTone();

        String pkgName = mContext.getPackageName();
        switch ((int) reason) {
            case SESSION_TERMINATED_NORMAL:
                break;

            case SESSION_TERMINATED_NOT_AVAILABLE:
                rscId = mContext.getResources().getIdentifier(
                        "call_failed", "raw", pkgName);
                break;

            case SESSION_TERMINATED_BUSY:
                rscId = mContext.getResources().getIdentifier(
                        "busy", "raw", pkgName);
                break;

            default:
                break;
        }

        /* play corresponding tone */
        if (rscId != 0) {
            mediaPlayerTerminate = MediaPlayer.create(mContext, rscId);

            if (mediaPlayerTerminate != null) {
                mediaPlayerTerminate.setLooping(true);
                mediaPlayerTerminate.start();

                // stop the looping tone after 2.5 seconds
                Handler hdler = new Handler();
                hdler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopTerminateTone();
                        }
                    }, 2500L);
            }
        }
    }

    /**
     * Stop termination tone
     *.
     */
    private synchronized static void stopTerminateTone() {
        if (mediaPlayerTerminate != null) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }

    /**
     * Acquire Keybuard and Wake and wifi locks
     *.
     */
    private static void acquierKeybuardWakeWifiLocks() {
        LogApi.d(TAG, "makeSureScreenIsOn is called");

        // keyguard
        KeyguardManager mKeyguardMg = (KeyguardManager)
                mContext.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = mKeyguardMg.newKeyguardLock(TAG);
        keyguardLock.disableKeyguard();

        // wakelock
        PowerManager pwrMg = (PowerManager)
                mContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = pwrMg.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire();

        // wifi lock
        WifiManager wifiMg = (WifiManager)
                mContext.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiMg.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        wifiLock.acquire();
    }

    /**
     * Release Keybuard and Wake and wifi locks
     *.
     */
    private static void releaseKeybuardWakeWifiLocks() {
        // keyguard
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        // wakelock
        if (wakeLock != null && wakeLock.isHeld() == true) {
            wakeLock.release();
            wakeLock = null;
        }

        // wifi lock
        if (wifiLock != null && wifiLock.isHeld() == true) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Receive an conference call.
     *
     * @param sessionId Conference session ID.
     *
     */
    private static void receiveConferenceIncoming(long sessionId) {
        SciLog.logNty(TAG, "receiveConferenceIncoming, sessionId: "
                + sessionId);

        ConferenceApi.mConferenceSessionId = sessionId;

        Intent intentEx = new Intent(EVENT_CONFERENCE_CALL_INCOMING);
        intentEx.putExtra(
                ConferenceApi.PARAM_CONFERENCE_SESSION_ID, sessionId);
        boolean result = LocalBroadcastManager.getInstance(
                mContext).sendBroadcast(intentEx);
        SciLog.logNty(TAG, "ConferenceApi sent receiveConferenceIncoming "
                + "session id: " + sessionId + " sendBroadcast:" + result);
    }

    /**
     * receiveConferenceOutgoing.
     *
     * @param sessionId Conference session ID.
     *
     */
    private static void receiveConferenceOutgoing(long sessionId) {
        SciLog.logNty(TAG, "receiveConferenceOutgoing, sessionId: "
                + sessionId);

        ConferenceApi.mConferenceSessionId = sessionId;

        sendConferenceOutgoingBroadcast(sessionId);
    }

    /**
     * receiveConferenceEstablished.
     *
     * @param sessionId Conference session ID.
     *
     */
    private static void receiveConferenceEstablished(long sessionId) {
        SciLog.logNty(TAG, "receiveConferenceEstablished, sessionId: "
                + sessionId);

        ConferenceApi.mConferenceSessionId = sessionId;

        ConferenceApi.isConferenceEstablished = true;

        if (mConferenceSessionListener != null) {
            ConferenceApi.mConferenceSessionListener
                    .onConferenceEstablished(sessionId);
        }

        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            LogApi.i(TAG, "receiveConferenceEstablished, "
                    + "audioManager.setSpeakerphoneOn(true)");
        }

        sendConferenceConnectedBroadcast(sessionId);
    }

    /**
     * receiveConferenceTerminated.
     *
     * @param sessionId Conference session ID.
     * @param reason[in] Reason for conference call session terminated.
     *
     */
    private static void receiveConferenceTerminated(
            long sessionId,
            long reason) {
        SciLog.logNty(TAG, "receiveConferenceTerminated, sessionId: "
                + sessionId + "reason: " + reason);

        // play termination tone
        startTerminateTone(reason);

        // release locks
        releaseKeybuardWakeWifiLocks();

        ConferenceApi.isConferenceEstablished = false;

        if (mConferenceSessionListener != null) {
            ConferenceApi.mConferenceSessionListener.onConferenceTerminated(
                    sessionId, (long) reason);
        }

        sendConferenceTerminatedBroadcast(sessionId, reason);
    }

    /**
     * receiveParticipantUpdate
     *
     * @param sessionId Conference session ID.
     * @param participant[in] Participant number (MSISDN) or other URIs of the
     * changed participant.
     * @param state The state of the Conference Participant.
     *
     */
    private static void receiveParticipantUpdate(
            long sessionId,
            String participant,
            long state) {
        SciLog.logNty(TAG, "receiveParticipantUpdate, sessionId: "
                + sessionId + " participant:" + participant + " state: "
                + state);

        if (mConferenceSessionListener != null) {
            ConferenceApi.mConferenceSessionListener.onParticipantUpdate(
                    sessionId, participant, state);
        }

        sendParticipantOperateResultBroadcast(sessionId, participant, state);
    }

    /**
     * Map terminated code.
     *
     * @param scCode From SC.
     *
     * @return Terminated code for SA.
     */
    private static long mapScTerminatedCodeToSa(long scCode) {
        long saCode = 1;

        switch ((int) scCode) {
            case 0:
                saCode = SESSION_TERMINATED_NORMAL;
                break;

            case 1:
                saCode = SESSION_TERMINATED_NOT_AVAILABLE;
                break;

            case 2:
                saCode = SESSION_TERMINATED_BUSY;
                break;

            default:
                LogApi.e(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
                break;
        }

        return saCode;
    }

    /**
     * Map participant state code.
     * <li> scCode - state code frm SC
     * @return participant State code for SA
     */
    public static long mapScParticipantStateCodeToSa(long scCode) {
        long saCode = 0;

        switch ((int) scCode) {
            case 0:
                saCode = ConferenceApi.PARTICIPANT_STATE_IDLE;
                break;

            case 1:
                saCode = ConferenceApi.PARTICIPANT_STATE_BOOKED;
                break;

            case 2:
                saCode = ConferenceApi.PARTICIPANT_STATE_CALLING;
                break;

            case 3:
                saCode = ConferenceApi.PARTICIPANT_STATE_ALERTING;
                break;

            case 4:
                saCode = ConferenceApi.PARTICIPANT_STATE_CONNECTED;
                break;

            case 5:
                saCode = ConferenceApi.PARTICIPANT_STATE_DISCONNECTED;
                break;

            default:
                LogApi.e(TAG, "mapScParticipantStateCodeToSa, "
                        + "Unknown code from SC");
                break;
        }

        return saCode;
    }

    /**
     * Send conference outgoing broadcast.
     */
    private synchronized static void sendConferenceOutgoingBroadcast(
            long sessionId) {
        CallSession callConfSession = null;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            LogApi.e(TAG, "sendConferenceOutgoingBroadcast sessionId: "
                    + sessionId + " is unexpected");
        } else {
            callConfSession.setStatus(1);

            Intent intentEx = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
            intentEx.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_OUTGOING);
            intentEx.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
            intentEx.putExtra("call_session",
                    (CallSession) callConfSession);
            boolean result = LocalBroadcastManager.getInstance(
                    mContext).sendBroadcast(intentEx);
            SciLog.logNty(TAG, "ConferenceApi sent conferenceOutgoing "
                    + "session id: " + sessionId + " sendBroadcast:" +
                    result);
        }
    }

    /**
     * Send conference connected broadcast.
     */
    private synchronized static void sendConferenceConnectedBroadcast(
            long sessionId) {
        CallSession callConfSession = null;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            LogApi.e(TAG, "sendConferenceConnectedBroadcast sessionId: "
                    + sessionId + " is unexpected");
        } else {
            callConfSession.setStatus(4);

            Intent intentEx = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
            intentEx.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_CONNECTED);
            intentEx.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
            intentEx.putExtra("call_session",
                    (CallSession) callConfSession);
            boolean result = LocalBroadcastManager.getInstance(
                    mContext).sendBroadcast(intentEx);
            SciLog.logNty(TAG, "ConferenceApi sent conferenceConnected "
                    + "session id: " + sessionId + " sendBroadcast:"
                    + result);
        }
    }

    /**
     * Send conference entered broadcast.
     * <li> Creates and records the conference call session if it does not
     * exist yet.
     */
    protected synchronized static void sendConferenceEnteredBroadcast(
            long sessionId,
            long confId) {
        CallSession callConfSession = null;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            callConfSession = createNewCallConfSession(
                    0, 1, sessionId,
                    PARTICIPANT_STATE_CONNECTED, true);

            _CallApi.recordCallSession(callConfSession);
        } else {
            callConfSession.setStatus(PARTICIPANT_STATE_CONNECTED);
            callConfSession.setIsConf(true);
        }

        Intent intentEx = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
        intentEx.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_ENTERED);
        intentEx.putExtra(PARAM_CONF_ERROR_CODE, CALL_CONF_ERROR_CODE_OK);
        intentEx.putExtra("call_session",
                (CallSession) callConfSession);
        intentEx.putExtra(PARAM_CONF_ID, confId);
        boolean result = LocalBroadcastManager.getInstance(
                mContext).sendBroadcast(intentEx);
        SciLog.logNty(TAG, "EVENT_CALL_CONF_STATUS_CHANGED "
                + "session id: " + sessionId + ", sendBroadcast:" + result +
                ", confId:" + confId);
    }

    /**
     * Send conference terminated broadcast.
     */
    private synchronized static void sendConferenceTerminatedBroadcast(
            long sessionId,
            long reason) {
        CallSession callConfSession = null;
        int errorCode = 1;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            LogApi.e(TAG, "sendConferenceTerminatedBroadcast sessionId: "
                    + sessionId + " is unexpected");
        } else {
            // terminated while still outgoing means creation failed
            if (callConfSession.getStatus() == 1) {
                errorCode = CALL_CONF_ERROR_CODE_CREATE_FAILED;
            } else {
                errorCode = CALL_CONF_ERROR_CODE_OK;
            }

            callConfSession.setStatus(0);

            Intent intentEx = new Intent(EVENT_CALL_CONF_STATUS_CHANGED);
            intentEx.putExtra(PARAM_CONF_STATUS, CALL_CONF_STATUS_TERMED);
            intentEx.putExtra(PARAM_CONF_ERROR_CODE, errorCode);
            intentEx.putExtra("call_session",
                    (CallSession) callConfSession);
            boolean result = LocalBroadcastManager.getInstance(
                    mContext).sendBroadcast(intentEx);
            SciLog.logNty(TAG, "ConferenceApi sent conferenceTerminated "
                    + "session id: " + sessionId + " errorCode: " +
                    errorCode + " sendBroadcast:" + result);

            // remove current session
            _CallApi.removeCallSession(sessionId);

            // clear current conference info
            clearPartpsList();
        }
    }

    /**
     * Send participant operate result broadcast.
     */
    private static void sendParticipantOperateResultBroadcast(
            long sessionId,
            String peerUri,
            long state) {
        CallSession callConfSession = null;
        int errorCode = CALL_CONF_PTPT_ERROR_CODE_OK;
        boolean result = false;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            LogApi.e(TAG, "sendParticipantOperateResultBroadcast sessionId: "
                    + sessionId + " is unexpected");
        } else {
            if (inPartpsList(peerUri) == false) {
                LogApi.e(TAG, "ConferenceApi sent participantOperateResult "
                        + "unknown participant: " + peerUri);
            } else {
                String contactUri = getPartpOriginalUri(peerUri);

                if (contactUri == null) {
                    LogApi.e(TAG, "ConferenceApi sent receiveParticipantUpdate"
                            + " get uri failed");
                } else {
                    switch ((int) state) {
                        case 4:
                            if (isPartpOnKicking(contactUri) == true) {
                                errorCode =
                                        CALL_CONF_PTPT_ERROR_CODE_KICK_FAILED;
                            } else {
                                if (isPartpOnInviting(contactUri) == true) {
                                    errorCode = CALL_CONF_PTPT_ERROR_CODE_OK;
                                } else {
                                    LogApi.d(TAG,
                                            "ConferenceApi sent receiveParticipantUpdate"
                                            + " already in conf ");

                                    setPartpStatusInvited(contactUri);

                                    return;
                                }
                            }

                            setPartpStatusInvited(contactUri);

                            break;

                        case 0:
                        case 5:
                            if (isPartpOnInviting(contactUri) == true) {
                                errorCode =
                                        CALL_CONF_PTPT_ERROR_CODE_INVITE_FAILED;
                            } else {
                                if (isPartpOnKicking(contactUri) == true) {
                                    errorCode = CALL_CONF_PTPT_ERROR_CODE_OK;
                                } else {
                                    LogApi.d(TAG,
                                            "ConferenceApi sent receiveParticipantUpdate"
                                            + " already out conf ");

                                    removePartpInList(contactUri);

                                    return;
                                }
                            }

                            removePartpInList(contactUri);

                            break;

                        default:
                            LogApi.d(TAG, "ConferenceApi receive unsupported "
                                    + "ParticipantUpdate state: " + state);
                            return;
                    }

                    ConfParticipant confPtpt = new ConfParticipant(contactUri,
                            (int) state);

                    Intent intentEx = new Intent(
                            EVENT_CALL_CONF_PTPT_OPERATE_RESULT);
                    intentEx.putExtra(PARAM_CONF_PARTICIPANT, confPtpt);
                    intentEx.putExtra(PARAM_PARTICIPANT_ERR_CODE,
                            errorCode);
                    result = LocalBroadcastManager.getInstance(
                            mContext).sendBroadcast(intentEx);

                    SciLog.logNty(TAG,
                            "ConferenceApi sent receiveParticipantUpdate"
                            + " participant: " + contactUri
                            + ", state: " + state + ", errorCode: " +
                            errorCode + ", result: " + result);
                }
            }
        }
    }

    /**
     * Send conference update broadcast.
     */
    private static void sendConferenceUpdateBroadcast(
            long sessionId,
            long partpListId) {
        CallSession callConfSession = null;
        List<ConfParticipant> partpList = null;

        // check if current session is the one been kept during conference
        callConfSession = _CallApi.getCallSessionById(sessionId);

        if (callConfSession == null) {
            LogApi.e(TAG, "sendConferenceUpdateBroadcast sessionId: "
                    + sessionId + " is unexpected");
        } else {
            long partpListCount =
                    SciCall.confPtptLstGetSize(partpListId);

            int i;

            if (partpListCount <= 0) {
                LogApi.e(TAG, "sendConferenceUpdateBroadcast No partp "
                        + "for conferece sessionId: " + sessionId);
            } else {
                partpList = new ArrayList<ConfParticipant>();

                String[] partpUri = new String[1];
                long[] partpStatus = new long[1];

                for (i = 0; i < partpListCount; i++) {
                    SciCall.confPtptLstGetPtpt(partpListId,
                            i, null, partpUri, partpStatus, null, null);

                    String oriUri = getPartpOriginalUri(partpUri[0]);

                    if (oriUri != null) {
                        ConfParticipant tPartp =
                                new ConfParticipant(
                                        oriUri,
                                        (int) partpStatus[0]);

                        if (5 == tPartp.getStatus() &&
                                isPartpOnInviting(oriUri) == true) {
                            // no need to do anything
                        } else {
                            sendParticipantOperateResultBroadcast(
                                    sessionId, tPartp.getPeerInfo().getNumber()
                                    , tPartp.getStatus());
                        }

                        partpList.add(tPartp);
                    }
                }

                SciCall.confPtptLstDelete(partpListId);

                if (partpList.size() == 0) {
                    LogApi.e(TAG, "sendConferenceUpdateBroadcast No partp "
                            + "in existed participant list");
                } else {
                    // send on event
                    Intent intentEx = new Intent(
                            EVENT_CALL_CONF_PTPT_LIST_CHANGED);
                    intentEx.putExtra(PARAM_CONF_PARTICIPANT_LIST,
                            (Serializable) partpList);
                    boolean result = LocalBroadcastManager.getInstance(
                            mContext).sendBroadcast(intentEx);
                    SciLog.logNty(TAG,
                            "ConferenceApi sendConferenceUpdateBroadcast"
                            + " partpListId: " + partpListId + ", "
                            + "result: " + result);
                }
            }
        }
    }
    protected static ConfParticipant getConfParticipant(String peerUri){
    	if (peerUri != null) {
            for (int i = 0; i < existPartpsList.size(); i++) {
                ConfParticipant participant = existPartpsList.get(i);
                String participantUri = participant.getPeerInfo().getNumber();

                if (SciCfg.compareUri(peerUri, participantUri)) {
                    return participant;
                }
            }
        }

    	return null;
    }
    
    protected static List<ConfParticipant> getConfParticipantList() {
        List<ConfParticipant> partpsList = new ArrayList<ConfParticipant>();
        partpsList.addAll(existPartpsList);
        return partpsList;
    }
}
