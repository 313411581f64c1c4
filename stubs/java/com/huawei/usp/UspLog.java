// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspLog {
    public static void d(String tag, String msg) {}
    public static void e(String tag, String msg) {}
    public static void flush() {}
    public static void i(String tag, String msg) {}
}
