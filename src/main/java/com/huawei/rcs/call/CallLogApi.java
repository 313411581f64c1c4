/*
 * A static front over the CallLogs singleton: each method passes one query, delete or update to
 * CallLogs.getInstance(). The list methods turn the summary or detail objects that come back into
 * the public ContactCallLog and CallLog types, keeping their order. The int constants are the
 * codes callers pass as type and filter arguments. name and init have empty bodies, and
 * unBindCallLogDatabase only clears the provider's database helper.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class CallLogApi {
	/**
	 * The delete codes 1 to 3 share values with the CALLLOG_TYPE_* and QUERY_FILTER_TYPE_* codes,
	 * so the method called decides which meaning applies.
	 */
	public static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
	public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
	public static final int CALLLOG_TYPE_DELETE_MISSED =3;

    public static final int CALLLOG_TYPE_ALL = 0;
    public static final int CALLLOG_TYPE_AUDIO = 1;
    public static final int CALLLOG_TYPE_VIDEO = 2;
	public static final int CALLLOG_TYPE_AUDIO_MPTY = 3;
	public static final int CALLLOG_TYPE_VIDEO_MPTY = 4;

    public static final int QUERY_FILTER_TYPE_ALL = 0;
	public static final int QUERY_FILTER_TYPE_ANSWERED = 1;
	public static final int QUERY_FILTER_TYPE_OUTGOING = 2;
	public static final int QUERY_FILTER_TYPE_MISSED = 3;
	
	
    
	public void name() {
	}

	public static void init(Context context){
	}
  

    /**
     * Each summary from getCallLogsByType becomes one ContactCallLog, in the same order. The
     * result is a new list, empty when nothing matches, and the returned summary list must not be
     * null, since isEmpty is called on it.
     */
    public static List<ContactCallLog> getContactCallLogList(int callLogType, int limit) {
        List<ContactCallLog> contactCallLogList = new ArrayList<ContactCallLog>();
        List<CallLogUISummary> callLogUISummaryList = CallLogs.getInstance()
                .getCallLogsByType(callLogType, limit);
        LogApi.d("V2OIP", "getContactCallLogList callLogType:" + callLogType + " limit:" + limit);
        if (!callLogUISummaryList.isEmpty()) {
            for (CallLogUISummary calllog : callLogUISummaryList) {
                contactCallLogList.add(calllog.getContactCallLog());
            }
        }
        return contactCallLogList;
    }

    /**
     * CallLogs returns CallLog objects here directly, so no conversion step is needed.
     */
    public static List<CallLog> getCallLogList(int callLogType, int limit) {
        return CallLogs.getInstance().getAllCallLogsList(callLogType,limit);
    }

    public static String getLastOutGoingCallNumber() {
        return CallLogs.getInstance().getLastOutGoingCallNumber();
    }

    /**
     * Builds one CallLog from each detail entry for the number, keeping their order; the result is
     * empty when there are none.
     */
    public static List<CallLog> getCallLogListByNumber(String number) {
        List<CallLog> callLogList = new ArrayList<CallLog>();
        List<CallLogUIDetail> callLogDetailList = CallLogs.getInstance()
                .getCallLogDetailByNumber(number);
        if (!callLogDetailList.isEmpty()) {
            for (CallLogUIDetail callLog : callLogDetailList) {
                callLogList.add(callLog.getCallLog());
            }
        }

        return callLogList;
    }
    
    public static List<CallLog> getCallLogsCombineMissedWithLimit(int limit){
    	return CallLogs.getInstance().getCallLogsCombineMissedWithLimit(limit);
    }

    public static void removeAllByNumber(String number) {
        CallLogs.getInstance().deleteAllCalllogByContact(number);
    }

    public static void removeAll() {
        CallLogs.getInstance().deleteAllCalllogs();
    }
    
    public static void removeCalllogsByNumberAndType(String number, int calllogType)
    {
        CallLogs.getInstance().deleteCalllogByNumberAndType(number, calllogType);
    }

    /**
     * @param callType The call log type
     */
    public static List<String> getCallLogIdListByType(int callType)
    {
        return CallLogs.getInstance().getCallLogIdListByType(callType);
    }
    
    /**
     * Calls updateUnreadMissCallRecords on CallLogs; no delete method is called here.
     */
    public static void removeUnreadMissCallRecords(){
        CallLogs.getInstance().updateUnreadMissCallRecords();
    }
    
    public static void removeUnreadMissCallRecordsByNumber(String number){
        CallLogs.getInstance().updateUnreadMissCallRecordsByNumber(number);
    }
    
    /**
     * Returns the Uri that CallLogs gives back for the inserted custom record.
     */
    public static Uri insertCustom(String number, String name, String uri,
			int callType, int duration, long calltime,
			String customInformation) {
    	return CallLogs.getInstance().insertCustomCallLog(number, name, uri, callType, duration, calltime, customInformation);
	}
    
    /**
     * Does the same conversion as getContactCallLogList, but over getAllCallLogsByType.
     */
    public static List<ContactCallLog> getAllContactCallLogList(int callLogType, int limit) {
        List<ContactCallLog> contactCallLogList = new ArrayList<ContactCallLog>();
        List<CallLogUISummary> callLogUISummaryList = CallLogs.getInstance()
                .getAllCallLogsByType(callLogType, limit);
        LogApi.d("V2OIP", "getAllContactCallLogList callLogType:" + callLogType + " limit:" + limit);
        if (!callLogUISummaryList.isEmpty()) {
            for (CallLogUISummary calllog : callLogUISummaryList) {
                contactCallLogList.add(calllog.getContactCallLog());
            }
        }
        return contactCallLogList;
    }
    
    /**
     * Only clears CallLogsProvider's database helper; nothing kept in this class is reset.
     */
    public static void unBindCallLogDatabase(){
    	LogApi.d("V2OIP", "unBindCallLogDatabase");
    	CallLogsProvider.clearDatabaseHelper();
    }

}
