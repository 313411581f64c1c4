package com.huawei.rcs.call;

import java.io.Serializable;
import java.util.List;

/**
 * Conference parameters passed to the instant conference calls. meetingId, state and cycle type
 * have protected setters, so only this package or subclasses assign them. No setter checks its
 * value; any int, long, string, null or list is stored as given.
 */
public class MeetingParams implements Serializable{
    /**
     * The fixed serialVersionUID keeps older serialized instances readable after fields are added.
     * Changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 46527746506469302L;
    private String subject; // 会议主题
    private String startTime; // 会议开始时间
    private int timeZone; // 会议时区
    private long length; // 会议时长
    private int size; // 会议规模
    private int mediaType; // 会议媒体类型
    private int encryptMode; // 会议加密模式
    private int state; // 会议状态
    private String language; // 会议语言
    private boolean isCycleType; // 周期类型
    private boolean isAutoInvite; // 自动邀请与会者
    private boolean isAllowRecord; // 允许录音录像
    /**
     * Held by reference. The constructor and setAttendeeList store the caller's list and
     * getAttendeeList returns that same list, so changes on either side show on both.
     */
    private List<MeetingAttendee> attendeeList; // 会议与会者列表
    private String scheduleName; // 周期会议时的会议名称
    private String meetingId;//会议ID
    private boolean isAutoProlong;//自动延时
    private boolean isAutoRecord;//自动录制
    private boolean isWaitChairman;//等待主持人登录
    private String userType;
    private boolean isMultiStream;
    private int imageType;
    private int switchMode;

    /**
     * imageType values run 0 to 9. The default 0 means a single image.
     */
    public final static int MEETING_PARAM_IMAGE_TYPE_SINGLE = 0;
    public final static int MEETING_PARAM_IMAGE_TYPE_TWO = 1;
    public final static int MEETING_PARAM_IMAGE_TYPE_THREE = 2;
    public final static int MEETING_PARAM_IMAGE_TYPE_FOUR = 3;
    public final static int MEETING_PARAM_IMAGE_TYPE_SIX = 4;
    public final static int MEETING_PARAM_IMAGE_TYPE_EIGHT = 5;
    public final static int MEETING_PARAM_IMAGE_TYPE_NIGHT = 6;
    public final static int MEETING_PARAM_IMAGE_TYPE_THIRTEENR = 7;
    public final static int MEETING_PARAM_IMAGE_TYPE_THIRTEENM = 8;
    public final static int MEETING_PARAM_IMAGE_TYPE_SIXTEEN = 9;

    /**
     * switchMode values. The default 0 is MEETING_PARAM_SWITCH_MODE_CHANGEOVERVOICE.
     */
    public final static int MEETING_PARAM_SWITCH_MODE_CHANGEOVERVOICE = 0;
    public final static int MEETING_PARAM_SWITCH_MODE_FIXATION = 1;

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public boolean isMultiStream() {
        return isMultiStream;
    }

    public void setMultiStream(boolean isMultiStream) {
        this.isMultiStream = isMultiStream;
    }

    public boolean isAutoProlong() {
        return isAutoProlong;
    }

    public void setAutoProlong(boolean isAutoProlong) {
        this.isAutoProlong = isAutoProlong;
    }

    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    public void setAutoRecord(boolean isAutoRecord) {
        this.isAutoRecord = isAutoRecord;
    }

    public boolean isWaitChairman() {
        return isWaitChairman;
    }

    public void setWaitChairman(boolean isWaitChairman) {
        this.isWaitChairman = isWaitChairman;
    }

    /**
     * Always returns 46527746506469302L, the fixed serialVersionUID.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    /**
     * Constructs a default instance for MeetingParams
     *
     */
    public MeetingParams()
    {
        // These match Java's field defaults anyway. state is not assigned here and also starts at
        // 0.
        this.subject        = null;
        this.startTime      = null;
        this.timeZone       = 0;
        this.length         = 0;
        this.size           = 0;
        this.mediaType      = 0;
        this.encryptMode    = 0;
        this.language       = null;
        this.attendeeList   = null;
        this.isAutoInvite   = false;
        this.isAllowRecord  = false;
        this.isCycleType    = false;
        this.meetingId      = null;
        this.scheduleName   = null;
        this.isAutoProlong  = false;
        this.isAutoRecord   = false;
        this.isWaitChairman = false;
        this.userType       = null;
        this.isMultiStream = false;
        this.imageType = 0;
        this.switchMode = 0;
    }

    /**
     * Constructs an instance for MeetingParams by the parameters
     *
     * @param subject           conference subject
     * @param startTime         conference start time
     * @param timeZone          conference time zone
     * @param length            conference length
     * @param size              conference size
     * @param mediaType         conference media type
     * @param encryptMode       conference encrypt mode
     * @param language          conference language
     * @param userType          user type
     * @param attendeeList      attendee list
     * @param isAutoProlong     is auto prolong
     * @param isAutoInvite      is auto invite
     * @param isAllowRecord     is allow record
     * @param isAutoRecord      is auto record 
     * @param isWaitChairman    is wait chairman login 
     * @param isCycleType       is cycle type
     */
    public MeetingParams(String subject, String startTime, int timeZone,
            long length, int size, int mediaType, int encryptMode, String language,
            String userType, List<MeetingAttendee> attendeeList, boolean isAutoProlong, boolean isAutoInvite,
            boolean isAllowRecord, boolean isAutoRecord, boolean isWaitChairman, boolean isCycleType)
    {
        // scheduleName, meetingId and state are not set by this constructor and stay null, null
        // and 0. isMultiStream, imageType and switchMode stay false, 0 and 0, so this gives a
        // single-image, changeover-voice, non-multi-stream meeting.
        this.subject        = subject;
        this.startTime      = startTime;
        this.timeZone       = timeZone;
        this.length         = length;
        this.size           = size;
        this.mediaType      = mediaType;
        this.encryptMode    = encryptMode;
        this.language       = language;
        this.attendeeList   = attendeeList;
        this.isAutoInvite   = isAutoInvite;
        this.isAllowRecord  = isAllowRecord;
        this.isAutoProlong  = isAutoProlong;
        this.isAutoRecord   = isAutoRecord;
        this.isWaitChairman = isWaitChairman;
        this.isCycleType    = isCycleType;
        this.userType = userType;
    }

    public MeetingParams(String subject, String startTime, int timeZone,
            long length, int size, int mediaType, int encryptMode, String language,
            String userType, List<MeetingAttendee> attendeeList, boolean isAutoProlong, boolean isAutoInvite,
            boolean isAllowRecord, boolean isAutoRecord, boolean isWaitChairman, boolean isCycleType,
            boolean isMultiStream,int imageType ,int switchMode) {
        // Delegates first, then sets only the three multi-stream fields. The two constructors
        // therefore agree on every shared field, and a new shared field need only be added to the
        // shorter one.
        this(subject, startTime, timeZone, length, size, mediaType, encryptMode,
                language, userType, attendeeList, isAutoProlong, isAutoInvite, isAllowRecord,
                isAutoRecord, isWaitChairman, isCycleType);
        this.isMultiStream = isMultiStream;
        this.imageType = imageType;
        this.switchMode = switchMode;

    }


    /**
     * Gets meeting ID
     *
     * @return meeting ID
     */
    public String getMeetingId() {
        return meetingId;
    }

    /**
     * Protected, so callers outside the package cannot set the ID. getMeetingId returns null until
     * it is set.
     */
    protected void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Gets subject for meeting
     *
     * @return subject for meeting
     */
    public String getSubject()
    {
        return subject;
    }

    /**
     * Sets subject for meeting
     *
     * @param subject subject for meeting
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }
    
    

    /**
     * Gets language for meeting
     *
     * @return language for meeting
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets language for meeting
     *
     * @param language language for meeting
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Gets startTime for meeting
     *
     * @return startTime for meeting
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * Sets start time for meeting
     *
     * @param startTime start time for meeting
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Gets length for the meeting
     *
     * @return length for the meeting
     */
    public long getLength()
    {
        return length;
    }

    /**
     * Sets length for the meeting
     *
     * @param length length for the meeting
     */
    public void setLength(long length)
    {
        this.length = length;
    }

    /**
     * Gets timeZone for the meeting
     *
     * @return timeZone for the meeting
     */
    public int getTimeZone()
    {
        return timeZone;
    }

    /**
     * Sets timeZone for the meeting
     *
     * @param timeZone timeZone for the meeting
     */
    public void setTimeZone(int timeZone)
    {
        this.timeZone = timeZone;
    }

    /**
     * Gets size for meeting
     *
     * @return size for meeting
     */
    public int getSize()
    {
        return size;
    }

    /**
     * Sets size for meeting
     *
     * @param size size for meeting
     */
    public void setSize(int size)
    {
        this.size = size;
    }

    /**
     * Gets mediaType for meeting
     *
     * @return mediaType for meeting
     */
    public int getMediaType()
    {
        return mediaType;
    }

    /**
     * Sets mediaType for meeting
     *
     * @param mediaType mediaType for meeting
     */
    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    /**
     * Gets encrypt mode for meeting
     *
     * @return encrypt mode for meeting
     */
    public int getEncryptMode()
    {
        return encryptMode;
    }

    /**
     * Sets encrypt mode for meeting
     *
     * @param encryptMode encrypt mode for meeting
     */
    public void setEncryptMode(int encryptMode)
    {
        this.encryptMode = encryptMode;
    }

    /**
     * Gets state for meeting
     *
     * @return state for meeting
     */
    public int getState()
    {
        return state;
    }

    /**
     * Sets state for meeting
     *
     * @param state state for meeting
     */
    protected void setState(int state)
    {
        this.state = state;
    }

    /**
     * Gets is cycle type for meeting
     *
     * @return is cycle type for meeting
     */
    public boolean isCycleType()
    {
        return isCycleType;
    }

    /**
     * Sets is cycle type for meeting
     *
     * @param isCycleType is cycle type for meeting
     */
    protected void setCycleType(boolean isCycleType)
    {
        this.isCycleType = isCycleType;
    }

    /**
     * Gets is auto invite for meeting
     *
     * @return is auto invite for meeting
     */
    public boolean isAutoInvite()
    {
        return isAutoInvite;
    }

    /**
     * Sets is auto invite for meeting
     *
     * @param isAutoInvite is auto invite for meeting
     */
    public void setAutoInvite(boolean isAutoInvite)
    {
        this.isAutoInvite = isAutoInvite;
    }

    /**
     * Gets is allow record for meeting
     *
     * @return is allow record for meeting
     */
    public boolean isAllowRecord()
    {
        return isAllowRecord;
    }

    /**
     * Sets is allow record for meeting
     *
     * @param isAllowRecord is allow record for meeting
     */
    public void setAllowRecord(boolean isAllowRecord)
    {
        this.isAllowRecord = isAllowRecord;
    }

    /**
     * Gets schedule name for meeting
     *
     * @return schedule name for meeting
     */
    public String getScheduleName()
    {
        return scheduleName;
    }

    /**
     * Sets schedule name for meeting
     *
     * @param scheduleName schedule name for meeting
     */
    public void setScheduleName(String scheduleName)
    {
        this.scheduleName = scheduleName;
    }

    /**
     * Gets attendee list
     *
     * @return attendee list
     */
    public List<MeetingAttendee> getAttendeeList()
    {
        return attendeeList;
    }

    /**
     * Sets attendee list
     *
     * @param attendeeList attendee list
     */
    public void setAttendeeList(List<MeetingAttendee> attendeeList)
    {
        this.attendeeList = attendeeList;
    }

    /**
     * Gets userType
     *
     * @return userType
     */
    public String getUserType() {
        return userType;
    }

    /**
     * Sets user type
     *
     * @param userType user type
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }
}
