// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspDma {
    public static void initial() {}
    public static void loginAddPlugin(int solutionId, int iValue) {}
    public static int objAlloc(int instId, int loginResId) { return 0; }
    public static void objFree(int dmResId) {}
    public static void setCallback(int solutionInst, UspSysCb mOnRecvDmMsg) {}
}
