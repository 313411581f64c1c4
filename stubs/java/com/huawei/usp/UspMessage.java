// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

/**
 * Carries routing ids and a code; getUint and getString give 0 or null unless the stored value is
 * an Integer or String, and send passes the message to UspSys.sendMessage.
 */
public class UspMessage extends UspBundle {
    private final int instId;
    private final int srcPid;
    private final int dstPid;
    private final int srcResId;
    private final int dstResId;
    private final int msg;

    public UspMessage(int instId, int dstPid, int srcResId, int dstResId, int msg) {
        this(instId, 0, dstPid, srcResId, dstResId, msg);
    }

    public UspMessage(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msg) {
        this.instId = instId;
        this.srcPid = srcPid;
        this.dstPid = dstPid;
        this.srcResId = srcResId;
        this.dstResId = dstResId;
        this.msg = msg;
    }

    public int getInstId() {
        return instId;
    }

    public int getSrcPid() {
        return srcPid;
    }

    public int getDstPid() {
        return dstPid;
    }

    public int getSrcResId() {
        return srcResId;
    }

    public int getDstResId() {
        return dstResId;
    }

    public int getMsg() {
        return msg;
    }

    public int addUint(int uiTag, int uiVal) {
        return addUint(uiTag, 0, uiVal);
    }

    public int addString(int uiTag, String strVal) {
        return addString(uiTag, 0, strVal);
    }

    public int getUint(int uiTag, int uiIdx) {
        Object value = get(uiTag, uiIdx);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(int uiTag) {
        Object value = get(uiTag, 0);
        return value instanceof String ? (String) value : null;
    }

    public int send() {
        return UspSys.sendMessage(this);
    }
}
