package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * The call log of one contact as the contact list shows it: its latest call, read when no missed
 * call of the contact is unread.
 */
public class ContactCallLog extends CallLog {
    protected ContactCallLog(PeerInfo peerInfo, String beginTime, String duration, int type,
            boolean isRead, String dbId) {
        super(peerInfo, beginTime, duration, type, isRead, dbId);
    }
}
