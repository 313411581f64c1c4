// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciLog {
    public static void d(String tag, String msg, Object... args) {}
    public static void e(String tag, String msg) {}
    public static void e(String tag, String msg, Throwable throwable) {}
    public static void i(String tag, String msg) {}
    public static void logApi(String tag, String msg) {}
    public static void logNty(String tag, String msg) {}
}
