// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciLogin {
    public static void cleanUserPassword(String userName) {}
    public static int delUser(String userName) { return 0; }
    public static String[] getAllUser() { return new String[0]; }
    public static String getAssoUri(long lValue) { return ""; }
    public static long getAssoUriSize() { return 0; }
    public static String getCfgValue(int majorType, int minorType) { return ""; }
    public static SciLoginUserInfo getLastUserInfo() { return null; }
    public static SciCfgLogin getLastUserLoginCfg() { return null; }
    public static SciLoginUserInfo getUserInfo(String username) { return null; }
    public static SciCfgLogin getUserLoginCfg(String username) { return null; }
    public static boolean getVerify() { return false; }
    public static int initLastUserInfo() { return 0; }
    public static void initLoginCfg() {}
    public static void loginSetPara(SciLoginUserInfo scUserInfo, SciCfgLogin scLoginCfg) {}
    public static int setAuthExt(String strValue) { return 0; }
    public static int setCfgValue(int majorType, int minorType, String value) { return 0; }
}
