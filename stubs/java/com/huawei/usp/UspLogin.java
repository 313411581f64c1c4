// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspLogin {
    public static void initial() {}
    public static int objAlloc(int instId, int iValue) { return 0; }
    public static void objFree(int loginId) {}
    public static void setCallback(int solutionInst, UspSysCb mOnRecvMsg) {}
}
