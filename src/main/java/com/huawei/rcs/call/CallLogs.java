/*
 * One process-wide instance, made by createInstance, wraps a ContentResolver. Every read goes
 * through query, which turns each cursor row into a CallLogUIDetail. The public lists turn those
 * rows into CallLog objects or, through CallLoProcessor groups, into CallLogUISummary objects.
 * Type filters are built by typeIn as IN clauses with ? marks, from ofDirection for a direction or
 * from TYPES_OF_KIND for a kind. The target URI is static and chosen by setCallLogUri, so
 * createInstance must run before any read or write.
 */
package com.huawei.rcs.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.call.provider.CallLogConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the call log rows: in the system call log when _CallApi.getIsUseSysCallLog is
 * set, else in the calls table of CallLogsProvider. Rows are read newest first. Types are the
 * CallLog.TYPE_* values; a missed call is unread while its "new" column is "1".
 */
public class CallLogs {
    /**
     * Column names used with both logs; the system call log lacks the SIP ones, which is why
     * column() accepts a missing column.
     */
    private static final String ID = "_id";
    private static final String NUMBER = "number";
    private static final String NAME = "name";
    private static final String DATE = "date";
    private static final String DURATION = "duration";
    private static final String TYPE = "type";
    private static final String NEW = "new";
    private static final String SIP_URI = "sip_uri";
    private static final String INFORMATION = "information";
    private static final String PAI_URI = "pai_uri";
    private static final String PAI_SIP_URI = "pai_sip_uri";

    /**
     * The call types of CallLogApi.CALLLOG_TYPE_AUDIO to CALLLOG_TYPE_VIDEO_MPTY (1 to 4). Any other
     * value, CALLLOG_TYPE_ALL among them, selects every type.
     */
    private static final int[][] TYPES_OF_KIND = {null,
            {CallLog.TYPE_AUDIO_INCOMING, CallLog.TYPE_AUDIO_OUTGOING, CallLog.TYPE_AUDIO_MISSING},
            {CallLog.TYPE_VIDEO_INCOMING, CallLog.TYPE_VIDEO_OUTGOING, CallLog.TYPE_VIDEO_MISSING},
            {CallLog.TYPE_AUDIO_MPTY_INCOMING, CallLog.TYPE_AUDIO_MPTY_OUTGOING, CallLog.TYPE_AUDIO_MPTY_MISSING},
            {CallLog.TYPE_VIDEO_MPTY_INCOMING, CallLog.TYPE_VIDEO_MPTY_OUTGOING, CallLog.TYPE_VIDEO_MPTY_MISSING}};

    /**
     * Set once by createInstance; until then getInstance returns null.
     */
    private static CallLogs instance = null;

    /**
     * Static and shared by every instance method; null until setCallLogUri runs, and each later
     * run switches all following reads and writes to the chosen log.
     */
    private static Uri callLogUri = null;

    /**
     * Taken from the context of the first createInstance; contexts passed to later calls are
     * ignored.
     */
    private final ContentResolver resolver;

    private CallLogs(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Synchronized so two threads cannot build two instances. The URI is recomputed on every call,
     * even when the instance already exists, so calling again picks up a changed
     * _CallApi.getIsUseSysCallLog.
     */
    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new CallLogs(context);
        }
        setCallLogUri();
    }

    public static CallLogs getInstance() {
        return instance;
    }

    public static void setCallLogUri() {
        callLogUri = _CallApi.getIsUseSysCallLog() ? android.provider.CallLog.Calls.CONTENT_URI
                : CallLogConsts.Calls.CONTENT_URI;
    }

    public void insertCallLogRecord(String number, String name, int type, int duration, long date) {
        // Only the newRow columns are written; the row's new column follows from the type.
        resolver.insert(callLogUri, newRow(number, name, type, duration, date));
    }

    public void insertCallLogRecord(String number, String name, String uri, int type, int duration,
            long date, String paiUri, String paiSipUri) {
        ContentValues values = newRow(number, name, type, duration, date);
        values.put(SIP_URI, uri);
        values.put(PAI_URI, paiUri);
        values.put(PAI_SIP_URI, paiSipUri);
        resolver.insert(callLogUri, values);
    }

    public Uri insertCustomCallLog(String number, String name, String uri, int callType,
            int duration, long calltime, String customInformation) {
        ContentValues values = newRow(number, name, callType, duration, calltime);
        // The system call log has no SIP_URI or INFORMATION column, so these two values go only
        // into the provider table.
        if (!android.provider.CallLog.Calls.CONTENT_URI.equals(callLogUri)) {
            values.put(SIP_URI, uri);
            values.put(INFORMATION, customInformation);
        }
        // Returns the URI the resolver gives for the inserted row.
        return resolver.insert(callLogUri, values);
    }

    public void deleteCalllog(String dbId) {
        // Matches the _id column, the same value CallLogUIDetail.dbId holds.
        resolver.delete(callLogUri, ID + " = ?", new String[] {dbId});
    }

    public void deleteAllCalllogs() {
        resolver.delete(callLogUri, null, null);
    }

    public void deleteAllCalllogByContact(String number) {
        // Exact match on the stored number; a number stored in another format stays.
        resolver.delete(callLogUri, NUMBER + " = ?", new String[] {number});
    }

    /**
     * calllogType is CallLogApi.CALLLOG_TYPE_DELETE_INCOMING, _OUTGOING or _MISSED; the rows of
     * that direction go, audio and video, single and multi-party.
     */
    public void deleteCalllogByNumberAndType(String number, int calllogType) {
        // The number is added before typeIn appends the type values, because the arguments bind to
        // the ? marks in order. Example: number "n" with direction 1 gives the arguments "n", "1",
        // "4", "34", "37".
        List<String> args = new ArrayList<String>();
        args.add(number);
        String where = NUMBER + " = ? AND " + typeIn(ofDirection(calllogType), args);
        resolver.delete(callLogUri, where, args.toArray(new String[args.size()]));
    }

    public void updateUnreadMissCallRecords() {
        updateUnreadMissCallRecordsByNumber(null);
    }

    /**
     * Marks the unread missed calls as read, of the number or, when it is null, of everyone.
     */
    public void updateUnreadMissCallRecordsByNumber(String number) {
        List<String> args = new ArrayList<String>();
        args.add(CallLog.MISSCALL_UNREAD);
        // The arguments follow the order of the ? marks: first the unread marker, then the four
        // missed types, then the number, which is why the number is appended last.
        String where = NEW + " = ? AND " + typeIn(ofDirection(CallLogApi.CALLLOG_TYPE_DELETE_MISSED), args);
        if (number != null) {
            where += " AND " + NUMBER + " = ?";
            args.add(number);
        }
        ContentValues values = new ContentValues();
        // 0 marks the row as read.
        values.put(NEW, 0);
        resolver.update(callLogUri, values, where, args.toArray(new String[args.size()]));
    }

    public List<String> getCallLogIdListByType(int callType) {
        List<String> ids = new ArrayList<String>();
        // Matches one exact type value, not a kind; ids come newest first.
        for (CallLogUIDetail row : query(TYPE + " = ?", new String[] {String.valueOf(callType)})) {
            ids.add(row.dbId);
        }
        return ids;
    }

    /**
     * Returns null when no outgoing call is stored.
     */
    public String getLastOutGoingCallNumber() {
        List<String> args = new ArrayList<String>();
        String where = typeIn(ofDirection(CallLogApi.CALLLOG_TYPE_DELETE_OUTGOING), args);
        List<CallLogUIDetail> rows = query(where, args.toArray(new String[args.size()]));
        // query sorts by date descending, so the first row is the latest outgoing call.
        return rows.isEmpty() ? null : rows.get(0).number;
    }

    public List<CallLogUIDetail> getCallLogDetailByNumber(String number) {
        return query(NUMBER + " = ?", new String[] {number});
    }

    /**
     * At most limit rows of the kind (CallLogApi.CALLLOG_TYPE_*); a limit of 0 or less means all.
     */
    public List<CallLog> getAllCallLogsList(int callLogType, int limit) {
        List<CallLog> callLogs = new ArrayList<CallLog>();
        for (CallLogUIDetail row : rowsOfKind(callLogType)) {
            // Every row of the kind is read first; the limit only cuts the list afterwards.
            // Example: a limit of 2 over 5 rows reads all 5 and returns the 2 newest.
            if (limit > 0 && callLogs.size() >= limit) {
                break;
            }
            callLogs.add(row.getCallLog());
        }
        return callLogs;
    }

    /**
     * Like getAllCallLogsList over every kind, but a missed call directly after a missed call of
     * the same number is folded into that one.
     */
    public List<CallLog> getCallLogsCombineMissedWithLimit(int limit) {
        List<CallLog> callLogs = new ArrayList<CallLog>();
        CallLogUIDetail previous = null;
        for (CallLogUIDetail row : query(null, null)) {
            // previous is only ever the last kept row, so a run of missed calls from one number
            // collapses into its newest row, and rows with a null number never fold. Example:
            // missed A, missed A, outgoing B, missed A gives A, B, A.
            if (previous != null && isMissed(previous.type) && isMissed(row.type)
                    && row.number != null && row.number.equals(previous.number)) {
                continue;
            }
            // Rows that were folded never count toward the limit.
            if (limit > 0 && callLogs.size() >= limit) {
                break;
            }
            callLogs.add(row.getCallLog());
            previous = row;
        }
        return callLogs;
    }

    /**
     * One summary per run of consecutive rows of the same number, at most limit summaries.
     */
    public List<CallLogUISummary> getCallLogsByType(int callLogType, int limit) {
        return summaries(callLogType, limit, true);
    }

    /**
     * One summary per number over all its rows, at most limit summaries.
     */
    public List<CallLogUISummary> getAllCallLogsByType(int callLogType, int limit) {
        return summaries(callLogType, limit, false);
    }

    private List<CallLogUISummary> summaries(int callLogType, int limit, boolean consecutiveOnly) {
        List<CallLoProcessor> groups = new ArrayList<CallLoProcessor>();
        // Rows keep their own type, so no rich type replaces it.
        HashMap<String, Integer> richCallLogs = new HashMap<String, Integer>();
        for (CallLogUIDetail row : rowsOfKind(callLogType)) {
            CallLoProcessor group = null;
            if (consecutiveOnly) {
                // Consecutive mode only tries the newest group: rows come newest first, so any
                // other number has already ended that run.
                if (!groups.isEmpty() && groups.get(groups.size() - 1).equals(row.number)) {
                    group = groups.get(groups.size() - 1);
                }
            } else {
                // Otherwise every group is scanned, so the cost grows with rows times groups;
                // whether a group matches is left to CallLoProcessor.equals with the number.
                for (CallLoProcessor candidate : groups) {
                    if (candidate.equals(row.number)) {
                        group = candidate;
                        break;
                    }
                }
            }
            if (group != null) {
                group.increaseTimes(row.dbId, row.date, row.type, row.ack, row.duration);
            } else if (limit <= 0 || groups.size() < limit) {
                groups.add(new CallLoProcessor(row.dbId, row.name, row.number, row.uri, row.date,
                        row.type, row.ack, row.duration, richCallLogs));
            } else if (consecutiveOnly) {
                // In consecutive mode no later row can join an earlier group, and the last run has
                // just ended, so scanning stops. The other mode goes on, because later rows may
                // still join existing groups. Example: limit 2 over rows A, A, B, C, A gives A(2),
                // B in consecutive mode, stopping at C, and A(3), B in the other mode.
                break;
            }
        }
        List<CallLogUISummary> summaries = new ArrayList<CallLogUISummary>();
        for (CallLoProcessor group : groups) {
            summaries.add(group.getCallLogSummary());
        }
        return summaries;
    }

    private List<CallLogUIDetail> rowsOfKind(int callLogType) {
        // Kinds 1 to 4 index TYPES_OF_KIND; any other value, including 0, whose slot is null,
        // reads every row.
        if (callLogType < 1 || callLogType >= TYPES_OF_KIND.length) {
            return query(null, null);
        }
        List<String> args = new ArrayList<String>();
        String where = typeIn(TYPES_OF_KIND[callLogType], args);
        return query(where, args.toArray(new String[args.size()]));
    }

    private List<CallLogUIDetail> query(String selection, String[] selectionArgs) {
        List<CallLogUIDetail> rows = new ArrayList<CallLogUIDetail>();
        // Newest first; the limits, folding and grouping above rely on this order.
        Cursor cursor = resolver.query(callLogUri, null, selection, selectionArgs, DATE + " DESC");
        // A null cursor gives an empty list instead of an exception.
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                // ack takes the text of the NEW column.
                rows.add(new CallLogUIDetail(column(cursor, ID), column(cursor, NAME),
                        column(cursor, NUMBER), column(cursor, SIP_URI),
                        cursor.getInt(cursor.getColumnIndex(TYPE)), column(cursor, DATE),
                        column(cursor, DURATION), column(cursor, NEW)));
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }

    /**
     * The system call log has no SIP columns; they read as null there.
     */
    private static String column(Cursor cursor, String name) {
        // getColumnIndex returns -1 for a missing column, which yields null here instead of
        // failing.
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    private static ContentValues newRow(String number, String name, int type, int duration, long date) {
        ContentValues values = new ContentValues();
        values.put(NUMBER, number);
        values.put(NAME, name);
        values.put(TYPE, type);
        values.put(DURATION, duration);
        values.put(DATE, date);
        // Missed calls are stored as unread; updateUnreadMissCallRecordsByNumber later sets the
        // column to 0.
        values.put(NEW, isMissed(type) ? 1 : 0);
        return values;
    }

    /**
     * direction is 1 (incoming), 2 (outgoing) or 3 (missed), as in CallLogApi.CALLLOG_TYPE_DELETE_*.
     */
    private static int[] ofDirection(int direction) {
        // Gives four type values for each direction. Example: 3 gives 3, 6, 36, 39.
        return new int[] {direction, direction + 3, direction + 33, direction + 36};
    }

    private static boolean isMissed(int type) {
        // Builds a new array on each call; a type counts as missed only when it equals one of the
        // four values for direction 3.
        for (int missed : ofDirection(CallLogApi.CALLLOG_TYPE_DELETE_MISSED)) {
            if (type == missed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ? marks go into the SQL, and the values are appended to args in the same order, so
     * callers must add any earlier arguments first. Example: {1, 2, 3} gives "type IN (?, ?, ?)"
     * and appends "1", "2", "3".
     */
    private static String typeIn(int[] types, List<String> args) {
        StringBuilder where = new StringBuilder(TYPE).append(" IN (");
        for (int i = 0; i < types.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(String.valueOf(types[i]));
        }
        return where.append(')').toString();
    }
}
