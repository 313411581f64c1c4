// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciHmeAudio {
    public static void loglevel(long lMode, long lLevel) {}
    public static void setup() {}
}
