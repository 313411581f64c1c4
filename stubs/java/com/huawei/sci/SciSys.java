// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

import android.content.Context;

/**
 * transferTime2SysTime returns 0 without filling the SYS_TIME array, so its slots stay as the
 * caller left them, for example null. The encrypt and decrypt helpers and the path getters return
 * "" rather than any derived text. init returns 0 without loading anything.
 */
public class SciSys {
    public static class SYS_TIME {
        public int wYear;
        public byte ucMonth;
        public byte ucDay;
        public byte ucHour;
        public byte ucMinute;
    }

    public static int transferTime2SysTime(long time, SYS_TIME[] sysTime) { return 0; }

    public static String CreatRandAesIv() { return ""; }
    public static String EncryptJointData(int iEnDataType, long lBufferId) { return ""; }
    public static String aes128cbcDecForLogin(byte[] bStrVal, String ivString) { return ""; }
    public static String aes128cbcDecryptData(byte[] bstrVal, String aeskeyString, String ivString) { return ""; }
    public static String aes128cbcEncryptData(byte[] bstrVal, String aeskeyString, String ivString) { return ""; }
    public static String decryptData(String fileName) { return ""; }
    public static void destory() {}
    public static String encryptData(String imsi) { return ""; }
    public static String getBuildTime() { return ""; }
    public static String getCurLogPath() { return ""; }
    public static String getCurLogQoePath() { return ""; }
    public static String getDMParamConfig(String parmNameStr) { return ""; }
    public static String getEnApkSig(Context mContext) { return ""; }
    public static long getKeepAliveTimerLen() { return 0; }
    public static String getLibPath() { return ""; }
    public static String getLogPathInSDCard() { return ""; }
    public static String getLogPathInWorkPath() { return ""; }
    public static String getLogQoePathInSDCard() { return ""; }
    public static String getLogQoePathInWorkPath() { return ""; }
    public static int getServerLoginStatus() { return 0; }
    public static String getVersion() { return ""; }
    public static int init(Context context, String strFullVersion, SciLogCfg logCfg, long lValue) { return 0; }
    public static void initCds() {}
    public static boolean isVersionChanged() { return false; }
    public static void keepAlive() {}
    public static void notifyNetConnect(int iValue, String szIPAddress, String szWifiSSID, String szAPN) {}
    public static void notifyNetDisconnect() {}
    public static int setAppOnForeGround(boolean isOnForeGround) { return 0; }
    public static void setKeepAliveEnable(boolean bEnable) {}
    public static void setLibPath(String path) {}
    public static int setNotifyFilter(int filterType, String filterParam) { return 0; }
    public static void setSharingSipStack(boolean bSharingStack) {}
}
