// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciCallLogCb {
    public interface Callback {
        int sciCallLogCbLogAdded(long dwLogId, CALL_LOG callLog);
    }

    public static void setCallback(Callback cb) {
    }

    public static class CALL_LOG {
    }
}
