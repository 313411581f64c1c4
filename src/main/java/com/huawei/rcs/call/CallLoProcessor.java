/*
 * Groups the call log entries of one contact, whose number may be a comma-separated list, into
 * per-type counters and three lists, then builds a CallLogUISummary for display. The constructor
 * records the first entry, later entries go through increaseTimes, and equals(String) decides
 * whether a number belongs to this group. Each entry appends one element to the duration, type and
 * date lists, so index 0 is always the first entry recorded. The rich-call map can replace an
 * entry's type, looked up by its log id.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.system.SysApi;

import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLoProcessor
{

    static final int MAX_SIZE_CALLLOG = 1024;
    static final String LOG_TAG = "HWRCSSDK";
    static final String MISSCALL_UNREAD = "1";

    String myNumber, myName, myUri, ack;
    int voiceOutgoingCount, voiceComingCount, voiceMissingCount, videoOutgoingCount,
            videoComingCount, videoMissingCount;
    int myUnReadMissingTimes;
    List<Integer> myCallLogType = new ArrayList<Integer>();
    List<String> myCallLogDuration = new ArrayList<String>();
    List<Long> myDates = new ArrayList<Long>();
    String myLogId;

    /**
     * Maps log ids to call types that replace the type passed in; it must not be null, because
     * increaseTimes looks up every entry in it.
     */
    HashMap<String, Integer> richCallLogs;

    public CallLoProcessor(String logId, String name, String number, String uri, String date,
            int callType, String acknowledged, String duration,
            HashMap<String, Integer> richcalllogs)
    {

        ack = acknowledged;
        myName = name;
        myNumber = number;
        myUri = uri;
        voiceMissingCount = 0;
        richCallLogs = richcalllogs;
        myLogId = logId;
        // The constructor counts its own entry, so the lists never start empty and
        // getCallLogSummary can read index 0.
        increaseTimes(logId, date, callType, ack, duration);

    }

    /**
     * This overload takes a String, so collections calling equals(Object) don't use it. Both
     * numbers are split on commas; the result is true only when the counts are equal and each part
     * of number matches some part of myNumber by compareUri, in any order. So "a,b" matches "b,a"
     * but not "a", and since parts are not used up, "a,a" matches "a,b".
     */
    public boolean equals(String number)
    {
        String[] numberDivision = null;
        String[] myNumberDivision = null;
        boolean be_same = false;

        if (number == null || myNumber == null)
        {
            return false;
        }

        numberDivision = number.split("\\,");
        myNumberDivision = myNumber.split("\\,");
        if (numberDivision.length == myNumberDivision.length)
        {
            for (int i = 0; i < numberDivision.length; i++)
            {

                int j = 0;
                for (j = 0; j < myNumberDivision.length; j++)
                {
                    if (SysApi.PhoneUtils.compareUri(numberDivision[i], myNumberDivision[j]))
                    {
                        break;
                    }
                }
                // When j reaches the end, no part of myNumber matched this part, so the numbers
                // differ.
                if (j == myNumberDivision.length)
                {
                    return be_same;
                }
            }
            be_same = true;
        }
        return be_same;
    }

    public void increaseTimes(String logId, String date, int callType, String ack, String duration)
    {
        myCallLogDuration.add(duration);
        Integer richcallType = richCallLogs.get(logId);
        if (richcallType != null)
        {
            // The rich-call type replaces callType before it is stored and counted, so the
            // counters show the replaced type.
            callType = richcallType.intValue();
        }
        myCallLogType.add(callType);

        // Multi-party types 34 to 39, and any other code, fall to default: they are stored in the
        // type list and counted in the total, but add to none of the six counters.
        switch (callType)
        {
            case CallLog.TYPE_AUDIO_INCOMING:
                voiceComingCount++;
                break;
            case CallLog.TYPE_AUDIO_OUTGOING:
                voiceOutgoingCount++;
                break;
            case CallLog.TYPE_AUDIO_MISSING:
                voiceMissingCount++;
                // Only missed calls whose ack is "1" (ignoring case) count as unread.
                if (ack != null && ack.equalsIgnoreCase(CallLog.MISSCALL_UNREAD))
                {
                    myUnReadMissingTimes++;
                }
                break;
            case CallLog.TYPE_VIDEO_INCOMING:
                videoComingCount++;
                break;
            case CallLog.TYPE_VIDEO_OUTGOING:
                videoOutgoingCount++;
                break;
            case CallLog.TYPE_VIDEO_MISSING:
                videoMissingCount++;
                if (ack != null && ack.equalsIgnoreCase(CallLog.MISSCALL_UNREAD))
                {
                    myUnReadMissingTimes++;
                }
                break;
            default:
                break;
        }
        // The date is parsed last, so a non-numeric date throws NumberFormatException after the
        // duration and type were already appended.
        myDates.add(Long.parseLong(date));
    }

    public CallLogUISummary getCallLogSummary()
    {
        // the summary is built from the first recorded entry
        Integer lasCallType = myCallLogType.get(0);
        // The total count passed in is the number of entries recorded (the size of the type list).
        return new CallLogUISummary(myName, myNumber, myUri,
                getDateInFormat(myDates.get(0)), lasCallType, myCallLogDuration.get(0),-1L,myCallLogType.size(),
                myLogId, myUnReadMissingTimes, voiceMissingCount,
                voiceComingCount, voiceOutgoingCount, videoMissingCount,
                videoComingCount, videoOutgoingCount,myDates.get(0));
    }



    /**
     * Returns "HH:mm" when ms falls on today's date in the default time zone, otherwise "MM-dd".
     * For example, 9:05 today gives "09:05", and any time on the 3rd of March gives "03-03".
     */
    private String getDateInFormat(long ms)
    {
        Date tmpDate =  new Date(ms);
        Date currentDate = new Date(System.currentTimeMillis());
        String  tmpMonth = new DecimalFormat("00").format(tmpDate.getMonth() + 1);
        String  tmpmyDate = new DecimalFormat("00").format(tmpDate.getDate());
        Time time = new Time(ms);
        String tmpHours = new DecimalFormat("00").format(time.getHours());
        String tmpMinutes = new DecimalFormat("00").format(time.getMinutes());
        // java.sql.Date.toString gives year-month-day, so equal strings mean the same calendar
        // day, year included.
        if (tmpDate.toString().equals(currentDate.toString()))
        {
            return  tmpHours + ":" + tmpMinutes;
        }
        else
        {
            return  tmpMonth + "-" + tmpmyDate;
        }
    }
}
