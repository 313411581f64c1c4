// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciUplog {
    public static int fixupXLogFile(String file, String path) { return 0; }
    public static int getFlushLog() { return 0; }
    public static int getNonAuthUploadUrl(String userName, long phoneType, String[] logUpLoadUrl) { return 0; }
    public static int getUrl(String[] strUrl) { return 0; }
    public static int nonAuthUpload(String urlPath, String archivePath) { return 0; }
    public static int result(int iResult) { return 0; }
    public static int setLogFileCount(int iSize) { return 0; }
    public static void setLogFileInfo(SciLogCfg logCfg) {}
    public static int setLogNtyErrCode(boolean bEnable) { return 0; }
    public static int setLogQoeEnable(boolean isEnable) { return 0; }
    public static int upload(String url, String strValue) { return 0; }
}
