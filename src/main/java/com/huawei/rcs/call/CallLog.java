/*
 * Represents one stored call log record: peer, start time and duration held as strings, a type
 * code, a read flag and a database id. Getters are public, setters are limited to the package, and
 * remove deletes the row through the CallLogs singleton by dbId. Helper methods turn the
 * millisecond start time into date and time text using patterns the caller gives, and turn the
 * duration in seconds into text using unit words the caller gives.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

/**
 * Description: Call Log,Include: peer, begin time, duration, type and read state
 */
public class CallLog
{

    /**
     * Codes 1 to 6 are single-party calls and 34 to 39 the multi-party forms; CallLoProcessor
     * counts only 1 to 6 by kind.
     */
    public static final int TYPE_AUDIO_INCOMING = 1;
    public static final int TYPE_AUDIO_OUTGOING = 2;
    public static final int TYPE_AUDIO_MISSING = 3;
    public static final int TYPE_VIDEO_INCOMING = 4;
    public static final int TYPE_VIDEO_OUTGOING = 5;
    public static final int TYPE_VIDEO_MISSING = 6;

    public static final int TYPE_AUDIO_MPTY_INCOMING = 34;
    public static final int TYPE_AUDIO_MPTY_OUTGOING = 35;
    public static final int TYPE_AUDIO_MPTY_MISSING = 36;

    public static final int TYPE_VIDEO_MPTY_INCOMING = 37;
    public static final int TYPE_VIDEO_MPTY_OUTGOING = 38;
    public static final int TYPE_VIDEO_MPTY_MISSING = 39;

    /**
     * The acknowledged value that marks a missed call as unread.
     */
    protected static final String MISSCALL_UNREAD = "1";

    
    private PeerInfo peerInfo;
    private String beginTime;
    private String duration;
    private int type;
    private String dbId;
    private boolean isRead;

    protected CallLog(PeerInfo peerInfo, String beginTime, String duration, int type,
            boolean isRead, String dbId)
    {
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.isRead = isRead;
        this.dbId = dbId;
    }

    public PeerInfo getPeerInfo()
    {
        return peerInfo;
    }

    protected void setPeerInfo(PeerInfo peerInfo)
    {
        this.peerInfo = peerInfo;
    }

    /**
     * beginTime must be a decimal millisecond string; both parts format the same instant and are
     * joined with one space.
     */
    public String getBeginTime(String datePattern, String timePattern)
    {
        return (dateConvert(beginTime, datePattern) + " " + timeConvert(beginTime, timePattern));
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    protected void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getDuration()
    {
        return duration;
    }

    public String getDuration(String hourString, String minuteString, String secondString)
    {
        // duration is parsed as whole seconds; a non-numeric value throws NumberFormatException.
        return adjustCallDuration(Long.parseLong(duration), hourString, minuteString, secondString);
    }

    protected void setDuration(String duration)
    {
        this.duration = duration;
    }

    public int getType()
    {
        return type;
    }

    protected void setType(int type)
    {
        this.type = type;
    }

    public String getDbId()
    {
        return dbId;
    }

    protected void setDbId(String dbId)
    {
        this.dbId = dbId;
    }

    public boolean isRead()
    {
        return isRead;
    }

    protected void setRead(boolean isRead)
    {
        this.isRead = isRead;
    }

    public void remove()
    {
        // Deletes only the database row by dbId; the fields of this object are left as they are.
        CallLogs.getInstance().deleteCalllog(dbId);
    }

    /**
     * Does the same as timeConvert; only the pattern decides whether date or time fields are
     * shown.
     */
    private String dateConvert(String time, String pattern)
    {
        long longtime = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(longtime);
    }

    private String timeConvert(String time, String pattern)
    {
        long longtime = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(longtime);
    }

    /**
     * Under a minute it shows seconds, under an hour minutes and seconds, and from an hour on
     * hours plus minutes rounded up, with no seconds. With units h, m, s: 45 gives "45 s", 125
     * gives "2 m 5 s", 3601 and 3660 both give "1 h 1 m ", and 7199 gives "2 h". Results ending in
     * minutes keep a trailing space.
     */
    private String adjustCallDuration(long time, String hour, String minute, String second)
    {
        if (time < 60)
        {
            return new StringBuffer().append(time).append(" ").append(second).toString();
        }
        else if (time < 60*60)
        {
            // (time - time % 60) / 60 is plain integer division by 60; for example, 125 gives 2.
            long minString = (time - time % 60) / 60;
            long secString = time % 60;
            if (secString == 0)
            {
                return new StringBuffer().append(minString).append(" ").append(minute)
                        .append(" ").toString();
            }
            return new StringBuffer().append(minString).append(" ").append(minute).append(" ")
                    .append(secString).append(" ").append(second).toString();
        }
        else
        {
            long hourString = (time - time % (60 * 60)) / (60 * 60);
            // The seconds left after whole hours, from 0 to 3599.
            long secsString = time - (60 * 60) * hourString;
            if (secsString == 0)
            {
                return new StringBuffer().append(hourString).append(" ").append(hour).toString();
            }
            else if (secsString < 60)
            {
                // Leftover seconds under a minute are rounded up to 1 minute.
                return new StringBuffer().append(hourString).append(" ").append(hour)
                        .append(" ").append(1).append(" ").append(minute).append(" ").toString();
            }
            else if (secsString < 60*60)
            {
                long minString = (secsString - secsString % 60) / 60;
                if (secsString % 60 == 0)
                {
                    return new StringBuffer().append(hourString).append(" ").append(hour)
                            .append(" ").append(minString).append(" ").append(minute)
                            .append(" ").toString();
                }
                else
                {
                    // A partial minute rounds up; if that reaches 60, it carries into the hour.
                    // For example, 3599 leftover seconds gives one more hour and no minutes.
                    minString += 1;
                    if (minString==60)
                    {
                        return new StringBuffer().append(hourString+1).append(" ").append(hour).toString();
                    }
                    return new StringBuffer().append(hourString).append(" ").append(hour)
                            .append(" ").append(minString).append(" ").append(minute)
                            .append(" ").toString();
                }
            }

        }

        return "";
    }

   

}
