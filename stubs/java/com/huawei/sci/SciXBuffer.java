// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciXBuffer {
    private static long lastBufferId = 0;

    public static void XBufAddStrWithLen(long bufferId, int tag, String value, int length) {}

    public static void XBufAddBool(long bufferId, int tag, boolean value) {}
    public static void XBufAddInt(long bufferId, int tag, int value) {}
    public static void XBufAddLong(long bufferId, int tag, long value) {}
    public static void XBufAddStr(long bufferId, int tag, String value) {}
    public static void XBufAddUInt(long bufferId, int tag, int value) {}
    public static long XBufCreate(String name) { return ++lastBufferId; }
    public static void XBufDelete(long bufferId) {}
    public static int XBufGetFiledIntX(int bufferId, int tag, int index, int defaultValue) { return defaultValue; }
    public static long XBufGetFiledLongX(int bufferId, int tag, int index, long defaultValue) { return defaultValue; }
    public static String XBufGetFiledStrX(int bufferId, int tag, int index, String defaultValue) { return defaultValue; }
}
