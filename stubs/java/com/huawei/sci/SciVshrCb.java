// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciVshrCb {
    public interface Callback {
        int sciVshrCbIncoming(long dwCallId, String pcPeerDispName, String pcPeerUri, String pcPeerNum, int dwShareDir, String pcFeatureCapsUri, String pcReferredByUri);
        int sciVshrCbAlerting(long dwCallId, long dwCookie, boolean bHasNetAudio, boolean bHasNetVideo);
        int sciVshrCbTalking(long dwCallId, long dwCookie, String pcFeatureCapsUri);
        int sciVshrCbTermed(long dwCallId, long dwCookie, long dwStatCode, long dwSipCause, long dwSipStatusCode, long dwQ850Cause);
    }

    public static void setCallback(Callback cb) {
    }
}
