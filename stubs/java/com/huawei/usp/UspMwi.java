// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspMwi {
    public static void setCallback(int solutionInst, UspSysCb mOnRecvMwiMsg) {}
}
