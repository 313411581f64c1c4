package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciXBuffer;

/**
 * Static entry points for conference calls, all delegating to _CallApi. initiateAudioCall and
 * initiateVideoCall share one pending conference ID and password, held in static fields and set
 * through setConferenceInfo.
 */
public class MeetingApi extends CallApi
{
    private static final String TAG = "MeetingApi";
    private static String conferencId = null;
    private static String conferencePwd = null;
    
    /**
     * Quickly joins an audio conference.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param confPwd Conference password.
     * 
     * @return <code>CallSession</code>
     *
     * @see CallSession
     */
    public static CallSession quickJoinAudioConf(String number, String confId,
                                                 String confPwd) {
        // 0L means no parameter buffer, the same value SciXBuffer.XBufCreate returns on failure.
        // The multi-stream and desktop-sharing variants pass a created buffer here instead.
        return _CallApi.quickJoinAudioConf(number, confId, confPwd, 0L);
    }
 
    /**
     * Quickly joins a video conference.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param confPwd Conference password.
     * 
     * @return <code>CallSession</code>
     *
     * @see CallSession
     */
    public static CallSession quickJoinVideoConf(String number, String confId,
                                                 String confPwd) {
        return _CallApi.quickJoinVideoConf(number, confId, confPwd, 0L);
    }
    
    /**
     * Makes a audio conference call.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param enabledata Data enabling flag passed to the call layer.
     * 
     * @return <code>CallSession</code>
     *
     * @see CallSession
     */
    public static CallSession callAudioConf(String number, String confId, String enabledata) {
        // A null password selects the no-password form of the shared call path, so this overload
        // behaves like the password overload called with null.
        return _CallApi.callAudioConf(number, confId, enabledata, null);
    }
    
    /**
     * Makes a audio conference call with password.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param enabledata Data enabling flag passed to the call layer.
     * @param password Password for joining the audio conference.
     * 
     * @return <code>CallSession</code>
     *
     * @see CallSession
     */
    public static CallSession callAudioConf(String number, String confId, String enabledata,
                                            String password) {
    	SciLog.logApi(TAG, "callAudioConf with password");
        return _CallApi.callAudioConf(number, confId, enabledata, password);
    }
    
    /**
     * Makes a video conference call.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param enabledata Data enabling flag passed to the call layer.
     * 
     *@return <code>CallSession</code>
     *
     *@see CallSession
     */
    public static CallSession callVideoConf(String number, String confId, String enabledata) {
        return _CallApi.callVideoConf(number, confId, enabledata, null);
    }
    
    /**
     * Makes a video conference call.
     *
     * @param number Phone number of the callee.
     * @param confId Conference ID.
     * @param enabledata Data enabling flag passed to the call layer.
     * @param password Password for joining the video conference.
     * 
     *@return <code>CallSession</code>
     *
     *@see CallSession
     */
    public static CallSession callVideoConf(String number, String confId, String enabledata,
                                            String password) {
    	SciLog.logApi(TAG, "callVideoConf with password");
        return _CallApi.callVideoConf(number, confId, enabledata, password);
    }
    
    
    /**
     * Stores one pending ID and password for the next initiateAudioCall or initiateVideoCall.
     * Calling this again first overwrites both, and they are static, so every caller sees the same
     * pair.
     */
    public static void setConferenceInfo(String conferencId, String conferencePdw){
        MeetingApi.conferencId = conferencId;
        MeetingApi.conferencePwd = conferencePdw;
    }
  
    /**
     * Quickly joins the audio conference set by <code>setConferenceInfo</code>, then clears that info.
     *
     * @param number Phone number of the callee.
     *
     * @return <code>CallSession</code>, or null if no conference info is set
     *
     * @see CallSession
     */
    public static CallSession initiateAudioCall(String number)
    {
        // Both values must be non-empty; null also counts as empty. Otherwise no call is placed,
        // null is returned and the stored values are left as they are.
        if(TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)){
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
            return null;
        }
        CallSession session = quickJoinAudioConf(number, conferencId, conferencePwd);
        // Cleared after the attempt even if the session is null, so each setConferenceInfo allows
        // exactly one initiate call.
        conferencId = null;
        conferencePwd = null;
        return session;
    }    
    
    /**
     * Quickly joins the video conference set by <code>setConferenceInfo</code>, then clears that info.
     *
     * @param number Phone number of the callee.
     *
     * @return <code>CallSession</code>, or null if no conference info is set
     *
     * @see CallSession
     */
    public static CallSession initiateVideoCall(String number)
    {
        // Same rule as initiateAudioCall: both values must be non-empty or null is returned.
        if(TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)){
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
            return null;
        }
        CallSession session = quickJoinVideoConf(number, conferencId, conferencePwd);
        // Cleared after the attempt, whatever the outcome, as in initiateAudioCall.
        conferencId = null;
        conferencePwd = null;
        return session;
    }
    
    /**
     * Makes a instant audio conference call.
     *
     * @param confFactoryId Conference factory ID.
     * @param meetingParams Conference call parameter
     *
     * @see <code>MeetingParams</code>
     */
    public static CallSession callAudioInstantConf(String confFactoryId, MeetingParams meetingParams) {
        // Only meetingParams is checked; confFactoryId goes through unchecked.
        if (null == meetingParams) {
            LogApi.e(TAG, "MeetingApi callAudioInstantConf meetingParams is null.");
            return null;
        }
        return _CallApi.callAudioInstantConf(confFactoryId, meetingParams);
    }

    /**
     * Makes an instant video conference call.
     *
     * @param confFactoryId Conference factory ID.
     * @param meetingParams Conference call parameter
     *
     * @see <code>MeetingParams</code>
     */
    public static CallSession callVideoInstantConf(String confFactoryId, MeetingParams meetingParams) {
        // Only meetingParams is checked, as in callAudioInstantConf.
        if (null == meetingParams) {
            LogApi.e(TAG, "MeetingApi callVideoInstantConf meetingParams is null.");
            return null;
        }
        return _CallApi.callVideoInstantConf(confFactoryId, meetingParams);
    }

    /**
     * Joins a multi-stream video conference quickly
     * @param number
     * @param confId
     * @param confPwd
     * @param meetingParams
     * @return <code>CallSession</code>
     * @see CallSession
     */
    public static CallSession quickJoinMultiStreamVideoConf(String number, String confId,
            String confPwd, MeetingParams meetingParams) {
        LogApi.d(TAG, "CallApi quickJoinMultiStreamVideoConf number is " + number);
        long lpParam = SciXBuffer.XBufCreate("scheduleMeeting");
        // A zero handle means the buffer could not be created. Null is returned rather than
        // joining without the extra field.
        if (0L == lpParam) {
            LogApi.e(TAG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return null;
        } else {
            SciXBuffer.XBufAddUInt(lpParam, 9, 1);
            // Multi-stream joins take the video quick-join path with the buffer. A plain video
            // quick-join passes 0L instead.
            return _CallApi.quickJoinVideoConf(number, confId, confPwd, lpParam);
        }
    }

    /**
     * Joins desktop Sharing Conference quickly
     * @param number
     * @param confId
     * @param confPwd
     * @return <code>CallSession</code>
     * @see CallSession
     */
    public static CallSession quickJoinDesktopSharingConf(String number,
                                                          String confId,
                                                          String confPwd) {
        LogApi.d(TAG, "quickJoinDesktopSharingConf number is " + number);
        long lpParam = SciXBuffer.XBufCreate("joinMeeting");
        if (0L == lpParam) {
            LogApi.e(TAG, "quickJoinDesktopSharingConf SciXBuffer.XBufCreate failed!");
            return null;
        } else {
            /* 增加桌面共享开始字段 */
            SciXBuffer.XBufAddUInt(lpParam, 10, 1);
            // Desktop sharing joins through the audio quick-join path, carrying the buffer, not
            // through the video path.
            return _CallApi.quickJoinAudioConf(number, confId, confPwd, lpParam);
        }
    }
}
