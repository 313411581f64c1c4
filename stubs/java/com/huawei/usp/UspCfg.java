// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspCfg {
    public UspCfg(int instId, int cfgId) {
    }

    public static String arrayGetString(int instanceId, int uiCfgId, int uiCfgName, int uiIdx) { return ""; }
    public static int arrayGetUint(int instanceId, int uiCfgId, int uiCfgName, int uiIdx) { return 0; }
    public static int arraySetString(int instanceId, int uiCfgId, int uiCfgName, int uiIdx, String pucVal) { return 0; }
    public static int arraySetUint(int instanceId, int uiCfgId, int uiCfgName, int uiIdx, int uiVal) { return 0; }
    public static String getString(int instanceId, int uiCfgId, int uiCfgName) { return ""; }
    public static int getUint(int instanceId, int uiCfgId, int uiCfgName) { return 0; }
    public static int setPolicy(int instanceId, int uiCfgId, int uiCfgName, char ucPolicy) { return 0; }
    public int setString(int type, String currentLogPath) { return 0; }
    public static int setString(int instanceId, int uiCfgId, int uiCfgName, String pucVal) { return 0; }
    public static int setUint(int instanceId, int uiCfgId, int uiCfgName, int uiVal) { return 0; }
    public int setUint(int type, int value) { return 0; }
}
