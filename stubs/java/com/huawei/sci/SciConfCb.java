// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciConfCb {
    public interface Callback {
        int sciConfCbIncoming(long dwCallId, long dwCookie);
        int sciConfCbOutgoing(long dwCallId, long dwCookie);
        int sciConfCbTalking(long dwCallId, long dwCookie);
        int sciConfCbTermed(long dwCallId, long dwCookie, long dwStatCode);
        int sciConfCbPtptUpdt(long dwCallId, long dwCookie, String pcUri, long dwState);
        int sciConfCbConfUpdt(long dwCallId, long dwCookie, long dwPtptListId);
    }

    public static void setCallback(Callback cb) {
    }
}
