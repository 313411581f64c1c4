/*
 * Keeps one cursor row in final package-private fields that CallLogs reads directly, and turns the
 * row into a CallLog for callers outside the package.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * One stored call log row, as CallLogs reads it.
 */
public class CallLogUIDetail {
    final String dbId;
    final String name;
    final String number;
    final String uri;
    final int type;
    final String date;
    final String duration;
    final String ack;

    CallLogUIDetail(String dbId, String name, String number, String uri, int type, String date,
            String duration, String ack) {
        this.dbId = dbId;
        this.name = name;
        this.number = number;
        this.uri = uri;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.ack = ack;
    }

    public CallLog getCallLog() {
        // A null ack counts as read, since equalsIgnoreCase returns false for null, and so does
        // any ack that differs from MISSCALL_UNREAD.
        return new CallLog(new PeerInfo(name, number, uri), date, duration, type,
                !CallLog.MISSCALL_UNREAD.equalsIgnoreCase(ack), dbId);
    }
}
