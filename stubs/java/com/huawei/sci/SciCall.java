// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

/**
 * Every int-returning call gives 0, and every count, id and getter of a number gives 0 as well, so
 * callers see no calls or participants. Every string getter gives an empty string, every exist*
 * query and every other boolean getter gives false, and every can* check gives true. Arrays passed
 * in to receive call ids, QoS records or participant data are left untouched, so callers read back
 * whatever they stored there before the call.
 */
public class SciCall {
    public static class RECT {
        public long dwX;
        public long dwY;
        public long dwWidth;
        public long dwHeight;
    }

    public static class VIDEO_WIN {
        public RECT stRect;
    }

    public static int RestartPlayAudioSend(long sessionId) { return 0; }
    public static int SSOp(int dwSuppSrvId, String strTrans, long lValue, long[] dwTelId) { return 0; }
    public static void addVideo(long sessionId, VIDEO_WIN wndRemote, VIDEO_WIN wndLocal) {}
    public static int agreeAddAssistantVideo(long sessionId) { return 0; }
    public static void agreeAddVideo(long sessionId, VIDEO_WIN wndRemote, VIDEO_WIN wndLocal) {}
    public static int assistantVideoRelease(long sessionId) { return 0; }
    public static int assistantVideoRequest(long sessionId) { return 0; }
    public static int audio(String phoneNumber, long lValue, long[] dwTelId) { return 0; }
    public static void audioAnswer(long pCallId, int iValue) {}
    public static void audioHold(long pCallId) {}
    public static void audioStart(long pCallId) {}
    public static void audioStop(long pCallId) {}
    public static void audioUnHold(long pCallId) {}
    public static int audioWithExtParas(String phoneNumber, long lValue, long[] dwTelId, long mExtParasBufID) { return 0; }
    public static int callATrsf(long pCallId, long pTarCallId, int iValue) { return 0; }
    public static int callAddStrmLabel(long callId, char confColumns, long[] pStrmLabel) { return 0; }
    public static String callAdjustNum(String strCfgNetCode, String strCfgIsdCode, long dwSSAdjustFlag) { return ""; }
    public static int callAudioConf(String contact, String confId, int iValue, long[] callId, String enableData, String password) { return 0; }
    public static int callAudioInstantConf(String strUestId, long lValue, long zXbufId, long[] lee) { return 0; }
    public static int callGetInfoInt(long sessionId, int iInfoType) { return 0; }
    public static String callGetInfoStr(long sessionId, int iInfoType) { return ""; }
    public static int callGetVideoQuality() { return 0; }
    public static void callRmvStrmLabel(long callId, char confColumns, long lValue) {}
    public static int callSendInfo(long sessionId, int infoBodyType, int infoBodyMinorType, String xmlBody) { return 0; }
    public static int callSetVideoQuality(int iVideoQuality) { return 0; }
    public static int callSupportAssistant(long sessionId, char ucSubStrmType) { return 0; }
    public static int callUTrsf(long pCallId, String pContact, int iValue) { return 0; }
    public static int callUpdateDirect(long pCallId, int cameraStatus) { return 0; }
    public static int callVideoConf(String contact, String confId, int iValue, long[] callId, String enableData, String password) { return 0; }
    public static int callVideoGetInfo(long sessionId, int iInfoType) { return 0; }
    public static int callVideoInstantConf(String strUestId, long lValue, long zXbufId, long[] lee) { return 0; }
    public static boolean canAddVideo(long pCallId) { return true; }
    public static boolean canAudio() { return true; }
    public static boolean canConf() { return true; }
    public static boolean canHold(long pCallId) { return true; }
    public static boolean canUnHold(long pCallId) { return true; }
    public static boolean canVideo() { return true; }
    public static int conf(int iValue, long[] callId, long[] sessionIdList, String[] contactList) { return 0; }
    public static int confInvite(long sessionId, long[] callIdList, String[] peerUriList) { return 0; }
    public static int confKickUser(long sessionId, String[] peerUriList) { return 0; }
    public static void confPtptLstDelete(long partpListId) {}
    public static void confPtptLstGetPtpt(long partpListId, int iValue, Object obj, String[] partpUri, long[] partpStatus, Object obj2, Object obj3) {}
    public static long confPtptLstGetSize(long partpListId) { return 0; }
    public static int disagreeAddAssistantVideo(long sessionId) { return 0; }
    public static void disagreeAddVideo(long pCallId) {}
    public static int dtmf(long pCallId, char iPara) { return 0; }
    public static boolean existCSCall() { return false; }
    public static boolean existEstablishingCall() { return false; }
    public static boolean existFgAudioCall() { return false; }
    public static boolean existFgVideoCall() { return false; }
    public static int getAlertInfoType(long sessionId) { return 0; }
    public static boolean getAnswerMode(long sessionId) { return false; }
    public static void getAssistVideoQoS(int sessionId, SciCallVideoQosInfo[] scCallVideoQos) {}
    public static void getAudioQoS(int sessionId, SciCallAudioQosInfo[] scCallAudioQos) {}
    public static long getCallCount() { return 0; }
    public static long getCallId(long iCurrIndex) { return 0; }
    public static long getCallType(long dwCurrCallId) { return 0; }
    public static long getConfLeftCount(long sessionId) { return 0; }
    public static long getConfPtptCount(long sessionId) { return 0; }
    public static String getConfPtptNum(long dwCallId, String pcUri) { return ""; }
    public static long getConfPtptStatus(long sessionId, String participant) { return 0; }
    public static String getConfPtptUri(long sessionId, long index) { return ""; }
    public static int getCurrH264Profile(long sessionId) { return 0; }
    public static String getCustomCfg(String strName) { return ""; }
    public static int getExtPara(long pCallId, int iType, int[] piValue) { return 0; }
    public static long getFgAudioCall() { return 0; }
    public static long getFgCall() { return 0; }
    public static long getFgConf() { return 0; }
    public static String getGenAppInfo(long sessionId) { return ""; }
    public static int getHiInfoCount(long sessionId) { return 0; }
    public static String getHiInfoNumber(long sessionId, int iValue) { return ""; }
    public static int getLocalRingDelayTime() { return 0; }
    public static int getMobileDeviceVideoLevel() { return 0; }
    public static boolean getNurse(long sessionId) { return false; }
    public static String getPeerConfInfo(long sessionId) { return ""; }
    public static String getPeerProductComment(long sessionId) { return ""; }
    public static String getPeerProductName(long sessionId) { return ""; }
    public static String getPeerProductVer(long sessionId) { return ""; }
    public static String getPeerXConfId(long sessionId) { return ""; }
    public static long getQ850Cause(long sessionId) { return 0; }
    public static String getSSOpNumber(int dwSuppSrvId) { return ""; }
    public static String getSipPeerACGenVal(long sessionId) { return ""; }
    public static String getSipPeerAssertServiceId(long sessionId) { return ""; }
    public static String getSipPeerAsstSipUri(long sessionId) { return ""; }
    public static String getSipPeerAsstUri(long sessionId) { return ""; }
    public static String getSipPeerFromHdr(long sessionId) { return ""; }
    public static String getSipPeerFromUri(long sessionId) { return ""; }
    public static String getThirdPartyAppInfo(long sessionId) { return ""; }
    public static int getVideoConfigSet() { return 0; }
    public static int getVideoDelay() { return 0; }
    public static int getVideoMaxRecvBitRate() { return 0; }
    public static int getVideoMaxRecvFrameRate() { return 0; }
    public static int getVideoMaxRecvSize() { return 0; }
    public static int getVideoMaxSendBitRate() { return 0; }
    public static int getVideoMaxSendFrameRate() { return 0; }
    public static int getVideoMaxSendSize() { return 0; }
    public static void getVideoQoS(int sessionId, SciCallVideoQosInfo[] scCallVideoQos) {}
    public static int getVoiceDelay() { return 0; }
    public static int initial() { return 0; }
    public static boolean isCaller(long sessionId) { return false; }
    public static boolean isStopAudio(long sessionId) { return false; }
    public static boolean isUseSRTP(long sessionId, int iStreamType) { return false; }
    public static void notifyCSIdle() {}
    public static void notifyCSIncoming(String incomingNumber) {}
    public static void notifyCSOffHook() {}
    public static void notifyCSOutgoing(String outgoingNumber) {}
    public static int openFlashLight(long sessionId, boolean bOpen) { return 0; }
    public static int optAudioRes(long sessionId, int optType) { return 0; }
    public static void prepareVideo(long pCallId, int iValue) {}
    public static int quickAudioConf(String contact, String confId, String confPwd, int iValue, long[] pCallId, long xbufId) { return 0; }
    public static int quickVideoConf(String contact, String confId, String confPwd, int iValue, long[] pCallId, long xbufId) { return 0; }
    public static int resetEncoderParameter(long sessionId, int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate) { return 0; }
    public static void rmvVideo(long pCallId) {}
    public static int setArsEnable(int iValue) { return 0; }
    public static int setAssistantVideoEnable(boolean blEnable) { return 0; }
    public static int setAssistantVideoPara(char cResolution, long lFrameRate, long lBitRate) { return 0; }
    public static int setCallFactUri(String strValue) { return 0; }
    public static int setCfgValue(int iMajorType, int iMiniType, String strValue) { return 0; }
    public static void setCookie(long dwCallId, long lValue) {}
    public static int setCustomCfg(String strName, String strValue) { return 0; }
    public static int setCustomedCauseAndReason(long sessionId, long q850Cause, String reason, String reasonTxt, String sktCuase, long fcVal) { return 0; }
    public static int setH264Profile(int iValue) { return 0; }
    public static int setKeepAlive(long time) { return 0; }
    public static void setMaxVideoLevel(int dwVideoLevel) {}
    public static int setMediaData(int dwType, double dwScreenSize, int dwHResol, int dwVResol) { return 0; }
    public static void setScreenOrientation(int eOrientation) {}
    public static int setSrtpAudio(boolean bValue) { return 0; }
    public static int setSrtpVideo(boolean bValue) { return 0; }
    public static int setSystemInfo(int iValue, int iValue2, int iValue3, int iValue4) { return 0; }
    public static int setVideoCameraRotate(int iRotate) { return 0; }
    public static int setVideoConfigSet(int iVideoConfigSet) { return 0; }
    public static int setVideoDelay(int minorType) { return 0; }
    public static int setVideoDisplayType(int iDisplayType) { return 0; }
    public static int setVideoHardwareAcc(int iValue) { return 0; }
    public static int setVideoMaxRecvBitRate(char cCodecID, long lSize) { return 0; }
    public static int setVideoMaxRecvFrameRate(char cCodecID, long lFrameRate) { return 0; }
    public static int setVideoMaxRecvSize(char cCodecID, long lSize) { return 0; }
    public static int setVideoMaxSendBitRate(char cCodecID, long lSize) { return 0; }
    public static int setVideoMaxSendFrameRate(char cCodecID, long lFrameRate) { return 0; }
    public static int setVideoMaxSendSize(char cCodecID, long lSize) { return 0; }
    public static int setVideoPreferSize(int iVideoPreferSize) { return 0; }
    public static int setVideoRenderRotate(int iRotate) { return 0; }
    public static int setVoiceDelay(int minorType) { return 0; }
    public static int startAudioSend(long sessionId) { return 0; }
    public static int startDisplayStaticPicture(long pCallId, String pPicturePath, int width, int height) { return 0; }
    public static int startVoiceGuide(String wavePath) { return 0; }
    public static int stopAudioSend(long sessionId) { return 0; }
    public static int stopDisplayStaticPicture(long pCallId) { return 0; }
    public static void stopVoiceGuide() {}
    public static int term(long pCallId, int iValue) { return 0; }
    public static int video(String remoteUri, long lValue, VIDEO_WIN wndRemote, VIDEO_WIN wndLocal, long[] lee) { return 0; }
    public static void videoAnswer(long sessionId, long lValue, VIDEO_WIN wndRemote, VIDEO_WIN wndLocal) {}
    public static void videoAnswerWithExtParas(long sessionId, long lValue, long mExtParasBufID) {}
    public static int videoCloseLocal(long pCallId) { return 0; }
    public static int videoCreateWindow(long pCallId, char ucSubStrmType) { return 0; }
    public static int videoDeleteWindow(long pCallId, char ucSubStrmType) { return 0; }
    public static int videoIncreaseSpeed(long pCallId) { return 0; }
    public static void videoMoveLocal(long pCallId, RECT rect) {}
    public static void videoMoveRemote(long pCallId, RECT rect) {}
    public static int videoOpenLocal(long pCallId) { return 0; }
    public static int videoShare(String contact, long lValue, VIDEO_WIN stWin, long[] dwTelId) { return 0; }
    public static int videoShareAnswer(long sessionId, long lValue, VIDEO_WIN stWin) { return 0; }
    public static int videoShareAnswerReq(long sessionId, long lValue, VIDEO_WIN stWin) { return 0; }
    public static int videoShareReq(String contact, long lValue, VIDEO_WIN stWin, long[] dwTelId) { return 0; }
    public static void videoShowLocal(long pCallId, boolean shouldShow) {}
    public static void videoShowRemote(long pCallId, boolean shouldShow) {}
    public static void videoStart(long pCallId) {}
    public static void videoStop(long pCallId) {}
    public static void videoWinHide(long pCallId) {}
    public static void videoWinShow(long pCallId) {}
    public static int videoWithExtParas(String phoneNumber, long lValue, long[] dwTelId, long mExtParasBufID) { return 0; }
}
