package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * The rows of one contact as CallLoProcessor sums them up, for the contact list.
 */
public class CallLogUISummary {
    private String name;
    private String number;
    private String uri;
    private int lastCallType;
    private String duration;
    private String logId;
    private int unReadMissingTimes;
    private long date;

    /**
     * The formatted date, the contact id, the number of rows and the per-type counts are taken as
     * CallLoProcessor hands them over; the contact list reads none of them.
     */
    public CallLogUISummary(String name, String number, String uri, String formattedDate,
            Integer lastCallType, String duration, long contactId, int count, String logId,
            int unReadMissingTimes, int voiceMissingCount, int voiceComingCount,
            int voiceOutgoingCount, int videoMissingCount, int videoComingCount,
            int videoOutgoingCount, Long date) {
        this.name = name;
        this.number = number;
        this.uri = uri;
        this.lastCallType = lastCallType;
        this.duration = duration;
        this.logId = logId;
        this.unReadMissingTimes = unReadMissingTimes;
        this.date = date;
    }

    public ContactCallLog getContactCallLog() {
        return new ContactCallLog(new PeerInfo(name, number, uri), String.valueOf(date), duration,
                lastCallType, unReadMissingTimes == 0, logId);
    }
}
