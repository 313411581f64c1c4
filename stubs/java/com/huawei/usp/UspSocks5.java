// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspSocks5 {
    public static int deactivate() { return 0; }
    public static int initial() { return 0; }
    public static int test(String strValue, String strValue2, String strValue3, int iValue) { return 0; }
}
