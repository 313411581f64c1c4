package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallAudioQosInfo;
import com.huawei.sci.SciCallVideoQosInfo;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallSession implements Serializable {
	/**
	 * A fixed id keeps serialized CallSession data readable across builds. Changing it makes
	 * earlier serialized streams fail to deserialize.
	 */
	private static final long serialVersionUID = 8076738102077130834L;
	private static String TAG = "CallApi";
	/**
	 * Status of one call session.
	 */
	public static final int STATUS_IDLE = 0;
	/**
	 * Dialing.
	 */
	public static final int STATUS_OUTGOING = 1;
	/**
	 * Someone is calling you.
	 */
	public static final int STATUS_INCOMING = 2;
	/**
	 * As a caller: your dialed number has already been allowed the opposite to
	 * ring. As a called: your phone has already rang.
	 */
	public static final int STATUS_ALERTING = 3;
	/**
	 * call established
	 */
	public static final int STATUS_CONNECTED = 4;
	/**
	 * Hold by peer.
	 */
	public static final int STATUS_HOLD = 5;
	/**
	 * Hold locally.
	 */
	public static final int STATUS_HELD = 6;
	
	public static final int STATUS_FORWARDED = 7;
	/**
	 * just for callApi
	 */
	protected static final int STATUS_ANSWERING = 8;

	/**
	 * Call Window Type Broadcast
	 */
	public static final int CALL_WINDOW_TYPE_BROADCAST = 0;
	/**
	 * Call Window Type Attendee
	 */
	public static final int CALL_WINDOW_TYPE_ATTENDEE = 1;
	private static final int TYPE_AUDIO_PARAMETER_COUNT = 6;
	private static final int TYPE_VIDEO_PARAMETER_COUNT = 8;

	/**
	 * Audio source types.
	 */
	public static final int CALL_AUDIO_SOURCE_MIC = 0;
	public static final int CALL_AUDIO_SOURCE_HORN = 1;
	public static final int CALL_AUDIO_SOURCE_MIXED = 2;
	public static final int CALL_AUDIO_SOURCE_STEREO = 3;

	/**
	 * Stream types.
	 */
	public static final int CALL_STREAM_TYPE_AUDIO = 0;
	public static final int CALL_STREAM_TYPE_VIDEO = 1;

	/**
	 * INFO body types.
	 */
	public static final int INFO_BODY_TYPE_APPLICATION = 5;
	public static final int INFO_BODY_MINOR_TYPE_XML = 44;

	public static final int INVALID_ID = 255;

	/**
	 * SIP content types for getSipContent.
	 */
	public static final int SIP_CONTENT_TYPE_FROM_URI = 0;
	public static final int SIP_CONTENT_TYPE_PAI_URI = 1;
	public static final int SIP_CONTENT_TYPE_CONF_INFO = 2;
	public static final int SIP_CONTENT_TYPE_PAI_SIP_URI = 3;
	public static final int SIP_CONTENT_TYPE_P_ASSERTED_SERVICE = 4;
	public static final int SIP_CONTENT_TYPE_AC_GEN_VAL = 5;
	public static final int SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO = 6;
	public static final int SIP_CONTENT_TYPE_X_CONFERENCE_ID = 7;
	public static final int SIP_CONTENT_TYPE_FROM_HEADER = 8;
	public static final int SIP_CONTENT_TYPE_GEN_APP_INFO = 9;

	/**
	 * Call info types.
	 */
	public static final int TYPE_CALL_INFO_REMOTE_AUDIO_IP = 17;
	public static final int TYPE_CALL_INFO_REMOTE_AUDIO_PORT = 18;
	public static final int TYPE_CALL_INFO_REMOTE_VIDEO_IP = 19;
	public static final int TYPE_CALL_INFO_REMOTE_VIDEO_PORT = 20;
	public static final int TYPE_CALL_INFO_H264_SEND_PAYLOAD = 21;
	public static final int TYPE_CALL_INFO_H264_RECV_PAYLOAD = 22;
	public static final int TYPE_CALL_INFO_H264_CDC_PAYLOAD = 23;
	public static final int TYPE_CALL_INFO_H264_BIT_RATE = 24;
	public static final int TYPE_CALL_INFO_H264_FRAME_RATE = 25;
	public static final int TYPE_CALL_INFO_H264_X_RES = 26;
	public static final int TYPE_CALL_INFO_H264_Y_RES = 27;
	public static final int TYPE_CALL_INFO_H264_CURR_PROFILE = 35;
	/**
	 * Same values as TYPE_CALL_INFO_H264_X_RES and Y_RES, so both names select the same info.
	 */
	public static final int TYPE_VIDEO_INFO_H264_X_RES = 26;
	public static final int TYPE_VIDEO_INFO_H264_Y_RES = 27;

	/**
	 * audio call.
	 */
	public static final int TYPE_AUDIO = 0;
	/**
	 * audio call invite from contact.
	 */
	public static final int TYPE_AUDIO_INCOMING = 1;
	/**
	 * send audio call invite to contact(closed).
	 */
	public static final int TYPE_AUDIO_OUTGOING = 2;
	/**
	 * missed audio call from contact.
	 */
	public static final int TYPE_AUDIO_MISSING = 3;
	/**
	 * video call.
	 */
	public static final int TYPE_VIDEO = 1;
	/**
	 * video call invite from contact.
	 */
	public static final int TYPE_VIDEO_INCOMING = 4;
	/**
	 * send video call invite to contact(closed).
	 */
	public static final int TYPE_VIDEO_OUTGOING = 5;
	/**
	 * missed video call from contact.
	 */
	public static final int TYPE_VIDEO_MISSING = 6;
	/**
	 * video screen share call.
	 */
	public static final int TYPE_VIDEO_SHARE = 2;
	/**
	 * video screen share call invite from contact.
	 */
	public static final int TYPE_VIDEO_SHARE_INCOMING = 7;
	/**
	 * send video screen share call invite to contact(closed).
	 */
	public static final int TYPE_VIDEO_SHARE_OUTGOING = 8;
	/**
	 * missed video screen share call from contact.
	 */
	public static final int TYPE_VIDEO_SHARE_MISSING = 9;
	
	/**
	 * TYPE_SHARE_DIRECT_SEND and TYPE_SHARE_DIRECT_RECV reuse the values 1 and 2 that TYPE_VIDEO
	 * and TYPE_VIDEO_SHARE also hold, so a bare int does not say which set it belongs to.
	 */
	protected static final int TYPE_SHARE_DIRECT_SEND = 1;
	protected static final int TYPE_SHARE_DIRECT_RECV = 2;


	/*
	 * error response codes
	 */
	public static final int ERRCODE_OK = 0;

	public static final int ERRCODE_FAILED = 1;
	public static final int ERRCODE_SERVER_DISCONNECTED = 2;
	/**
	 * Call session is klled while having an exsiting CS call.
	 */
	public static final int ERRCODE_EXIST_CS_CALL = 3;
	/**
	 * User initiated call got failed cause of camera occupied by other app.
	 */
	public static final int ERRCODE_CAMERA_FAILED = 4;
	
	/**
	 * User initiated call got failed cause of other operator user/national caller.
	 */
	public static final int ERRCODE_USER_NOLICENSE = 5;

	/**
	 * A equal b
	 * 
	 * @param o
	 * @return <code>true</code> if they are the same,<code>false</code> if not
	 *         same
	 */
	public boolean equals(CallSession o) {
		// This overloads rather than overrides Object.equals, and hashCode is not overridden.
		// List.contains, indexOf and hash-based collections still compare by identity. Only a call
		// whose argument is statically typed CallSession reaches this method, and it matches on
		// sessionId alone, so two objects for the same id compare equal here.
		if (o != null && sessionId == o.getSessionId()) {
			return true;
		}
		return false;
	}

	private boolean autoAnswer;
	private int type;
	private int originType;
	private PeerInfo peer;
	private long sessionId;
	private int status;
	private int errCode;
	private long sipCause;
	private long sipStatusCode;
	private long q850Cause;
	private String warningText;
	private String reasonText;
	private long occurDate;
	private boolean isInComing;
	private boolean isTerminatedByPeer;
	/**
	 * Zero until calcDuration has run.
	 */
	private int duration = 0;
	private boolean isNurse;
	/**
	 * Zero until setRingtype maps an alert type; valid mapped values are 1..6.
	 */
	private int ringtype = 0;
	private boolean isWithEarlyMedia = false;
	private boolean isConf = false;
	private boolean isUnknowType = true;
	private boolean isSpVideoCall = false;
	private String featureCapsUri;
	private String refferredByUri;
	private String appKey = null;
	private int diagnosesResult = 0;
	private int diagnosesSrc = 15;
	private List<String> pcHiInfoNumsList;
	private String passtSrvNum;

	protected CallSession(int errCode, int type, int originType, PeerInfo peer, long sessionId, int status,
			boolean isInComing, boolean isConf, boolean isUnknowType, boolean isSpVideoCall,String appKey) {
		// Starts true and is cleared only by terminate or terminateWithoutCallLog on this object.
		// Any other ending, including a call torn down from the remote side, leaves it true.
		isTerminatedByPeer = true;
		this.errCode = errCode;
		this.type = type;
		this.originType = originType;
		this.peer = peer;
		this.sessionId = sessionId;
		this.status = status;
		// The start point for calcDuration; it is fixed at construction unless setOccurDate
		// replaces it.
		occurDate = System.currentTimeMillis();
		this.isInComing = isInComing;
		this.isConf = isConf;
		// Repeats the field defaults, so a value changed in the declaration must also be changed
		// here.
		this.diagnosesResult = 0;
		this.diagnosesSrc = 15;
		this.isUnknowType = isUnknowType;
		this.isSpVideoCall = isSpVideoCall;
		this.appKey = appKey;
	}

	/**
	 * calculate duration in seconds for this call session, which could only be
	 * called when a closed call occurred
	 * 
	 * @return duration
	 */
	protected int calcDuration() {
		long dateNow = System.currentTimeMillis();
		// Whole seconds since occurDate, truncated rather than rounded: 65 999 ms gives 65. The
		// result is cached in duration, which getDuration returns and which stays 0 until this
		// runs. Since setOccurDate moves the start point, calling it afterwards changes the
		// result.
		duration = (int) ((dateNow - occurDate) / 1000);
		return duration;
	}

	/**
	 * get call duration
	 * 
	 * @return call duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * accept this incoming call for both audio and video
	 */
	public void accept(int callType) {
		// The literals 0 and 1 carry the same values as TYPE_AUDIO and TYPE_VIDEO. Any other
		// value, TYPE_VIDEO_SHARE included, only logs and accepts nothing.
		switch (callType) {
		case 0:
			SciLog.logApi(TAG, "accept audio ID:" + sessionId);
			_CallApi.acceptAudioCall(sessionId);
			break;
		case 1:
			SciLog.logApi(TAG, "accept video ID:" + sessionId);
			_CallApi.acceptVideoCallX(sessionId);
			break;
		default:
			SciLog.logApi(TAG, "accept invalid ID:" + sessionId);
		}
	}

	/**
	 * accept video call with extendsParas
	 */
	public void acceptWithExtParas(int callType, Intent extParas) {
		switch (callType) {
		// Only the video branch passes extParas on; an audio accept ignores it.
		case CallSession.TYPE_VIDEO:
			SciLog.logApi(TAG, "accept acceptWithExtParas ID:" + sessionId);
			_CallApi.acceptVideoCallWithExtParas(sessionId, extParas);
			break;
		case CallSession.TYPE_AUDIO:
			SciLog.logApi(TAG, "accept audio ID:" + sessionId);
			_CallApi.acceptAudioCall(sessionId);
			break;
		default:
			SciLog.logApi(TAG, "accept invalid ID:" + sessionId);
		}
	}

	/**
	 * outgoing video call setup
	 */
	public void prepareVideo() {
		SciLog.logApi(TAG, "prepareVideo ID:" + sessionId);
		_CallApi.prepareVideo(sessionId);
	}

	/**
	 * terminate this call
	 */
	public void terminate() {
		SciLog.logApi(TAG, "terminate ID:" + sessionId);
		// The flag is cleared before terminateCall runs, so anything that reads isTerminatedByPeer
		// during termination already sees a local hang-up. Moving this line after the call would
		// change that.
		isTerminatedByPeer = false;
		_CallApi.terminateCall(sessionId);
	}

	/**
	 * terminate this call without adding a call log
	 */
	public void terminateWithoutCallLog() {
		SciLog.logApi(TAG, "terminateWithNoCallLog,terminate ID:" + sessionId);
		isTerminatedByPeer = false;
		// Must come before terminateCall so the log decision is already made when termination
		// starts. The flag is set on _CallApi, not on this session.
		_CallApi.setIsNeedAddCalllog(false);
		_CallApi.terminateCall(sessionId);
	}

	/**
	 * set customed SIP cause & reason before call terminate
	 */
	public int setCustomedCauseAndReason(long sipCause, String sipReason, String sipReasonText, String sktCuase,
			long sktReserve) {
		// Only null is rejected here; empty strings are passed through to _CallApi. A rejected
		// call never reaches the stack and always returns ERRCODE_FAILED.
		if (sipReason == null || sipReasonText == null || sktCuase == null) {
			LogApi.e(TAG, "CallSession setCustomedCauseAndReason parameter is null");
			return ERRCODE_FAILED;
		} else {
			SciLog.logApi(TAG, "setCustomedCauseAndReason, sessionId:" + sessionId);
			return _CallApi.setCustomedCauseAndReason(sessionId, sipCause, sipReason, sipReasonText, sktCuase,
					sktReserve);
		}
	}

	/**
	 * accept sharing current to opposite
	 */
	public int acceptVideoShare() {
		SciLog.logApi(TAG, "acceptVideoShare ID:" + sessionId);
		return _CallApi.acceptVideoShare(sessionId);
	}

	/**
	 * terminate sharing current screen
	 */
	public int termVideoShare() {
		SciLog.logApi(TAG, "termVideoShare ID:" + sessionId);
		// Issues the same SciCall.term(sessionId, 0) as termVideoShareReq.
		return SciCall.term(sessionId, 0);
	}

	/**
	 * replay to the share request
	 */
	public int acceptVideoShareReq() {
		SciLog.logApi(TAG, "acceptVideoShareReq ID:" + sessionId);
		return _CallApi.acceptVideoShareReq(sessionId);
	}

	public int termVideoShareReq() {
		SciLog.logApi(TAG, "termVideoShareReq ID:" + sessionId);
		// Same native call and arguments as termVideoShare.
		return SciCall.term(sessionId, 0);
	}

	/**
	 * audio/video Assistant request
	 */
	public int assistantVideoRequest() {
		SciLog.logApi(TAG, "assistantVideoRequest ID:" + sessionId);
		return SciCall.assistantVideoRequest(sessionId);
	}

	/**
	 * audio/video Assistant release
	 */
	public int assistantVideoRelease() {
		SciLog.logApi(TAG, "assistantVideoRelease ID:" + sessionId);
		return SciCall.assistantVideoRelease(sessionId);

	}

	/**
	 * agreeAddAssistantVideo
	 */
	public int agreeAddAssistantVideo() {
		SciLog.logApi(TAG, "agreeAddAssistantVideo ID:" + sessionId);
		return SciCall.agreeAddAssistantVideo(sessionId);
	}

	/**
	 * disagreeAddAssistantVideo
	 */
	public  int disagreeAddAssistantVideo() {
		SciLog.logApi(TAG, "disagreeAddAssistantVideo ID:" + sessionId);
		return SciCall.disagreeAddAssistantVideo(sessionId);
	}

	/**
	 * callSupportAssistant
	 */
	public  int callSupportAssistant(char ucSubStrmType) {	
		return SciCall.callSupportAssistant(sessionId, ucSubStrmType);
	}

	/**
	 * callVideoGetInfo
	 */
	public  int getCallvideoInfo(int iInfoType) {
		return SciCall.callVideoGetInfo(sessionId, iInfoType);
	}

	/**
	 * callGetInfoint
	 */
	public  int getCallInfoInt(int iInfoType) {
		return SciCall.callGetInfoInt(sessionId, iInfoType);
	}
	/**
	 * callGetInfoStr
	 */
	public  String getCallInfoStr(int iInfoType) {
		return SciCall.callGetInfoStr(sessionId, iInfoType);
	}

	/**
	 * @Title: openFlashLight
	 * @param bOpen
	 */
	public int openFlashLight(boolean bOpen) {
		SciLog.logApi(TAG, "openFlashLight Id:" + sessionId + "bOpen:" + bOpen);
		return SciCall.openFlashLight(sessionId, bOpen);
	}

	/**
	 * hold this call
	 */
	public void hold() {
		SciLog.logApi(TAG, "hold ID:" + sessionId);
		SciCall.audioHold(sessionId);
	}

	/**
	 * unhold this call
	 */
	public void unHold() {
		SciLog.logApi(TAG, "unHold ID:" + sessionId);
		SciCall.audioUnHold(sessionId);
	}

	/**
	 * mute this call
	 */
	public void mute() {
		SciLog.logApi(TAG, "mute ID:" + sessionId);
		SciCall.audioStop(sessionId);
	}

	/**
	 * unmute this call.
	 */
	public void unMute() {
		SciLog.logApi(TAG, "unMute ID:" + sessionId);
		SciCall.audioStart(sessionId);
	}

	/**
	 * resume audio sending/receiving
	 */
	public int resumeAudio() {
		SciLog.logApi(TAG, "resumeAudio ID:" + sessionId);
		return SciCall.startAudioSend(sessionId);
	}

	/**
	 * pause audio sending/receiving
	 */
	public int pauseAudio() {
		SciLog.logApi(TAG, "pauseAudio ID:" + sessionId);
		return SciCall.stopAudioSend(sessionId);
	}

	/**
	 * audio file restart playing
	 */
	public int restartAudioPlay() {
		SciLog.logApi(TAG, "restartAudioPlay ID:" + sessionId);
		return SciCall.RestartPlayAudioSend(sessionId);

	}

	/**
	 * interds caller hear the tone when the called is alerting.
	 */
	public void stopAlerting() {
		SciLog.logApi(TAG, "stopAlerting ID:" + sessionId);
		_CallApi.handleVolumeChanged();
	}

	/**
	 * send Dtmf to remote side
	 */
	public int sendDtmf(String dtmf) {
		SciLog.logApi(TAG, "sendDtmf ID:" + sessionId + " dtmf:" + dtmf);
		return _CallApi.sendDtmf(sessionId, dtmf);
	}

	/**
	 * add video to audio call
	 */
	public void addVideo() {
		SciLog.logApi(TAG, "addVideo ID:" + sessionId);
		_CallApi.addVideoX(sessionId);
	}

	/**
	 * accept adding audio call to video call(incoming).
	 */
	public void acceptAddVideo() {
		SciLog.logApi(TAG, "acceptAddVideo ID:" + sessionId);
		_CallApi.acceptAddingVideoX(sessionId);
	}

	/**
	 * reject adding audio call to video call(incoming).
	 */
	public void rejectAddVideo() {
		SciLog.logApi(TAG, "rejectAddVideo ID:" + sessionId);
		_CallApi.rejectAddingVideo(sessionId);
	}

	/**
	 * remove video from video(audio)&video call
	 */
	public void removeVideo() {
		SciLog.logApi(TAG, "removeVideo ID:" + sessionId);
		_CallApi.removeVideo(sessionId);
	}

	/**
	 * show or cancel display local video as small locating the right-bottom
	 * corner on the video window(tips:added a setParent interface for display).
	 * 
	 * @isShow :if true,showLocalVideo .if false ,free localRenderer.
	 */
	public void showLocalVideo(boolean isShow) {
		SciLog.logApi(TAG, "showLocalVideo ID:" + sessionId + " isShow:" + isShow);
		_CallApi.showLocalVideo(sessionId, isShow);
	}

	/**
	 * activate one Video window
	 */
	public void showVideoWindow() {
		SciLog.logApi(TAG, "showVideoWindow ID:" + sessionId);
		_CallApi.showVideoWindow(sessionId);
	}

	/**
	 * hide one Video window
	 */
	public void hideVideoWindow() {
		SciLog.logApi(TAG, "hideVideoWindow ID:" + sessionId);
		_CallApi.hideVideoWindow(sessionId);
	}

	/**
	 * startDisplayStaticPicture
	 */
	public int startDisplayStaticPicture(String picturedir, int width, int height) {
		SciLog.logApi(TAG, "startDisplayStaticPicture ID:" + sessionId);
		return _CallApi.startDisplayStaticPicture(sessionId, picturedir, width, height);

	}

	/**
	 * stopDisplayStaticPicture
	 */
	public int stopDisplayStaticPicture() {
		SciLog.logApi(TAG, "stopDisplayStaticPicture ID:" + sessionId);
		return _CallApi.stopDisplayStaticPicture(sessionId);
	}

	/**
	 * close Local Video
	 */
	public int closeLocalVideo() {
		SciLog.logApi(TAG, "closeLocalVideo ID:" + sessionId);
		return _CallApi.closeLocalVideo(sessionId);

	}

	/**
	 * open Local Video
	 */
	public int openLocalVideo() {
		SciLog.logApi(TAG, "openLocalVideo ID:" + sessionId);
		return _CallApi.openLocalVideo(sessionId);
	}

	/**
	 * @Title: deleteVideoWindow
	 */
	public int deleteVideoWindow(char videoType) {
		SciLog.logApi(TAG, "deleteVideoWindow ID:" + sessionId + " videoType:" + videoType);
		return _CallApi.deleteVideoWindow(sessionId, videoType);

	}

	/**
	 * create one Video window
	 */
	public int createVideoWindow(char videoType) {
		SciLog.logApi(TAG, "createVideoWindow ID:" + sessionId + " videoType:" + videoType);
		return _CallApi.createVideoWindow(sessionId, videoType);
	}

	/**
	 * 
	 * @Title: increaseSpeedVideo
	 */
	public int increaseSpeedVideo() {
		SciLog.logApi(TAG, "increaseSpeedVideo ID:" + sessionId);
		return _CallApi.increaseSpeedVideo(sessionId);

	}

	/**
	 * Under a video call, determine whether current call is able to add
	 * another video stream directly, otherwise it is unable to add another
	 * video stream.
	 *
	 * @return true: The video call is able to add another video stream
	 *         directly. false: The video call is unable to add another
	 *         video stream. 
	 */
	public  boolean isAbleToAddVideo() {
		return SciCall.canAddVideo(sessionId);
	}
	/**
	 * Under a call, determine whether current call is able to hold
	 * directly, otherwise it is unable to hold.
	 *
	 * @return true: The call is able to hold directly. false: The call is
	 *         unable to hold.
	 */
	public  boolean isAbleToHold() {
		return SciCall.canHold(sessionId);
	}
	/**
	 * Under a call, judge whether can unhold this call.
	 * @return
	 */
	public  boolean isAbleToUnhold() {
		return SciCall.canUnHold(sessionId);
	}
	/**
	 * operate the audio resource of this call
	 */
	public  int optAudioRes(int optType) {
		SciLog.logApi(TAG, "optAudioRes ID:" + sessionId + " , operation:" + optType);
		return SciCall.optAudioRes(sessionId, optType);
	}
	
	/**
	 * get peer userAgent information by parameter
	 * parameter:
	 * GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";
	 * GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";
	 * GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";
	 * @param parameter
	 */
	public  String getPeerUserAgentInfoByParameter(String parameter) {	
		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the native
		// getters.
		if (TextUtils.isEmpty(parameter)) {
			LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
			return null;
		}
		
		// Matching is exact and case-sensitive against the three constants below. Any other value
		// logs an error and returns null.
		if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(parameter)) {
			return SciCall.getPeerProductName(sessionId);
		} else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(parameter)) {
			return SciCall.getPeerProductVer(sessionId);
		} else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(parameter)) {
			return SciCall.getPeerProductComment(sessionId);
		} else {
			LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
			return null;
		}
	}
	/** Get UserAgent Product Name */
	public static final String GET_PEER_USER_AGENT_PRODUCT_NAME ="productName";
	/** Get UserAgent Product Version */
	public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION ="productVersion";
	/** Get UserAgent Product Comment */
	public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT ="productComment";
	
	/**
	 * @category Get Members
	 */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * @category Set Members
	 * @param errCode
	 */
	protected void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/**
	 * @category Get Members
	 */
	public int getType() {
		return type;
	}
	/**
	 * 
	 * @return the original (detailed) call type
	 */
	public int getDetailsType() {
		return this.originType;
	}
	/**
	 * @category Set Members
	 * @param type
	 */
	protected void setType(int type) {
		this.type = type;
	}

	protected void setOriginType(int type) {
		this.originType = type;
	}
	/**
	 * @category Get Members
	 */
	public PeerInfo getPeer() {
		return peer;
	}

	/**
	 * @category Set Members
	 * @param peer
	 */
	protected void setPeer(PeerInfo peer) {
		this.peer = peer;
	}

	/**
	 * @category Set Members
	 * @param isConf
	 */
	protected void setIsConf(boolean isConf) {
		this.isConf = isConf;
	}

	/**
	 * @category Set Members
	 * @param isUnknowType
	 */
	protected void setIsUnknowType(boolean isUnknowType) {
		this.isUnknowType = isUnknowType;
	}

	/**
	 * @category Set Members
	 * @param isSpVideoCall
	 */
	public void setIsSpVideoCall(boolean isSpVideoCall) {
		this.isSpVideoCall = isSpVideoCall;
	}
	
	/**
	 * Set Members
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @category Set Members
	 * Maps the alert info type of the session to ring type 1~6.
	 * @param sessionId
	 */
	protected void setRingtype(long sessionId) {
		// Reads the alert info for the sessionId argument, not for this.sessionId; the parameter
		// shadows the field.
		int ring_type = SciCall.getAlertInfoType(sessionId);
		// Alert types 8..13 map to ring types 1..6, that is ringtype = alert type - 7 (for example
		// 10 gives 3). Any other value leaves ringtype unchanged, so it stays 0 if never mapped.
		if (8 == ring_type) {
			ringtype = 1;
		} else if (9 == ring_type) {
			ringtype = 2;
		} else if (10 == ring_type) {
			ringtype = 3;
		} else if (11 == ring_type) {
			ringtype = 4;
		} else if (12 == ring_type) {
			ringtype = 5;
		} else if (13 == ring_type) {
			ringtype = 6;
		}
	}

	/**
	 * @category Set Members
	 * @param diagnosesResult
	 */
	protected void setDiagnosesResult(int diagnosesResult) {
		this.diagnosesResult = diagnosesResult;
	}

	/**
	 * @category Set Members
	 * @param diagnosesSrc
	 */
	protected void setDiagnosesSrc(int diagnosesSrc) {
		this.diagnosesSrc = diagnosesSrc;
	}

	/**
	 * @category Get Members
	 */
	public int getDiagnosesResult() {
		return diagnosesResult;
	}

	/**
	 * @category Get Members
	 */
	public int getDiagnosesSrc() {
		return diagnosesSrc;
	}

	/**
	 * @category Set Members
	 * @param List<String>[0-2] The first parameter to 3GPP provide HI-related
	 *            information The second parameter to 3GPP provides inter-related
	 *            information The third parameter is reserved
	 */
	protected void setHistoryInfoNumList(List<String> pcHiInfoNumsList) {
		this.pcHiInfoNumsList = pcHiInfoNumsList;
	}

	/**
	 * @category Get Members
	 * @return List<String>[0-2] The first parameter to 3GPP provide HI-related
	 *         information The second parameter to 3GPP provides inter-related
	 *         information The third parameter is reserved
	 */
	public List<String> getHistoryInfoNumList() {
		return pcHiInfoNumsList;
	}

	/**
	 * @category Set Members
	 * @param autoAnswer
	 */
	protected void setAutoAnswer(boolean autoAnswer) {
		this.autoAnswer = autoAnswer;
	}

	/**
	 * @category Get Members
	 */
	public boolean isAutoAnswer() {
		return autoAnswer;
	}

	/**
	 * @category Set Members
	 * @param isNurse
	 */
	protected void setNurse(boolean isNurse) {
		this.isNurse = isNurse;
	}

	/**
	 * @category Get Members
	 */
	public boolean isNurse() {
		return isNurse;
	}

	/**
	 * @category Get Members
	 */
	public long getSessionId() {
		return sessionId;
	}

	/**
	 * @category Set Members
	 * @param sessionId
	 */
	protected void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @category Get Members
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @category Set Members
	 * @param status
	 */
	protected void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @category Get Members
	 */
	public long getSipCause() {
		return sipCause;
	}

	/**
	 * @category Set Members
	 * @param cause
	 */
	protected void setSipCause(long cause) {
		this.sipCause = cause;
	}

	/**
	 * @category Get Members
	 */
	public long getSipStatusCode() {
		return sipStatusCode;
	}

	/**
	 * @category Set Members
	 * @param sipStatusCode
	 */
	protected void setSipStatusCode(long sipStatusCode) {
		this.sipStatusCode = sipStatusCode;
	}

	/**
	 * @category Get Members
	 */
	public long getQ850Cause() {
		return q850Cause;
	}

	/**
	 * @category Set Members
	 * @param cause
	 */
	protected void setQ850Cause(long cause) {
		this.q850Cause = cause;
	}

	/**
	 * @category Get Members
	 */
	public String getWarningText() {
		return warningText;
	}

	/**
	 * @category Set Members
	 * @param warningText
	 */
	protected void setWarningText(String warningText) {
		this.warningText = warningText;
	}


	/**
	 * @category Get Members
	 */
	public String getReasonText() {
		return reasonText;
	}

	/**
	 * @category Set Members
	 * @param reasonText
	 */
	protected void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}
	
	/**
	 * @category Get Members
	 */
	public long getOccurDate() {
		return occurDate;
	}

	/**
	 * 
	 * @param occurDate
	 */
	protected void setOccurDate(long occurDate) {
		// Moves the reference point that calcDuration measures from.
		this.occurDate = occurDate;
	}

	/**
	 * @category Get Members
	 */
	protected boolean isInComing() {
		return isInComing;
	}

	/**
	 * 
	 * @param isInComing
	 */
	protected void setInComing(boolean isInComing) {
		this.isInComing = isInComing;
	}

	/**
	 * @category Get Members
	 */
	protected boolean isTerminatedByPeer() {
		return isTerminatedByPeer;
	}

	/**
	 * @category Get Members
	 */
	public boolean isWithEarlyMedia() {
		return isWithEarlyMedia;
	}

	/**
	 * @category Set Members
	 * @param isWithEarlyMedia
	 */
	protected void setWithEarlyMedia(boolean isWithEarlyMedia) {
		this.isWithEarlyMedia = isWithEarlyMedia;
	}

	/**
	 * @category Get Members
	 */
	public boolean isConf() {
		return isConf;
	}

	/**
	 * @category Get Members
	 */
	public boolean isUnknowType() {
		return isUnknowType;
	}

	/**
	 * @category Get Members
	 */
	public boolean isSpVideoCall() {
		return isSpVideoCall;
	}
	
	/**
	 * @category Get Members
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * ringType 1~6.
	 */
	public int ringType() {
		// Returns 0 until setRingtype has seen an alert type in 8..13.
		return ringtype;
	}

	// ************************Ring Data begins********************

	protected static final int CALL_AUDIO_FILE_WAV8BIT = 0;
	protected static final int CALL_AUDIO_FILE_WAV16BIT = 1;
	protected static final int CALL_AUDIO_FILE_PCMA = 2;
	protected static final int CALL_AUDIO_FILE_PCMU = 3;
	protected static final int CALL_AUDIO_FILE_G729 = 4;

	// ***********************Ring Data ends********************

	// ***********************QOS begins********************

	/**
	 * @return QOS
	 */
	public AudioQosInfo getAudioQos() {
		AudioQosInfo callAudioQos = new AudioQosInfo();
		SciCallAudioQosInfo[] scCallAudioQos = { new SciCallAudioQosInfo() };
		// The native QoS call takes an int id, so the long sessionId is narrowed to its low 32
		// bits. The one-element array acts as an out-parameter, and slot 0 is pre-filled so the
		// native side has an object to write into.
		SciCall.getAudioQoS((int) this.sessionId, scCallAudioQos);
		// Covers the native side leaving slot 0 as null. The caller then gets null rather than an
		// AudioQosInfo with zero values, so callers must check for null.
		if (scCallAudioQos[0] == null) {
			LogApi.e("V2OIP", "CallSession getAudioQos scCallAudioQos is empty");
			return null;
		}
		callAudioQos.setDelay(scCallAudioQos[0].delay);
		callAudioQos.setJitter(scCallAudioQos[0].jitter);
		callAudioQos.setLostRatio(scCallAudioQos[0].lostRatio);
		callAudioQos.setSendLostRatio(scCallAudioQos[0].sendLostRatio);
		callAudioQos.setRecvBitRate(scCallAudioQos[0].recvBitRate);
		callAudioQos.setSendBitRate(scCallAudioQos[0].sendBitRate);
		callAudioQos.setCodec(scCallAudioQos[0].codec);
		callAudioQos.setUpMeanSpeechLevel(scCallAudioQos[0].upMeanSpeechLevel);
		callAudioQos.setDownMeanSpeechLevel(scCallAudioQos[0].downMeanSpeechLevel);
		LogApi.i(TAG, "getAudioQos upMeanSpeechLevel : " + callAudioQos.getUpMeanSpeechLevel()
				+ " downMeanSpeechLevel : " + callAudioQos.getDownMeanSpeechLevel());
		return callAudioQos;
	}

	/**
	 * @return QOS
	 */
	public VideoQosInfo getVideoQos() {
		LogApi.i(TAG, "getVideoQos : ");
		// Equivalent to getVideoQos(0).
		return getVideoQos(CallSession.MEDIA_TYPE_MAIN_VIDEO);
	}
	
	/**
	 * @return QOS
	 */
	public VideoQosInfo getAssistVideoQos() {
		LogApi.i(TAG, "getAssistVideoQos: ");
		// Equivalent to getVideoQos(1); quality scores are not filled for this stream.
		return getVideoQos(CallSession.MEDIA_TYPE_ASSIST_VIDEO);
	}
	
	/**
	 * These are private, yet the public getVideoQos(int) dispatches on them, so outside callers
	 * must pass the bare values 0 or 1.
	 */
	private static final int MEDIA_TYPE_MAIN_VIDEO = 0;
	private static final int MEDIA_TYPE_ASSIST_VIDEO = 1;
	
	/**
	 * @return QOS
	 */
	public VideoQosInfo getVideoQos(int videoType) {
		VideoQosInfo callVideoQos = new VideoQosInfo();
		SciCallVideoQosInfo[] scCallVideoQos = { new SciCallVideoQosInfo() };
		// Any videoType other than MEDIA_TYPE_MAIN_VIDEO (0) or MEDIA_TYPE_ASSIST_VIDEO (1) calls
		// neither native getter. The result is then built from a freshly constructed
		// SciCallVideoQosInfo rather than null.
		if(videoType == CallSession.MEDIA_TYPE_MAIN_VIDEO) {
			SciCall.getVideoQoS((int)this.sessionId, scCallVideoQos);
		}else if(CallSession.MEDIA_TYPE_ASSIST_VIDEO == videoType) {
			SciCall.getAssistVideoQoS((int)this.sessionId, scCallVideoQos);
		}
		
		
		if (scCallVideoQos[0] == null) {
			LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
			return null;
		}
		callVideoQos.setDelay(scCallVideoQos[0].delay);
		callVideoQos.setJitter(scCallVideoQos[0].jitter);
		callVideoQos.setLostRatio(scCallVideoQos[0].lostRatio);
		callVideoQos.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
		callVideoQos.setRecvBitRate(scCallVideoQos[0].recvBitRate);
		callVideoQos.setSendBitRate(scCallVideoQos[0].sendBitRate);
		callVideoQos.setRecvFramRate(scCallVideoQos[0].recvFramRate);
		callVideoQos.setSendFramRate(scCallVideoQos[0].sendFramRate);
		callVideoQos.setSendResWidth(scCallVideoQos[0].sendResWidth);
		callVideoQos.setSendResHeight(scCallVideoQos[0].sendResHeight);
		callVideoQos.setRecvResWidth(scCallVideoQos[0].recvResWidth);
		callVideoQos.setRecvResHeight(scCallVideoQos[0].recvResHeight);
		callVideoQos.setKeyRedundanceRate(scCallVideoQos[0].keyRedundanceRate);
		callVideoQos.setRefRedundanceRate(scCallVideoQos[0].refRedundanceRate);
		callVideoQos.setNoRefRedundanceRate(scCallVideoQos[0].noRefRedundanceRate);
		callVideoQos.setNetLostPktCounts(scCallVideoQos[0].netLostPktCounts);
		callVideoQos.setCodec(scCallVideoQos[0].codec);
		// Scores are only filled for the main stream; for assist video they keep VideoQosInfo's
		// own defaults. The raw value is in tenths, so a raw qualityScore of 42 is reported as
		// 4.2.
		if(videoType == CallSession.MEDIA_TYPE_MAIN_VIDEO) {
			callVideoQos.setQualityScore(scCallVideoQos[0].qualityScore / 10.0);
			callVideoQos.setInteractionScore(scCallVideoQos[0].interactionScore / 10.0);
			callVideoQos.setViewScore(scCallVideoQos[0].viewScore / 10.0);
			callVideoQos.setVmosScore(scCallVideoQos[0].vmosScore / 10.0);
		}
		LogApi.i(TAG, "keyRedundanceRate : " + callVideoQos.getKeyRedundanceRate() 
					+ " refRedundanceRate : " + callVideoQos.getRefRedundanceRate()
					+ " noRefRedundanceRate : " + callVideoQos.getNoRefRedundanceRate()
					+ " netLostPktCounts : " + callVideoQos.getNetLostPktCounts());
		return callVideoQos;
	}

	/**
	 * @return current H264 profile
	 */
	public String getCurrH264Profile() {
		// Returns the profile number as decimal text, for example 100 gives "100". The result is
		// never null, and unlike the QoS calls the full long id is passed.
		int profileVlaue = SciCall.getCurrH264Profile(this.sessionId);
		return String.valueOf(profileVlaue);

	}

	/**
	 * @return SIP content of the given type, or null for an unknown type
	 */
	public String getSipContent(int contentType) {
		// Stays null for a contentType outside
		// SIP_CONTENT_TYPE_FROM_URI..SIP_CONTENT_TYPE_GEN_APP_INFO (0..9). It can also be null
		// when the native getter returns null.
		String info = null;
		switch (contentType) {
		case SIP_CONTENT_TYPE_FROM_URI:
			info = SciCall.getSipPeerFromUri(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_PAI_URI:
			info = SciCall.getSipPeerAsstUri(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_CONF_INFO:
			info = SciCall.getPeerConfInfo(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_PAI_SIP_URI:
			info = SciCall.getSipPeerAsstSipUri(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_P_ASSERTED_SERVICE:
			info = SciCall.getSipPeerAssertServiceId(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_AC_GEN_VAL:
			info = SciCall.getSipPeerACGenVal(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO:
			info = SciCall.getThirdPartyAppInfo(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_X_CONFERENCE_ID:
			info = SciCall.getPeerXConfId(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_FROM_HEADER:
			info = SciCall.getSipPeerFromHdr(this.sessionId);
			break;
		case SIP_CONTENT_TYPE_GEN_APP_INFO:
			info = SciCall.getGenAppInfo(this.sessionId);
			break;
		}
		return info;
	}
	
	/**
	 * call Unattended Transfer
	 */
	public int callUnattendedTransfer(String peerUri) {
		SciLog.logApi(TAG, "callUnattendedTransfer ID:" + sessionId + " number:" + peerUri);
		return _CallApi.callUnattendedTransfer(sessionId, peerUri);
	}

	/**
	 * call Attended Transfer
	 */
	public int callAttendedTransfer(long dwTrsfCallId) {
		SciLog.logApi(TAG, "callAttendedTransfer ID:" + sessionId + " dwTrsfCallId:" + dwTrsfCallId);
		return _CallApi.callAttendedTransfer(sessionId, dwTrsfCallId);
	}

	/**
	 * callSendInfo
	 */
	public int callSendInfo(int infoBodyType, int infoBodyMinorType, String xmlBody) {
		SciLog.logApi(TAG, "callSendInfo ID:" + sessionId + " bodyType:" + infoBodyType);
		return SciCall.callSendInfo(sessionId, infoBodyType, infoBodyMinorType, xmlBody);
	}

	/**
	 * invite participants into conference session
	 * 
	 * @param callSessionList :
	 *            extsisting call session of participants
	 * @param peerList :
	 *            participant numbers
	 * @param extenParas :
	 *            extended parameters
	 * @return value
	 */
	public int inviteParticipant(List<CallSession> callSessionList, List<String> peerList, Intent extenParas) {
		SciLog.logApi(TAG, "inviteParticipant enter");

		List<String> tmpInvitedUriList = new ArrayList<String>();
		List<CallSession> innerCallSessionList = new ArrayList<CallSession>();

		// Null or empty input just leaves no existing calls to merge.
		if (callSessionList != null && callSessionList.size() > 0) {
			for (int i = 0; i < callSessionList.size(); i++) {
				if (null == callSessionList.get(i)) {
					continue;
				}

				// Drops the session this invite is sent on, matched by id, so it is never passed
				// as one of its own participants. Null entries were skipped just above.
				if (callSessionList.get(i).getSessionId() != getSessionId()) {
					innerCallSessionList.add(callSessionList.get(i));
				}
			}
		}

		long[] callIdList = null;
		// With no other sessions, callIdList stays null rather than an empty array, and confInvite
		// receives null.
		if (innerCallSessionList.size() > 0) {
			callIdList = new long[innerCallSessionList.size()];

			// Each slot of callIdList lines up with the same index of innerCallSessionList.
			for (int i = 0; i < callIdList.length; i++) {
				if (innerCallSessionList.get(i) != null) {
					if (innerCallSessionList.get(i).getPeer() != null) {
						callIdList[i] = innerCallSessionList.get(i).getSessionId();
						String number = innerCallSessionList.get(i).getPeer().getNumber();
						SciLog.logApi(TAG, "inviteParticipant peerNum in call: " + number);
						tmpInvitedUriList.add(number);
					}
				}
			}
		}

		String[] peerUriList = null;
		// A null or empty peerList likewise passes null for the URIs. Numbers from existing calls
		// are queued first, then these URIs, in list order.
		if (peerList != null && peerList.size() > 0) {
			peerUriList = new String[peerList.size()];
			for (int i = 0; i < peerUriList.length; i++) {
				peerUriList[i] = peerList.get(i);
				tmpInvitedUriList.add(peerList.get(i));
			}
		}

		// Both lists may be null here: null means nothing of that kind to invite.
		int ret = SciCall.confInvite(this.sessionId, callIdList, peerUriList);

		// On any nonzero result no participant status is touched and the native code is returned
		// as ERRCODE_FAILED.
		if (ret != 0) {
			SciLog.logApi(TAG, "inviteParticipant confInvite failed");
			return ERRCODE_FAILED;
		}

		// Participants are marked inviting only after confInvite accepted the request. The marks
		// are made by URI in the shared ConferenceApi state, not per session.
		for (int i = 0; i < tmpInvitedUriList.size(); i++) {
			ConferenceApi.setPartpStatusInviting(tmpInvitedUriList.get(i));
		}

		return ERRCODE_OK;
	}

	/**
	 * kick participants out of conference
	 * 
	 * @param UriList :
	 *            participant URI list
	 * @param extenParas :
	 *            extended parameters
	 * @return value
	 */
	public int kickParticipant(List<String> UriList, Intent extenParas) {
		SciLog.logApi(TAG, "kickParticipant entered");

		List<String> tmpInvitedUriList = new ArrayList<String>();

		String[] peerUriList = null;
		// A null or empty list passes null to confKickUser rather than an empty array.
		if (UriList != null && UriList.size() > 0) {
			peerUriList = new String[UriList.size()];
			for (int i = 0; i < peerUriList.length; i++) {
				peerUriList[i] = UriList.get(i);
				tmpInvitedUriList.add(UriList.get(i));
			}
		}

		int ret = SciCall.confKickUser(this.sessionId, peerUriList);

		if (ret != 0) {
			SciLog.logApi(TAG, "kickParticipant confKickUser failed");
			return ERRCODE_FAILED;
		}

		// Kicking status is set only after confKickUser returned 0, one entry per URI given,
		// duplicates included.
		for (int i = 0; i < tmpInvitedUriList.size(); i++) {
			ConferenceApi.setPartpStatusKicking(tmpInvitedUriList.get(i));
		}

		return ERRCODE_OK;
	}

	/**
	 * get a participant's info by URI
	 * 
	 * @param URI :
	 *            participant URI
	 * @return participant info or null if got failed
	 */
	public ConfParticipant getParticipant(String URI) {
		// The lookup goes through ConferenceApi by URI only; this session's id is not part of it.
		return ConferenceApi.getConfParticipant(URI);
	}

	/**
	 * get participants list
	 * 
	 * @return participants list
	 */
	public List<ConfParticipant> getParticipantList() {
		return ConferenceApi.getConfParticipantList();
	}

	public int updateDirect(int dirType) {
		SciLog.logApi(TAG, "updateDirect ID:" + sessionId + " cameraStatus:" + dirType);
		return _CallApi.callUpdateDirect(sessionId, dirType);
	}

	/**
	 * add label view for renderer
	 * 
	 * @param windowType
	 *            window type
	 */
	public ConfWindowParams addStrmLabel(Context context, char windowType) {
		return _CallApi.addStrmLabel(sessionId, context, windowType);
	}

	/**
	 * remove label view for renderer
	 * 
	 * @param windowType
	 *            window type
	 */
	public void removeStrmLabel(ConfWindowParams confWindowParams, char windowType) {
		_CallApi.rmvStrmLabel(sessionId, confWindowParams, windowType);
	}

	public int resetEncoderParameter(int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate) {
		SciLog.logApi(TAG, "resetEncoderParameter ID:" + sessionId + " iminFrameRate:" + iminFrameRate
				+ " imaxFrameRate:" + imaxFrameRate + " iMinBitRate:" + iMinBitRate + " iMaxBitRate:" + iMaxBitRate);
		return SciCall.resetEncoderParameter(sessionId, iminFrameRate, imaxFrameRate, iMinBitRate, iMaxBitRate);
	}

	/**
	 * Get feature caps uri.
	 */
	public String getFeatureCapsUri() {
		return this.featureCapsUri;
	}

	/**
	 * Set feature caps uri info.
	 */
	protected void setFeatureCapsUri(String featureCapsUri) {
		this.featureCapsUri = featureCapsUri;
	}
	
	/**
	 * Get refferred by uri.
	 */
	public String getRefferredByUri() {
		return this.refferredByUri;
	}

	/**
	 * Set referred by uri info.
	 */
	protected void setReferredByUri(String refferredByUri) {
		this.refferredByUri = refferredByUri;
	}

	/**
	 * Set user p-asserted service info.
	 */
	protected void setPAsstSrvNum(String passtSrvNum) {
		this.passtSrvNum = passtSrvNum;
	}

	/**
	 * get user p-asserted service info.
	 */
	public String getPAsstSrvNum() {
		return this.passtSrvNum;
	}
	
	/**
	 * get streatType use SRTP or not.
	 */
	public boolean isUseSRTP(int iStreamType) {
		return SciCall.isUseSRTP(sessionId, iStreamType);
	}
	
}
