// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

/**
 * Most getters here return 0, false, "" or null whatever their arguments. Setters drop their
 * values, so a later read does not give them back: after setCustomPara(1, "x"), getCustomPara(1)
 * still gives "". The array-filling getters return 0 and leave the caller's arrays untouched.
 * getCurUserInfo returns null, while getSciLoginCfg returns a new all-zero SciCfgLogin on each
 * call. Only compareUri compares anything: it is plain equals, and a null peerUri gives false.
 */
public class SciCfg {
    public static int QSipSetBaseInfo(String strValue, String strValue2, String strValue3, int iLocalPort, String strValue4, int iSBCPort, String strValue5, String strValue6) { return 0; }
    public static int SetIpAddress(String pcLocalIpAddr) { return 0; }
    public static int SetIpType(int iSelectIpType) { return 0; }
    public static int acceptTermsOfService() { return 0; }
    public static String adjustNumberToUriX(String pcNumber) { return ""; }
    public static void clearCfgFilesForUser() {}
    public static void clrLoginTime() {}
    public static boolean compareUri(String peerUri, String tmpUri) { return peerUri != null && peerUri.equals(tmpUri); }
    public static int getConfirmRequestInfo(int[] timeout, String[] strValues, String[] strValues2, String[] strValues3, String[] strValues4, String[] strValues5) { return 0; }
    public static int getConfirmResponseAckInfo(String[] strValues, String[] strValues2, String[] strValues3) { return 0; }
    public static SciLoginUserInfo getCurUserInfo() { return null; }
    public static String getCustomPara(long dwIndex) { return ""; }
    public static boolean getDisNetworkCfg() { return false; }
    public static String getDmLargeParam(String parmNameStr) { return ""; }
    public static String getDmParam(String strValue) { return ""; }
    public static boolean getIpv6Scene() { return false; }
    public static boolean getIsDbShare() { return false; }
    public static boolean getIsRCSEA() { return false; }
    public static String getLocalIP() { return ""; }
    public static int getMaxUriLenForCmp() { return 0; }
    public static int getNotifyInfo(String[] strValues, String[] strValues2, String[] strValues3) { return 0; }
    public static String getOnlyUri(String sNumberFomat) { return ""; }
    public static SciCfgLogin getSciLoginCfg() { return new SciCfgLogin(); }
    public static boolean getSupportIpv6() { return false; }
    public static int getSysRequestInfo(String[] strValues) { return 0; }
    public static String getUriUserPart(String impu) { return ""; }
    public static String inviteFriend() { return ""; }
    public static int sendComfirmResponse(int confirmResult, String pinCode) { return 0; }
    public static int setAccessToken(String accessToken) { return 0; }
    public static int setAppKey(String appKey) { return 0; }
    public static void setClientVersion(String clientVersion) {}
    public static void setCustomPara(long dwIndex, String pcValue) {}
    public static void setDevType(String strValue) {}
    public static int setDmCurVersion(String strValue) { return 0; }
    public static void setDmLanguage(String cli) {}
    public static int setDmParam(String strValue, String dmVersionValue) { return 0; }
    public static int setDnsQryOnceTimeLen(long tmpTimeLen) { return 0; }
    public static int setDnsTotalQryTimeLen(long tmpTimeLen) { return 0; }
    public static void setImei(String imei) {}
    public static void setImsi(String imsi) {}
    public static void setLocalUri(String strValue) {}
    public static int setLogDispTimeInMs(int iSupt) { return 0; }
    public static int setLogEncrypt(int iValue) { return 0; }
    public static int setLogLevel(int iLevel) { return 0; }
    public static void setMCC(String mcc) {}
    public static void setMNC(String mnc) {}
    public static int setMaxUriLenForCmp(int iMaxUriLen) { return 0; }
    public static void setMsisdn(String msisdn) {}
    public static void setSciLoginCfg(SciCfgLogin scLoginCfg) {}
    public static int setShareHttpConnect(int iValue) { return 0; }
    public static void setTerminalModel(String model) {}
    public static void setTerminalSWVer(String strValue) {}
    public static void setTerminalVendor(String manufacture) {}
    public static int setTmsAuthAlgorithm(int iAlgorithmType) { return 0; }
    public static int setTrustCaFilePath(String path) { return 0; }
    public static void setUseNetType(int iValue) {}
    public static int setUserAgent(String strValue) { return 0; }
    public static void setUserType(int iValue) {}
    public static int setVers(int version, int validity) { return 0; }
    public static int setXAcodecpri(String strValue) { return 0; }
    public static void startHttpsWithOTP(String strValue, String body) {}
}
