package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * A conference member: its URI, kept as the peer number, and the participant state reported by the
 * conference.
 */
public class ConfParticipant implements Serializable {
    private static final long serialVersionUID = 1L;

    private PeerInfo peerInfo;
    private int status;

    public ConfParticipant(String uri, int status) {
        this.peerInfo = new PeerInfo(uri);
        this.status = status;
    }

    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    public int getStatus() {
        return status;
    }
}
