/*
 * Reports call activity to the server: dialed numbers, call attempts with their reason, and call
 * summaries carrying quality and device metrics. The two summary methods return an int, and the
 * two update methods address a summary by an int callSummaryId. Every call is authenticated by
 * username and password.
 */
package be.mt.corelib.remote.api;

import android.util.Pair;

import be.mt.corelib.remote.exception.CredentialsException;

import java.io.IOException;

public interface ServiceCallApi {


    /**
     * Passed to addCallAttempt as the reason for the attempt.
     */
    enum CallAttemptReason {GSM_NO_WIFI, GSM_HAS_WIFI, WIFI};

    /**
     * toString returns the text given to each constant, e.g. RATING_REASONS prints rating_reasons,
     * so a constant can serve directly where a string field name is needed.
     */
    enum CallSummaryField {

        QUALITY_RATING("quality_rating"),
        COMMENT("comment"),
        RATING_REASONS("rating_reasons");

        private final String mText;

        CallSummaryField(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    void notifyDialedNumber(String username, String password, String number) throws CredentialsException, IOException;

    void addCallAttempt(String username, String password, long attemptPrefix, CallAttemptReason wifi) throws CredentialsException, IOException;

    /**
     * Takes every measure as a separate argument. callSummaryEx below drops caller, callee, both
     * interfaces and put_callid_in, and adds a comment and a float rating.
     */
    int callSummary(String username, String password, String wo_callid, String caller, String callee, String src_interface,
                      String dst_interface, String put_callid_in, int status, int reason, boolean panado, String codec,
                      String country, long starttime, long endtime, long duration, String duration_msec, int rxpkt, int mos, int rxjitter,
                      int txjitter, int loss, boolean output, boolean scorecard, boolean ongoing, int rssi, float batt, int cpu, String appversion,
                      float moslq, float mosmos, float rlq, float rfactor ) throws CredentialsException, IOException;

    int callSummaryEx(String username, String password, String wo_callid, int status, int reason, boolean panado,
                      String codec, String country, long starttime, long endtime, long duration, String duration_msec,
                      int rxpkt, int mos, int rxjitter, int txjitter, int loss, boolean output, boolean scorecard,
                      boolean ongoing, int rssi, float batt, int cpu, String appversion, float moslq, float mosmos,
                      float rlq, float rfactor, String comment, float rating)
            throws CredentialsException, IOException;

    /**
     * Each Pair holds a field name and a value of any type, so several fields can change in one
     * call.
     */
    void updateCallSummary(String username, String password, int callSummaryId, Pair<String, Object>[] fields)
            throws CredentialsException, IOException;

    /**
     * Attaches a free-text message to the summary named by callSummaryId.
     */
    void updateLastCallDetails(String username, String password, int callSummaryId, String message)
            throws CredentialsException, IOException;

}
