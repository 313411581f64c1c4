/*
 * Static front end for voice and video calling. It holds the event names, extra keys and numeric
 * codes that callers exchange with the call stack. Each request, whether for calls, video
 * surfaces, cameras, audio or settings, is logged and then forwarded to _CallApi, SciCall, SciCfg,
 * UspCfg, ConferenceApi, CSCallStateReceiver or CallLogs, and most methods return the delegate's
 * result unchanged. A few methods check their input first and return 1 when it is rejected. The
 * configuration methods keep some switches in _CallApi or CSCallStateReceiver and pass every other
 * name or major type on to SciCall, so the class's own state is just bHasInit and the registered
 * CallBack.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;

import java.util.List;

/**
 * Every member is static, so the two mutable fields, bHasInit and mCallBack, are shared by every
 * caller in the process.
 */
public class CallApi
{
    /**
     * Tag for the SciLog.logApi, SciLog.e and LogApi.d calls below; the error logs in getCustomCfg
     * and setConfig pass the literal "V2OIP" instead, so those lines do not carry this tag.
     */
    private static String TAG = "CallApi";

    /**
     * Set to true only in init, after both setup calls return, and never reset in this class, so
     * setup runs at most once per process.
     */
    private static boolean bHasInit = false;

    /**
     * Nothing in this class reads the EVENT_ and PARAM_ strings; their meaning is fixed by the
     * code that sends and receives them. As public static final compile-time constants they are
     * inlined into callers, so changing a value needs those callers rebuilt.
     */
    public static final String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";

    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.call.TYPE_CHANGE_CANCELED";

    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";

    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";

    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    public static final String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";

    public static final String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";

    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";

    public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";

    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";

    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    public static final String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";

    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    public static final String EVENT_CALL_MEDIA_MODIFIED = "com.huawei.rcs.call.MEDIA_MODIFIED";

    public static final String EVENT_CALL_ASSIANT_VIDEO_START_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE";

    public static final String EVENT_CALL_ASSIANT_VIDEO_STOP_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE";

    public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";

    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";

    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";

    public static final String EVENT_CALL_ASSIST_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE";

    public static final String EVENT_CALL_MIC_ALREADYUSE = "com.huawei.rcs.call.MIC_ALREADYUSE";

    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    public static final String EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE";

    public static final String EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED";

    public static final String EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH = "com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH";

    public static final String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";

    public static final String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";

    public static final String EVENT_CALL_HOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT";

    public static final String EVENT_CALL_UNHOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT";

    public static final String EVENT_AUDIO_DELAY = "com.huawei.rcs.call.AUDIO_DELAY";

    public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";

    public static final String EVENT_CALL_DIAGNOSES_REPORT = "com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT";

    public static final String EVENT_CALL_DTMF_EVENT_REPORT = "com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT";

    public static final String EVENT_CALL_VOLUME_REPORT = "com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT";

    public static final String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";

    /**
     * Key names for values that travel with the EVENT_ names; several keys are short generic words
     * such as "time" or "caller", so they must stay unique among the keys read together.
     */
    public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";

    public static final String PARAM_SIP_CAUSE = "sip_cause";

    public static final String PARAM_CALL_PAYLOAD = "payload_type";

    public static final String PARAM_Q850_CAUSE = "Q850_cause";

    public static final String PARAM_AUDIO_DELAY = "audio_delay";

    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";

    public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";

    public static final String PARAM_CALL_INFO_BODY = "call_info_body";

    public static final String PARAM_SIP_REASON_TEXT = "sip_reason_text";

    public static final String PARAM_SIP_STATUS_CODE = "sip_status_code";

    public static final String PARAM_SIP_WARNING_TEXT = "sip_warning_text";

    public static final String PARAM_MISS_CALL_CALLER = "caller";

    public static final String PARAM_MISS_CALL_TIME = "time";

    public static final String PARAM_MEDIA_TYPE = "media_type";

    public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";

    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";

    public static final String PARAM_CALL_ASSIST_STATUS = "assist_status";

    public static final String PARAM_CALL_ERROR_ASSIST_STATUS = "error_assist__status";

    public static final String PARAM_CALL_NET_STATUS = "net_status";

    public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";

    public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";

    /**
     * Holds the same string as PARAM_CALL_VIDEO_RESOLUTION_WIDTH, and the height key below matches
     * PARAM_CALL_VIDEO_RESOLUTION_HEIGHT, so a value stored under one name is found under the
     * other.
     */
    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

    public static final String PARAM_CALL_VIDEO_TYPE = "video_type";

    public static final String PARAM_CALL_VOLUME_TYPE = "call_volume_type";

    public static final String PARAM_CALL_DTMF_TYPE = "call_dtmf_event_result";

    public static final String PARAM_CALL_VOLUME_WARNING_LEVEL = "call_volume_warning_level";

    public static final String PARAM_CALL_DIAGNOSES_RESULT = "call_diagnoses_result";

    public static final String PARAM_CALL_DIAGNOSES_SRC = "call_diagnoses_src";

    /**
     * Two adjacent codes, 43 and 44, kept as ints; no method here produces or checks them.
     */
    public static final int AGREE_ASSIST_VIDEO_OK = 43;
    public static final int AGREE_ASSIST_VIDEO_FAIL = 44;
	
    public static final String EN_CALL_PASST_SRV_NUM = "com.huawei.rcs.call.passt_srv_num";
    
    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_NEW_TYPE = "new_type";

    public static final String PARAM_OLD_TYPE = "old_type";

    /**
     * The default video and audio error codes are both 0 and only the camera code is 1, so a
     * received code alone does not show which media type it belongs to.
     */
    public static final int MEDIA_TYPE_VIDEO_ERROR_CAMERA = 1;
    public static final int MEDIA_TYPE_VIDEO_ERROR_DEFAULT = 0;
    public static final int MEDIA_TYPE_AUDIO_ERROR_DEFAULT = 0;

    /**
     * MEDIA_TYPE_AUDIO and MEDIA_TYPE_VIDEO reuse 0 and 1, the same numbers as the error codes
     * above; they are distinct only by the key they are read under.
     */
    public static final int MEDIA_TYPE_AUDIO = 0;

    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     * Declared as char with values 0 and 1, a numbering separate from the int VIDEO_TYPE_*
     * constants below, where 1 means VIDEO_TYPE_REMOTE rather than the assistant stream.
     */
    public static final char CALL_VIDEO_TYPE_MAIN = 0;

    public static final char CALL_VIDEO_TYPE_ASSISTANT = 1;

    /**
     * setRegion and setVisible accept a type only within VIDEO_TYPE_LOCAL..VIDEO_TYPE_ASSIST, so
     * these three must stay contiguous with LOCAL lowest and ASSIST highest, or a valid type gets
     * rejected with 1.
     */
    public static final int VIDEO_TYPE_ASSIST = 2;

    public static final int VIDEO_TYPE_REMOTE = 1;

    public static final int VIDEO_TYPE_LOCAL = 0;

    public static final int CALL_ASSIANT_VIDEO_START_MODE = 1;

    public static final int CALL_ASSIANT_VIDEO_STOP_MODE = 0;

    public static final int URI_FORMAT_SIP = 1;

    public static final int URI_FORMAT_TEL = 2;

    /**
     * Names recognised by setCustomCfg; each is matched with String.equals, so spelling and case
     * must match exactly, and any other name is handed to SciCall.setCustomCfg.
     */
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";

    /**
     * Settings are compared only against "yes"; "no", "YES" or any other text all turn the flag
     * off, since equals is case-sensitive.
     */
    public static final String CFG_VALUE_YES = "yes";

    public static final String CFG_VALUE_NO = "no";

    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";

    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";

    /**
     * Drives the same _CallApi.setIsPlayTone flag as setConfig with CONFIG_MAJOR_PLAY_TONE, so the
     * two routes overwrite each other, and both getCustomCfg and getConfig read that one flag.
     */
    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";    
    
    public static final String CFG_CALL_WAKE_LOCK = "CallWakeLock";

    /**
     * Unlike its neighbours this name is lower case; a caller passing "Call_Wake_Without_Unlock"
     * is not matched and the pair goes to SciCall.setCustomCfg instead.
     */
    public static final String CFG_CALL_WAKE_WITHOUT_UNLOCK = "call_wake_without_unlock";

    public static final String CFG_USE_SYS_CALLLOG = "UseSysCallLog";

    /**
     * Not matched by any branch of setCustomCfg or getCustomCfg, so the three 486 names below and
     * RejectWith486 reach SciCall's custom configuration directly.
     */
    public static final String CFG_486_WARNING_CONTENT = "486Warning";

    public static final String CFG_486_WARN_CODE = "486WarnCode";

    public static final String CFG_WARNING_VERSION = "WarningVersion";

    /**
     * These strings suit the SRTP branch of setConfig, which uses Boolean.parseBoolean: "true" in
     * any letter case enables, and every other string, including "yes", disables.
     */
    public static final String CFG_CALL_ENABLE_SRTP = "true";

    public static final String CFG_CALL_DISABLE_SRTP = "false";

    /**
     * String forms of the int caller-id types below, for setConfig's String value;
     * CONFIG_MAJOR_CALLER_ID_TYPE has no case there, so "1" reaches SciCall.setCfgValue unchanged.
     */
    public static final String CFG_CALLER_ID_TYPE_DEFAULT = "0";

    public static final String CFG_CALLER_ID_TYPE_PAI = "1";

    public static final int CALLER_ID_TYPE_DEFAULT = 0;

    public static final int CALLER_ID_TYPE_PAI = 1;

    /**
     * Terminal types for the first argument of setMediaData, which forwards it without range
     * checking.
     */
    public static final int MEDIA_DATA_TERMINAL_TYPE_TV = 0;

    public static final int MEDIA_DATA_TERMINAL_TYPE_MOBILE = 1;

    public static final int MEDIA_DATA_TERMINAL_TYPE_PC = 2;

    /**
     * Resolution choices as decimal strings "0" to "4", rising with picture height from 90p to
     * 1080p.
     */
    public static final String CALL_RESOLUTION_TYPE_90P = "0";

    public static final String CALL_RESOLUTION_TYPE_180P = "1";

    public static final String CALL_RESOLUTION_TYPE_360P = "2";

    public static final String CALL_RESOLUTION_TYPE_720P = "3";

    public static final String CALL_RESOLUTION_TYPE_1080P = "4";

    public static final String VIDEO_MODE_CROP = "2";

    public static final String VIDEO_MODE_ENCPAD = "4";

    /**
     * Profile numbers as strings for setConfig with CONFIG_MAJOR_TYPE_H264_PROFILE, which runs
     * Integer.parseInt, so "66" becomes the int 66 before SciCall.setH264Profile.
     */
    public static final String H264_PROFILE_BASELINE = "66";

    public static final String H264_PROFILE_HIGH = "100";

    /**
     * Level values as strings; CONFIG_MINOR_TYPE_H265_LEVEL has no special case in setConfig, so
     * they reach SciCall.setCfgValue as text.
     */
    public static final String H265_LEVEL_1080P = "120";

    public static final String H265_LEVEL_720P = "93";

    public static final String H265_LEVEL_VGA = "90";

    public static final String H265_LEVEL_CIF = "60";

    /**
     * Rates use decimal thousands: 128K is 128 * 1000 = 128000 and 1024K is 1024000, not 1048576.
     * The operands are int, but the products fit well below the int limit before widening to long.
     */
    public static final long CALL_VIDEO_BIT_RATE_128K = 128 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_384K = 384 * 1000;

    public static final long CALL_VIDEO_BIT_RATE_512K = 512 * 1000;
    
    public static final long CALL_VIDEO_BIT_RATE_768K = 768 * 1000;    

    public static final long CALL_VIDEO_BIT_RATE_1024K = 1024 * 1000;

    /**
     * Size codes run without gaps from 0x00 to 0x1C; a new size would shift the count held in
     * CALL_VIDEO_RESOLUTION_SIZE.
     */
    public static final int CALL_VIDEO_SIZE_SQCIF = 0x00;

    public static final int CALL_VIDEO_SIZE_QCIF = 0x01;

    public static final int CALL_VIDEO_SIZE_QVGA = 0x02;

    public static final int CALL_VIDEO_SIZE_525_SIF = 0x03;

    public static final int CALL_VIDEO_SIZE_CIF = 0x04;

    public static final int CALL_VIDEO_SIZE_525_HHR = 0x05;

    public static final int CALL_VIDEO_SIZE_625_HHR = 0x06;

    public static final int CALL_VIDEO_SIZE_VGA = 0x07;

    public static final int CALL_VIDEO_SIZE_525_4SIF = 0x08;

    public static final int CALL_VIDEO_SIZE_525_SD = 0x09;

    public static final int CALL_VIDEO_SIZE_4CIF = 0x0A;

    public static final int CALL_VIDEO_SIZE_625_SD = 0x0B;

    public static final int CALL_VIDEO_SIZE_SVGA = 0x0C;

    public static final int CALL_VIDEO_SIZE_XGA = 0x0D;

    public static final int CALL_VIDEO_SIZE_720P_HD = 0x0E;

    public static final int CALL_VIDEO_SIZE_4VGA = 0x0F;

    public static final int CALL_VIDEO_SIZE_SXGA = 0x10;

    public static final int CALL_VIDEO_SIZE_525_16SIF = 0x11;

    public static final int CALL_VIDEO_SIZE_16CIF = 0x12;

    public static final int CALL_VIDEO_SIZE_4SVGA = 0x13;

    public static final int CALL_VIDEO_SIZE_1080_HD = 0x14;

    public static final int CALL_VIDEO_SIZE_2K_1K = 0x15;

    public static final int CALL_VIDEO_SIZE_2K_1080 = 0x16;

    public static final int CALL_VIDEO_SIZE_4XGA = 0x17;

    public static final int CALL_VIDEO_SIZE_16VGA = 0x18;

    public static final int CALL_VIDEO_SIZE_3616_1536 = 0x19;

    public static final int CALL_VIDEO_SIZE_3672_1536 = 0x1A;

    public static final int CALL_VIDEO_SIZE_4K_2K = 0x1B;

    public static final int CALL_VIDEO_SIZE_4096_2304 = 0x1C;

    /**
     * 0x1D is 29, the number of sizes listed above, and CALL_VIDEO_SIZE_CTM shares that value, so
     * the two cannot both be labels of one switch.
     */
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 0x1D;

    public static final int CALL_VIDEO_SIZE_CTM = 0x1D;

    /**
     * setRegion accepts a layer only within VIDEO_LAYER_TOP..VIDEO_LAYER_DOWN (0 to 3); any new
     * layer must keep that range contiguous.
     */
    public static final int VIDEO_LAYER_TOP = 0x00;

    public static final int VIDEO_LAYER_UP = 0x01;

    public static final int VIDEO_LAYER_BOTTOM = 0x02;

    public static final int VIDEO_LAYER_DOWN = 0x03;

    public static final int CALL_OPERATE_RESULT_NORMAL = 0x00;

    public static final int CALL_OPERATE_RESULT_NOTAVAILABLE = 0x01;

    public static final int CALL_OPERATE_RESULT_BUSY = 0x02;

    public static final int QOS_QUALITY_GOOD = 0;

    public static final int QOS_QUALITY_NORMAL = 1;

    public static final int QOS_QUALITY_BAD = 2;

    /**
     * These codec ids are ints, while the bit-rate, size and frame-rate setters take a char codec,
     * so callers need an explicit (char) cast.
     */
    public static final int CALL_VIDEO_H264_CODEC = 0x00;

    public static final int CALL_VIDEO_H263_CODEC = 0x01;

    /**
     * The mobile levels run 0x00 to 0x07 without gaps; the non-mobile levels below reuse some of
     * those numbers.
     */
    public static final int VIDEO_LEVEL_DEFAULT_MOBILE = 0x00;

    public static final int VIDEO_LEVEL_QVGA_LOW_MOBILE = 0x01;

    public static final int VIDEO_LEVEL_QVGA_NORMAL_MOBILE = 0x02;

    public static final int VIDEO_LEVEL_QVGA_HIGH_MOBILE = 0x03;

    public static final int VIDEO_LEVEL_VGA_NORMAL_MOBILE = 0x04;

    public static final int VIDEO_LEVEL_VGA_HIGH_MOBILE = 0x05;

    public static final int VIDEO_LEVEL_720P_NORMAL_MOBILE = 0x06;

    public static final int VIDEO_LEVEL_720P_HIGH_MOBILE = 0x07;

    /**
     * Shares 0x04 with VIDEO_LEVEL_VGA_NORMAL_MOBILE; likewise VIDEO_LEVEL_CIF_NOMAL equals
     * VIDEO_LEVEL_720P_HIGH_MOBILE (0x07) and VIDEO_LEVEL_OTHER equals VIDEO_LEVEL_DEFAULT_MOBILE
     * (0x00), so a level value means nothing without knowing which set it belongs to.
     */
    public static final int VIDEO_LEVEL_CIF_LOW = 0x04;

    public static final int VIDEO_LEVEL_CIF_NOMAL = 0x07;

    public static final int VIDEO_LEVEL_CIF_HIGH = 0x08;

    public static final int VIDEO_LEVEL_VGA_NOMAL = 0x32;

    public static final int VIDEO_LEVEL_VGA_HIGH = 0x33;

    public static final int VIDEO_LEVEL_720P_NOMAL = 0x34;

    public static final int VIDEO_LEVEL_720P_HIGH = 0x35;

    public static final int VIDEO_LEVEL_1080P_NOMAL = 0x36;

    public static final int VIDEO_LEVEL_1080P_HIGH = 0x37;

    public static final int VIDEO_LEVEL_1080P_25FPS = 0x38;

    public static final int VIDEO_LEVEL_OTHER = 0x00;

    /**
     * The only negative level, so it cannot collide with any of the level codes above.
     */
    public static final int VIDEO_LEVEL_INVALID = -1;

    public static final int PHONE_TYPE_FIXED = 0x00;

    public static final int PHONE_TYPE_MOBILE = 0x01;

    public static final int CAMERA_TYPE_FRONT = 0x00;

    public static final int CAMERA_TYPE_BACK = 0x01;

    public static final int AUDIO_ROUTE_EARPHONE = 0x00;

    public static final int AUDIO_ROUTE_HANDFREE = 0x01;

    public static final int AUDIO_ROUTE_BLUETOOTH = 0x02;

    /**
     * Route codes 0 to 3; switchSpeakerTo forwards its int without any check against them.
     */
    public static final int AUDIO_ROUTE_DEFAULT = 0x03;

    public static final int CALL_VOLUME_TYPE_ECHOCLIP = 0x00;

    public static final int CALL_VOLUME_TYPE_SINCLIP = 0x01;

    public static final int CALL_VOLUME_TYPE_SMALLVOICE = 0x02;

    public static final int CALL_DTMF_0 = 0x00;

    public static final int CALL_DTMF_1 = 0x01;

    public static final int CALL_DTMF_2 = 0x02;

    public static final int CALL_DTMF_3 = 0x03;

    public static final int CALL_DTMF_4 = 0x04;

    public static final int CALL_DTMF_5 = 0x05;

    public static final int CALL_DTMF_6 = 0x06;

    public static final int CALL_DTMF_7 = 0x07;

    public static final int CALL_DTMF_8 = 0x08;

    public static final int CALL_DTMF_9 = 0x09;

    /**
     * Star and pound follow the digits as 10 and 11, so the twelve keys map to 0..11 and a digit d
     * is simply its own code.
     */
    public static final int CALL_DTMF_STAR = 0x0A;

    public static final int CALL_DTMF_POUND = 0x0B;

    public static final int CALL_DIAGNOSES_RESULT_OK = 0;

    public static final int CALL_DIAGNOSES_RESULT_INACTIVE = 1;

    public static final int CALL_DIAGNOSES_RESULT_INTERMITTENCE = 2;

    public static final int CALL_DIAGNOSES_RESULT_LOW_VOLUME = 3;

    public static final int CALL_DIAGNOSES_RESULT_WITH_ECHO = 4;

    public static final int CALL_DIAGNOSES_RESULT_WITH_NOISE = 5;

    /**
     * Diagnosis sources share one numbering: inactive causes 0 to 10, intermittence causes 11 to
     * 14, then general sources 15 to 17, so the cause group can be read from the range alone.
     */
    public static final int CALL_DIAGNOSES_INACTIVE_SRC_CAPTURE_NO_RUNNING = 0;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_RENDER_NO_RUNNING = 1;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_NO_PACKET_RX = 2;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MASS_LOSS = 3;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SRTP_UNPACK = 4;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MULTI_STREAM = 5;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PT_NOT_SUPPORT = 6;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_DECODE_EXCEPTION = 7;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PACKET_EXCEPTION = 8;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_JB_DISCARD = 9;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SIGNAL_MUTE = 10;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_LOSS_PACKET = 11;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_DISCARD_PACKET = 12;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_RENDER_BLOCK = 13;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_SIGNAL_INTERMITTENCE = 14;

    public static final int CALL_DIAGNOSES_SRC_NONE = 15;

    public static final int CALL_DIAGNOSES_SRC_CAPTURE_JITTER = 16;

    public static final int CALL_DIAGNOSES_SRC_USING_ERR_STRATEGY = 17;

    /**
     * ASSIST_STATUS_GRANTED to REVOKED use 0 to 3, and the error codes below reuse 0 to 3, so the
     * two sets are told apart only by the key or event they arrive with.
     */
    public static final int ASSIST_STATUS_GRANTED = 0;

    public static final int ASSIST_STATUS_DENIED = 1;

    public static final int ASSIST_STATUS_RELEASED = 2;

    public static final int ASSIST_STATUS_REVOKED = 3;

    public static final int ASSIST_STATUS_NETWORK_ERR = 0;

    public static final int ASSIST_STATUS_SERVER_ERR = 1;

    public static final int ASSIST_STATUS_SENDING_ERR = 2;

    public static final int ASSIST_STATUS_GETTOKEN_ERR = 3;

    /**
     * Inclusive bounds checked by setMicVolScale; values outside 0..1000 never reach _CallApi.
     */
    public static final int SET_MIC_VOLUME_MAX_SCALE = 1000;

    public static final int SET_MIC_VOLUME_MIN_SCALE = 0;

    public static final int SSOP_CALL_ACTIVE_CW = 0x00; // Call Waiting

    public static final int SSOP_CALL_DEACTIVE_CW = 0x01; // Call Waiting

    public static final int SSOP_CALL_ACTIVE_CFU = 0x02; // Call Forwarding Unconditional

    public static final int SSOP_CALL_DEACTIVE_CFU = 0x03; // Call Forwarding Unconditional

    public static final int SSOP_CALL_ACTIVE_CFB = 0x04; // Call Forwarding Busy

    public static final int SSOP_CALL_DEACTIVE_CFB = 0x05; // Call Forwarding Busy

    public static final int SSOP_CALL_ACTIVE_CFNRY = 0x06; // Call Forwarding No Reply

    public static final int SSOP_CALL_DEACTIVE_CFNRY = 0x07; // Call Forwarding No Reply

    public static final int SSOP_CALL_ACTIVE_CFNRC = 0x08; // Call Forwarding Not Reachable

    public static final int SSOP_CALL_DEACTIVE_CFNRC = 0x09; // Call Forwarding Not Reachable

    /**
     * Numbering jumps from 0x09 to 0x10, leaving 0x0A to 0x0F unassigned in this set.
     */
    public static final int SSOP_CALL_ACTIVE_CLIR = 0x10; // Call ID restriction

    public static final int SSOP_CALL_DEACTIVE_CLIR = 0x11; // Call ID restriction

    public static final int LONG_TIME_NORTP = 3;

    /**
     * Major types for setConfig and getConfig. setConfig handles 0 to 6,
     * CONFIG_MAJOR_TYPE_X_ACODECPRI and four on/off switches itself, and sends every other major,
     * with its minor, to SciCall.setCfgValue.
     */
    public static final int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY = 0x2B;

    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;

    /**
     * setConfig parses this value with Integer.parseInt, so a non-numeric string throws
     * NumberFormatException out of setConfig instead of returning an error code.
     */
    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;

    /**
     * Requires minor CONFIG_MINOR_TYPE_SRTP_AUDIO or CONFIG_MINOR_TYPE_SRTP_VIDEO in setConfig;
     * any other minor returns 1 without changing anything.
     */
    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;

    public static final int CONFIG_MAJOR_TYPE_SEC = 0x0F;

    public static final int CONFIG_MAJOR_TYPE_H265 = 0x4F;

    public static final int CONFIG_MAJOR_TYPE_H264 = 0x08;

    public static final int CONFIG_MAJOR_TYPE_X_ACODECPRI = 0x6B;

    public static final int CONFIG_MAJOR_UTIL = 0x17;

    public static final int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP = 0x10;

    public static final int CONFIG_MAJOR_DTMF_TYPE = 0x11;

    public static final int CONFIG_MAJOR_SUPT_MULTI_CALL = 0x2A;

    public static final int CONFIG_MAJOR_REINVITETIME = 0x12;

    public static final int CONFIG_MAJOR_SIPPAIPREFERRED = 0x13;

    public static final int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME = 0x14;

    public static final int CONFIG_MAJOR_ICE = 0x15;

    public static final int CONFIG_MAJOR_KEY_INTERVAL = 0x24;

    /**
     * Stored in _CallApi by setConfig and the only major besides CONFIG_MAJOR_PLAY_TONE that
     * getConfig reports, as "yes" or "no".
     */
    public static final int CONFIG_MAJOR_PLAY_INCOMING_RING = 0x2D;

    public static final int CONFIG_MAJOR_VIDEO_QUALITY = 0x22;

    public static final int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED = 0x2C;

    public static final int CONFIG_MAJOR_PLAY_TONE = 0x30;

    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 0x0B;

    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 0x0D;

    public static final int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY = 0x20;

    public static final int CONFIG_MAJOR_AUDIO_CODEC_REDTIMES = 0x2E;

    public static final int CONFIG_MINOR_CALL_ASSIST_VIDEO_ENABLE = 0x5F;

    public static final int CONFIG_MINOR_CONF_ASSIST_VIDEO_ENABLE = 0x60;

    public static final int CONFIG_MAJOR_ASSIST_VIDEO = 0x36;

    public static final int CONFIG_MAJOR_CALLER_ID_TYPE = 0x37;

    public static final int CONFIG_MAJOR_ENBALE_FORKING = 0x38;

    public static final int CONFIG_MAJOR_ENABLE_CVO = 0x39;

    public static final int CONFIG_MAJOR_ENABLE_MEDIA_ALIVENESS_CHECK_BY_RTCP = 0x3B;

    public static final int CONFIG_MINOR_SUPPORT_SEC = 0x3A;

    public static final int CONFIG_MAJOR_DEVICE_NAME = 0x23;

    public static final int CONFIG_MAJOR_NETWORK_TYPE = 0x4D;

    public static final int CONFIG_MAJOR_DEVICE_TYPE = 0x4C;

    public static final int CONFIG_MAJOR_PREPROCESS_MODE = 0x4B;

    /**
     * Like CONFIG_MAJOR_MANAGER_SPEAKERPHONEON, set through _CallApi by setConfig from "yes";
     * getConfig has no case for either and returns null for them.
     */
    public static final int CONFIG_MAJOR_ENABLE_OPENGLES = 0x50;

    public static final int CONFIG_MAJOR_MANAGER_SPEAKERPHONEON = 0x51;

    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0xFFFF;

    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;

    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;

    /**
     * setConfig's SRTP branch has no case for this minor, so passing it returns 1 and sets neither
     * audio nor video SRTP.
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;
    
    public static final int CONFIG_MAJOR_REFRESH_BY_UPDATE = 0x4A;

    /**
     * Major types 0 and 1 handled in setConfig; no other major type here uses 0 or 1, so the
     * switch labels stay distinct.
     */
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;

    public static final int CONFIG_MAJOR_IS_SUPT_PLAY_SOUND_WTHOUT_PEM = 0x49;

    public static final String PARAM_CALL_QOS = "call_qos";

    /**
     * Key strings; the WithExtParas methods pass their Intent straight to _CallApi without reading
     * any key, so which keys take effect is decided there.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.audio_local_ip";

    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.audio_local_port";

    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_IP = "com.huawei.rcs.call.video_local_ip";

    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT = "com.huawei.rcs.call.video_local_port";

    public static final String EN_CALL_VIDEO_EXTPARAS_NURSE = "com.huawei.rcs.call.nurse";
    
    public static final String EN_CALL_EXTPARAS_THIRD_PARTY_APP_INFO = "com.huawei.rcs.call.third_party_app_info";
    
    public static final String EN_CALL_EXTPARAS_GEN_APP_INFO = "com.huawei.rcs.call.general_app_info";
    
    public static final String EN_CALL_EXTPARAS_USER_AGENT = "com.huawei.rcs.call.user_agent";

    /**
     * Device name strings; setConfig has no case for CONFIG_MAJOR_DEVICE_NAME, so a name passed
     * under it reaches SciCall.setCfgValue as given.
     */
    public static final String DEVICE_NAME_TINYALSA = "STB_ALSA";
    public static final String DEVICE_NAME_OTHER    = "STB_OTHER";
    public static final String DEVICE_NAME_3719C    = "STB_3719C";
    public static final String DEVICE_NAME_3798M    = "STB_3798M";
    public static final String DEVICE_NAME_A40    = "STB_A40";
    public static final String DEVICE_NAME_3716     = "TvRCS_godbox";

    /**
     * Audio codec minors run 0x0E to 0x14 without gaps; the video codec minors below place H263 at
     * 0x18, one below H264.
     */
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 0x0E;

    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 0x0F;

    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 0x10;

    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 0x11;

    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 0x12;

    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 0x13;

    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 0x14;

    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 0x19;

    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 0x18;
    
    public static final int CONFIG_MAJOR_SET_IS_SUPT_EXT = 0x43;
    
    public static final int CONFIG_MAJOR_SET_ANR = 0x44;
    
    public static final int CONFIG_MAJOR_SET_AGC_STATUS = 0x45;

    public static final int CONFIG_MAJOR_SET_SUPT_CLIR = 0x40;

    public static final int CONFIG_MAJOR_SET_SUPT_ASYMMETRY_ENCODE = 0x41;

    public static final int CONFIG_MINOR_TYPE_H264_RESOLUTION = 0x62;

    public static final int CONFIG_MINOR_TYPE_H265_LEVEL = 0x6D;
    
     public static final int CONFIG_MINOR_TYPE_H264_BIT_RATE = 0x63;

    public static final int CONFIG_MINOR_TYPE_H264_FRAME_RATE = 0x64;

    public static final int CONFIG_MAJOR_PERF_LEVEL = 0x3E;
    
    public static final int CONFIG_MAJOR_RESOLUTION_ADJUSTED = 0x3D;

    /**
     * Minor codes form a separate numbering from majors: 0x45 here equals
     * CONFIG_MAJOR_SET_AGC_STATUS, which causes no clash only because they go in different
     * setConfig parameters.
     */
    public static final int CONFIG_MINOR_UTIL_SUPT_BYE_REASON_HEADER = 0x45;

    public static final int CONFIG_MINOR_SUPT_H265 = 0x6E;

    public static final int CONFIG_MINOR_UTIL_SUPT_EARLYMEDIA = 0x6A;

    /**
     * ICE minors are written in decimal, 52 to 55, unlike the hex codes around them.
     */
    public static final int CONFIG_MINOR_ICE_FOR_CALL = 54;

    public static final int CONFIG_MINOR_ICE_CALL_TYPE = 55;

    public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52;

    public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53;

    /*
     * SSOP设置
     */
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CW = 0x1B;

    /**
     * The SSOP minors run as activate/deactivate pairs from 0x1B to 0x32, with voice mail at 0x33.
     * They are a different numbering from the SSOP_CALL_* values above, where call waiting
     * activation is 0x00.
     */
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 0x1C;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFU = 0x1D;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 0x1E;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFB = 0x1F;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 0x20;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 0x21;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 0x22;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 0x23;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 0x24;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 0x25;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 0x26;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIR = 0x27;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 0x28;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 0x29;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 0x2A;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 0x2B;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 0x2C;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 0x2D;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 0x2E;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLP = 0x2F;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 0x30;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLR = 0x31;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 0x32;

    public static final int CONFIG_MINOR_SSOP_VOICE_MAIL = 0x33;
    
    // CallBack接口用户设置来电号码回调
    private static CallBack mCallBack = null;
    /**
     * Supplied by the application through setCallBack; checkReferredCall receives the referring
     * number and returns whether to accept the transferred call. Nothing in this class calls it.
     */
    public interface CallBack
    {
        // 处理referrd对方提转的通话是否接受监听函数
        public boolean checkReferredCall(String strReferMobile);
    }

    /**
     * 初始化
     */
    public static void init(Context ctx)
    {
        // Logs on every call, including repeat calls that do nothing.
        SciLog.logApi(TAG, "init");
        // Because bHasInit is only set after both setup calls return, an exception from either
        // leaves it false, and the next init retries both from the start.
        if (bHasInit == false)
        {
            // _CallApi setup runs before ConferenceApi.init; keep that order when adding setup
            // steps. Only the first Context given is used, and later calls ignore theirs.
            _CallApi.initiateApi(ctx);
            ConferenceApi.init(ctx);
            bHasInit = true;
        }
    }

    /**
     * Returns whatever CallSession _CallApi produces; this layer neither checks the number nor
     * handles a null result.
     */
    public static CallSession initiateAudioCall(String strCalleeNum)
    {
        SciLog.logApi(TAG, "initiateAudioCall number: " + strCalleeNum);
        return _CallApi.initiateAudioCall(strCalleeNum);
    }

    /**
     * Category, number and numType are passed through unchanged; the log labels the category as an
     * area code.
     */
    public static CallSession initiateAudioCallForSpecAdjust(String strCategory, String strNumber, long numType)
    {
        SciLog.logApi(TAG, "initiateAudioCallForSpecAdjust areaCode: " + strCategory + " number: " + strNumber
                + " numType: " + numType);
        return _CallApi.initiateAudioCallForSpecAdjust(strCategory, strNumber, numType);
    }

    /**
     * The Intent carries optional parameters only; this method does not read it.
     */
    public static CallSession initiateAudioCallWithExtParas(String strNumber, Intent extraParams)
    {
        SciLog.logApi(TAG, "initiateAudioCallWithExtParas number: " + strNumber);
        return _CallApi.initiateAudioCallWithExtParas(strNumber, extraParams);
    }

    /**
     * Delegates to _CallApi.initiateVideoCallX, not a method named initiateVideoCall.
     */
    public static CallSession initiateVideoCall(String strCalleeNum)
    {
        SciLog.logApi(TAG, "initiateVideoCall number: " + strCalleeNum);
        return _CallApi.initiateVideoCallX(strCalleeNum);
    }

    public static CallSession initiateVideoCallForSpecAdjust(String strCategory, String strNumber, long numType)
    {
        SciLog.logApi(TAG, "initiateVideoCallForSpecAdjust areaCode: " + strCategory + " number: " + strNumber
                + " numType: " + numType);
        return _CallApi.initiateVideoCallForSpecAdjust(strCategory, strNumber, numType);
    }

    public static CallSession initiateVideoCallWithExtParas(String strNumber, Intent extraParams)
    {
        SciLog.logApi(TAG, "initiateVideoCallWithExtParas number: " + strNumber);
        return _CallApi.initiateVideoCallWithExtParas(strNumber, extraParams);
    }

    /**
     * ssopType and strPara go to _CallApi as given; the log text runs the parameter straight after
     * the word forwardNumber without a separator.
     */
    public static CallSession initiateSsopCall(int ssopType, String strPara)
    {
        SciLog.logApi(TAG, "initiateSsopCall ssopType: " + ssopType + " forwardNumber" + strPara);
        return _CallApi.initiateSsopCall(ssopType, strPara);
    }

    /**
     * Two entry points for video sharing, initiateVideoShare and initiateVideoShareReq, each
     * forwarding to the _CallApi method of the same name.
     */
    public static CallSession initiateVideoShare(String strCalleeNum)
    {
        SciLog.logApi(TAG, "initiateVideoShare number: " + strCalleeNum);
        return _CallApi.initiateVideoShare(strCalleeNum);
    }

    public static CallSession initiateVideoShareReq(String strCalleeNum)
    {
        SciLog.logApi(TAG, "initiateVideoShareReq number: " + strCalleeNum);
        return _CallApi.initiateVideoShareReq(strCalleeNum);
    }

    /**
     * 创建本端视频窗口
     */
    public static SurfaceView createLocalVideoView(Context context)
    {
        // View-based API returning a SurfaceView; the Surface-based and handle-based methods below
        // are parallel ways to supply the same kind of window.
        SciLog.logApi(TAG, "createLocalVideoView");
        return _CallApi.createLocalVideoView(context);
    }

    /**
     * 释放本端视频窗口
     */
    public static void deleteLocalVideoView(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteLocalVideoView");
        // Hand back the same SurfaceView object obtained from createLocalVideoView.
        _CallApi.deleteLocalVideoView(surfaceView);
    }

    /**
     * 创建本端视频窗口
     */
    public static int createLocalVideoSurface(Surface surface)
    {
        // Returns an int status from _CallApi for the given Surface; the matching delete takes the
        // same Surface.
        SciLog.logApi(TAG, "createLocalVideoSurface");
        return _CallApi.createLocalVideoSurface(surface);
    }

    /**
     * 释放本端视频窗口
     */
    public static void deleteLocalVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "deleteLocalVideoSurface");
        _CallApi.deleteLocalVideoSurface(surface);
    }

    /**
     * Preview counterpart of createLocalVideoSurface; its release, deleteLocalPreviewSurface,
     * takes no argument.
     */
    public static int createLocalPreviewSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createLocalPreviewSurface");
        return _CallApi.createLocalPreviewSurface(surface);
    }

    /**
     * View-based preview creation; no delete method for this view appears in this class.
     */
    public static SurfaceView createLocalPreview(Context context)
    {
        SciLog.logApi(TAG, "createLocalPreview");
        return _CallApi.createLocalPreview(context);
    }


    /**
     * 创建远端视频窗口
     */
    public static int createRemoteSurfaceHandle(Surface surface)
    {
        // Handle-based variant; deleteRemoteSurfaceHandle takes no argument, so _CallApi must
        // track which Surface it registered.
        SciLog.logApi(TAG, "createRemoteSurfaceHandle");
        return _CallApi.createRemoteSurfaceHandle(surface);
    }

    /**
     * 创建本端视频窗口
     */
    public static int createLocalSurfaceHandle(Surface surface)
    {
        SciLog.logApi(TAG, "createLocalSurfaceHandle");
        // Local counterpart of createRemoteSurfaceHandle, released by deleteLocalSurfaceHandle.
        return _CallApi.createLocalSurfaceHandle(surface);
    }

    /**
     * 释放远端视频窗口
     */
    public static void deleteRemoteSurfaceHandle()
    {
        SciLog.logApi(TAG, "deleteRemoteSurfaceHandle");
        // Takes no Surface, unlike deleteRemoteVideoSurface, so the handle released is whichever
        // one _CallApi holds.
        _CallApi.deleteRemoteSurfaceHandle();
    }

    /**
     * 释放本端视频窗口
     */
    public static void deleteLocalSurfaceHandle()
    {
        SciLog.logApi(TAG, "deleteLocalSurfaceHandle");
        _CallApi.deleteLocalSurfaceHandle();
    }

    public static void deleteLocalPreviewSurface()
    {
        SciLog.logApi(TAG, "deleteLocalPreviewSurface");
        // Releases the surface set by createLocalPreviewSurface; no argument identifies it.
        _CallApi.deleteLocalPreviewSurface();
    }

    /**
     * 创建本端视频窗口
     */
    public static SurfaceView createLocalVideoRender(Context context)
    {
        SciLog.logApi(TAG, "createLocalVideoRender");
        // A third way to get a local SurfaceView, released only by deleteLocalVideoRender with the
        // same view.
        return _CallApi.createLocalVideoRender(context);
    }

    /**
     * 释放本端视频窗口
     */
    public static void deleteLocalVideoRender(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteLocalVideoRender");
        _CallApi.deleteLocalVideoRender(surfaceView);
    }

    /**
     * 创建远端视频窗口
     */
    public static SurfaceView createRemoteVideoView(Context context)
    {
        SciLog.logApi(TAG, "createRemoteVideoView");
        // Pair with deleteRemoteVideoView, passing back the returned view.
        return _CallApi.createRemoteVideoView(context);
    }

    /**
     * 删除远端视频窗口
     */
    public static void deleteRemoteVideoView(SurfaceView View)
    {
        SciLog.logApi(TAG, "deleteRemoteVideoView");
        _CallApi.deleteRemoteVideoView(View);
    }

    /**
     * 创建远端视频窗口
     */
    public static int createRemoteVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createRemoteVideoSurface");
        return _CallApi.createRemoteVideoSurface(surface);
    }

    /**
     * 释放远端视频窗口
     */
    public static void deleteRemoteVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "deleteRemoteVideoSurface");
        _CallApi.deleteRemoteVideoSurface(surface);
    }

    /**
     * 切换摄像头
     */
    public static void switchCamera()
    {
        SciLog.logApi(TAG, "switchCamera");
        // Logs, then lets _CallApi choose the next camera; switchCameraTo picks one explicitly.
        _CallApi.switchCamera();
    }

    /**
     * 切换到指定摄像头
     */
    public static void switchCameraTo(int camera)
    {
        SciLog.logApi(TAG, "switchCameraTo camera: " + camera);
        // camera is forwarded with no range check against getCameraCount.
        _CallApi.switchCameraTo(camera);
    }

    public static int getCamera()
    {
        // Plain getters such as this one do not log, unlike the setters.
        return _CallApi.getCamera();
    }

    public static int getCameraCount()
    {
        return _CallApi.getCameraCount();
    }

    /**
     * 获取摄像机旋转角度
     */
    public static int getCameraRotate()
    {
        return _CallApi.getCameraRotate();
    }

    public static int getCameraRotateByCameraId(int id)
    {
        // Forwards to _CallApi.getCameraRotateById; the id is not checked here.
        return _CallApi.getCameraRotateById(id);
    }

    public static int setCameraRotate(int iRotate)
    {
        SciLog.logApi(TAG, "setCameraRotate iRotate:" + iRotate);
        // Camera rotation goes through _CallApi, while render rotation, set by
        // setVideoRenderRotate, goes straight to SciCall.
        return _CallApi.setCameraRotate(iRotate);
    }

    public static void setScreenOrientation(int iPortrait)
    {
        SciLog.logApi(TAG, "setScreenOrientation: " + iPortrait);
        // The int is passed through as given; its values are interpreted in _CallApi.
        _CallApi.setScreenOrientation(iPortrait);
    }

    public static CallSession getForegroudCallSession()
    {
        // Delegates to _CallApi.getFgCallSession; what it returns when no call exists is decided
        // there.
        return _CallApi.getFgCallSession();
    }

    public static List<CallSession> getCallSessionList()
    {
        // Returns _CallApi's list object as received; whether it is a copy is decided there.
        return _CallApi.getCallSessionList();
    }

    /**
     * 获取Session
     */
    public static CallSession getCallSessionById(long id)
    {
        // Looks a session up by its long id through _CallApi.
        return _CallApi.getCallSessionById(id);
    }

    // 设定视频最大接收码率
    public static int setVideoMaxRecvBitRate(char cCodecID, long lSize)
    {
        SciLog.logApi(TAG, "setVideoMaxRecvBitRate,codec:" + cCodecID + ";bitRate:" + lSize);
        // The char codec id is logged as a character, not a number, so codec 0 prints as an
        // unprintable character instead of "0".
        return SciCall.setVideoMaxRecvBitRate(cCodecID, lSize);
    }

    // 设定视频最大发送码率
    public static int setVideoMaxSendBitRate(char cCodecID, long lSize)
    {
        SciLog.logApi(TAG, "setVideoMaxSendBitRate,codec:" + cCodecID + ";bitRate:" + lSize);
        return SciCall.setVideoMaxSendBitRate(cCodecID, lSize);
    }

    public static int getVideoMaxRecvBitRate()
    {
        // Takes no codec, so it cannot read back a per-codec value set with
        // setVideoMaxRecvBitRate.
        return SciCall.getVideoMaxRecvBitRate();
    }

    // 设定语音延时
    public static int setVoiceDelay(int minorType)
    {
        SciLog.logApi(TAG, "setVoiceDelay:" + minorType);
        // minorType goes straight to SciCall; getVoiceDelay reads it back.
        return SciCall.setVoiceDelay(minorType);
    }

    public static int getVoiceDelay()
    {
        return SciCall.getVoiceDelay();
    }

    // 设定视频延时
    public static int setVideoDelay(int minorType)
    {
        SciLog.logApi(TAG, "setVideoDelay : " + minorType);
        // Video counterpart of setVoiceDelay, also forwarded to SciCall without checks.
        return SciCall.setVideoDelay(minorType);
    }

    public static int getVideoDelay()
    {
        return SciCall.getVideoDelay();
    }

    public static int getVideoMaxSendBitRate()
    {
        // Like the other getters, returns SciCall's int without logging.
        return SciCall.getVideoMaxSendBitRate();
    }

    // 设定视频最大接收大小
    public static int setVideoMaxRecvSize(char cCodecID, long lSize)
    {
        SciLog.logApi(TAG, "setVideoMaxRecvSize,codec:" + cCodecID + ";size:" + lSize);
        // Set per codec, but getVideoMaxRecvSize below reads back without a codec.
        return SciCall.setVideoMaxRecvSize(cCodecID, lSize);
    }

    // 设定视频最大发送大小
    public static int setVideoMaxSendSize(char cCodecID, long lSize)
    {
        SciLog.logApi(TAG, "setVideoMaxSendSize,codec:" + cCodecID + ";size:" + lSize);
        return SciCall.setVideoMaxSendSize(cCodecID, lSize);
    }

    // 系统Media资料设置
    // 0-TV 1-手机 2-PC 屏尺寸 水平分辨率 垂直分辨率
    public static int setMediaData(int dwType, double dwScreenSize, int dwHResol, int dwVResol)
    {
        // dwType is expected to be one of the MEDIA_DATA_TERMINAL_TYPE_* values, 0 to 2, but is
        // not checked here; the screen size is a double and the resolutions are pixel counts.
        SciLog.logApi(TAG, "setMediaData,terminalType:" + dwType + ";screensize:" + dwScreenSize
                + ";screenresolutionwidth:" + dwHResol + ";screenresolutionheight:" + dwVResol);
        return SciCall.setMediaData(dwType, dwScreenSize, dwHResol, dwVResol);
    }

    public static int getVideoMaxRecvSize()
    {
        return SciCall.getVideoMaxRecvSize();
    }

    public static int getVideoMaxSendSize()
    {
        return SciCall.getVideoMaxSendSize();
    }

    // 设定视频最大接收帧率
    public static int setVideoMaxRecvFrameRate(char cCodecID, long lFrameRate)
    {
        SciLog.logApi(TAG, "setVideoMaxRecvFrameRate,codec:" + cCodecID + ";frameRate:" + lFrameRate);
        // Frame-rate setters follow the same char-codec, unchecked pattern as the bit-rate and
        // size setters.
        return SciCall.setVideoMaxRecvFrameRate(cCodecID, lFrameRate);
    }

    // 设定视频最大发送帧率
    public static int setVideoMaxSendFrameRate(char cCodecID, long lFrameRate)
    {
        SciLog.logApi(TAG, "setVideoMaxSendFrameRate,codec:" + cCodecID + ";frameRate:" + lFrameRate);
        return SciCall.setVideoMaxSendFrameRate(cCodecID, lFrameRate);
    }

    public static int getVideoMaxRecvFrameRate()
    {
        return SciCall.getVideoMaxRecvFrameRate();
    }

    public static int getVideoMaxSendFrameRate()
    {
        return SciCall.getVideoMaxSendFrameRate();
    }

    /**
     * Sets a custom configuration item; returns 1 if the name or value is empty.
     *
     * @param strName
     * @param strValue
     * @return
     */
    public static int setCustomCfg(String strName, String strValue)
    {
        // Stays 0 for every locally handled name, because those setters return nothing; only the
        // empty check and the SciCall fallback change it.
        int ret = 0;
        // TextUtils.isEmpty is true for null and for "", so either missing argument returns 1
        // before anything is logged with the values or changed.
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue))
        {
            ret = 1;
            SciLog.logApi(TAG, "setCustomCfg strName or strValue is empty");
        }
        else
        {
            SciLog.logApi(TAG, "setCustomCfg strName:" + strName + " strValue:" + strValue);
            // Local names are tested first, so SciCall never sees CallLogInsertSysDB,
            // MonitorSysCallStatus, CallSupportRing, CallWakeLock, call_wake_without_unlock or
            // UseSysCallLog.
            if (CallApi.CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
            {
                _CallApi.setCallLogInsertSysDb(CFG_VALUE_YES.equals(strValue));
            }
            else if (CallApi.CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
            {
                // Stored in CSCallStateReceiver rather than _CallApi; getCustomCfg reads it back
                // from there.
                CSCallStateReceiver.setMonitorCSCallState(CFG_VALUE_YES.equals(strValue));
            }
            else if (CallApi.CFG_CALL_SUPPORT_RING.equals(strName))
            {                
                // Same flag as setConfig's CONFIG_MAJOR_PLAY_TONE case, so the last caller of
                // either wins.
                _CallApi.setIsPlayTone(CFG_VALUE_YES.equals(strValue));
            }
            else if (CallApi.CFG_CALL_WAKE_LOCK.equals(strName))
            {
                _CallApi.setSupWakeLock(CFG_VALUE_YES.equals(strValue));
            }
            else if (CallApi.CFG_CALL_WAKE_WITHOUT_UNLOCK.equals(strName))
            {
                _CallApi.setWakeWithoutUnLock(CFG_VALUE_YES.equals(strValue));
            }
            else if (CallApi.CFG_USE_SYS_CALLLOG.equals(strName))
            {
                _CallApi.setIsUseSysCallLog(CFG_VALUE_YES.equals(strValue));
                // Runs on every change of UseSysCallLog, after the flag is stored, whether the new
                // value is yes or no.
                CallLogs.setCallLogUri();
            }
            else
            {
                // Any unrecognised name goes to SciCall with the value unparsed, and SciCall's
                // result becomes the return value.
                ret = SciCall.setCustomCfg(strName, strValue);
            }
        }
        return ret;
    }

    /**
     * Returns the value of a custom configuration item, or null if the name is empty.
     *
     * @param strName
     * @return
     */
    public static String getCustomCfg(String strName)
    {
        // Stays null only on the empty-name path; the local names always give "yes" or "no".
        String ret = null;
        if (TextUtils.isEmpty(strName))
        {
            // Uses the "V2OIP" tag and returns null, so callers cannot tell an empty name from a
            // name SciCall does not know if SciCall also returns null.
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
        }
        else if (CallApi.CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
        {
            boolean bRet = _CallApi.isCallLogInsertSysDb();
            ret = bRet ? CallApi.CFG_VALUE_YES : CallApi.CFG_VALUE_NO;
        }
        else if (CallApi.CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
        {
            boolean bRet = CSCallStateReceiver.ifMonitorCSCallState();
            ret = bRet ? CallApi.CFG_VALUE_YES : CallApi.CFG_VALUE_NO;
        }
        else if (CallApi.CFG_CALL_SUPPORT_RING.equals(strName))
        {
            boolean bRet = _CallApi.isPlayTone();
            ret = bRet ? CallApi.CFG_VALUE_YES : CallApi.CFG_VALUE_NO;
        }
        else
        {
            // Only three local names are matched above; CallWakeLock, call_wake_without_unlock and
            // UseSysCallLog fall through to SciCall.getCustomCfg, which does not hold the values
            // setCustomCfg stored for them.
            ret = SciCall.getCustomCfg(strName);
        }
        return ret;
    }

    /*
     * 设置视频清晰度
     */
    public static void setMaxVideoLevel(int dwVideoLevel)
    {
        SciLog.logApi(TAG, "setMaxVideoLevel: " + dwVideoLevel);
        // No status is returned; SciCall's result, if any, is dropped.
        SciCall.setMaxVideoLevel(dwVideoLevel);
    }

    public static int getMobileDeviceVideoLevel()
    {
        return SciCall.getMobileDeviceVideoLevel();
    }

    public static void setVideoLevel(int dwVideoLevel)
    {
        SciLog.logApi(TAG, "setVideoLevel iVideoLevel:" + dwVideoLevel);
        // Stored through SciCall.setVideoConfigSet, the value getVideoLevel reads back with
        // getVideoConfigSet, and separate from setMaxVideoLevel.
        SciCall.setVideoConfigSet(dwVideoLevel);
    }

    /**
     * 获取摄像机支持分辨率
     */
    public static int getMaxVideoLevelFormCamera()
    {
        // Forwarded to _CallApi.getMaxVideoLevelFormCamera as named.
        return _CallApi.getMaxVideoLevelFormCamera();
    }

    public static boolean isAbleToInitAudioCall()
    {
        SciLog.logApi(TAG, "isAbleToInitAudioCall.");
        // Logs on each query, unlike the other getters, so frequent polling adds log lines.
        return _CallApi.isAbleToInitAudioCall();
    }

    public static boolean isAbleToInitVideoCall()
    {
        SciLog.logApi(TAG, "isAbleToInitVideoCall.");
        return _CallApi.isAbleToInitVideoCall();
    }

    public static int getVideoLevel()
    {
        // Reads the value stored by setVideoLevel.
        return SciCall.getVideoConfigSet();
    }

    public static int startVoiceGuide(String wavePath)
    {
        SciLog.logApi(TAG, "startVoiceGuide");
        // The wave path is passed through without checks; stopVoiceGuide ends playback.
        return SciCall.startVoiceGuide(wavePath);
    }

    public static void stopVoiceGuide()
    {
        SciLog.logApi(TAG, "stopVoiceGuide");
        SciCall.stopVoiceGuide();
    }

    /**
     * Returns 0 by default, 1 for a null value or a rejected SRTP minor, otherwise the delegate's
     * status. Example: major CONFIG_MAJOR_TYPE_SRTP, minor 2, value "TRUE" gives
     * SciCall.setSrtpVideo(true).
     */
    public static int setConfig(int iMajorType, int iMiniType, String strValue) {
        int ret = 0;
        // Only null is rejected, unlike setCustomCfg, so an empty string reaches the switch, where
        // Integer.parseInt("") throws for the numeric majors.
        if (strValue == null) {
            ret = 1;
            return ret;
        }

        SciLog.logApi(TAG, "setConfig majorType:" + iMajorType + " minorType:" + iMiniType + " value:"
                + strValue);
        // Case labels are compile-time constants, so each major below must keep a unique value or
        // compilation fails.
        switch (iMajorType) {
        case CallApi.CONFIG_MAJOR_TYPE_ARS_ENABLE: {
            // Integer.parseInt throws NumberFormatException for non-numeric text such as "yes",
            // and the exception leaves setConfig uncaught.
            ret = SciCall.setArsEnable(Integer.parseInt(strValue));
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_FACT_URI: {
            ret = SciCall.setCallFactUri(strValue);
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_H264_PROFILE: {
            ret = SciCall.setH264Profile(Integer.parseInt(strValue));
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_USER_AGENT: {
            // The user agent goes to SciCfg, not SciCall, and iMiniType is ignored.
            ret = SciCfg.setUserAgent(strValue);
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE: {
            ret = SciCall.setVideoDisplayType(Integer.parseInt(strValue));
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE: {
            ret = SciCall.setVideoPreferSize(Integer.parseInt(strValue));
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_SRTP: {
            // Boolean.parseBoolean returns true only for "true" in any case, so "yes" or "1"
            // disables SRTP rather than failing.
            if (iMiniType == CONFIG_MINOR_TYPE_SRTP_AUDIO) {
                ret = SciCall.setSrtpAudio(Boolean.parseBoolean(strValue));
            } else if (iMiniType == CONFIG_MINOR_TYPE_SRTP_VIDEO) {
                ret = SciCall.setSrtpVideo(Boolean.parseBoolean(strValue));
            } else {
                // Logged under "V2OIP"; ret becomes 1 and neither SRTP setter is called.
                LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                ret = 1;
            }
            break;
        }
        case CallApi.CONFIG_MAJOR_TYPE_X_ACODECPRI: {
            // Passed as a string to SciCfg.setXAcodecpri with the minor ignored.
            ret = SciCfg.setXAcodecpri(strValue);
            break;
        }
        case CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING: {
            // The four local switches compare against "yes" case-sensitively and leave ret at 0,
            // so "Yes" quietly turns the setting off and still reports success.
            _CallApi.setIsPlayIncomingRing(strValue.equals(CallApi.CFG_VALUE_YES));
            break;
        }
        case CallApi.CONFIG_MAJOR_PLAY_TONE: {
            _CallApi.setIsPlayTone(strValue.equals(CallApi.CFG_VALUE_YES));
            break;
        }
        case CallApi.CONFIG_MAJOR_ENABLE_OPENGLES: {
            _CallApi.setOpenGles(strValue.equals(CallApi.CFG_VALUE_YES));
            break;
        }
        case CallApi.CONFIG_MAJOR_MANAGER_SPEAKERPHONEON: {
            _CallApi.setAppCtrlSpeakerFlag(strValue.equals(CallApi.CFG_VALUE_YES));
            break;
        }
        default: {
            // All other majors go to SciCall with both type codes and the raw string, and
            // SciCall's status is returned.
            ret = SciCall.setCfgValue(iMajorType, iMiniType, strValue);
            break;
        }
        }
        return ret;
    }
    
    public static void switchSpeaker()
    {
        // Toggles without an argument; switchSpeakerTo sets a specific route.
        SciLog.logApi(TAG, "switchSpeaker");
        _CallApi.switchSpeaker();
    }

    public static void switchSpeakerTo(int iSpeaker)
    {
        SciLog.logApi(TAG, "switchSpeakerTo speaker:" + iSpeaker);
        // iSpeaker is not checked against the AUDIO_ROUTE_* values before forwarding.
        _CallApi.switchSpeakerTo(iSpeaker);
    }


    public static String getConfig(int iMajorType, int iMiniType)
    {
        // iMiniType is unused, and only two majors are answered; any other major returns null,
        // including those setConfig stores locally such as CONFIG_MAJOR_ENABLE_OPENGLES.
        String ret = null;
        switch (iMajorType)
        {
        case CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING:
        {
            boolean bRet = _CallApi.isPlayIncomingRing();
            ret = bRet ? CallApi.CFG_VALUE_YES : CallApi.CFG_VALUE_NO;
            break;
        }
        case CallApi.CONFIG_MAJOR_PLAY_TONE:
        {
            boolean bRet = _CallApi.isPlayTone();
            ret = bRet ? CallApi.CFG_VALUE_YES : CallApi.CFG_VALUE_NO;
            break;
        }
        default:
        {
            // Reached for every unlisted major, leaving ret null.
            break;
        }
        }
        return ret;
    }

    public static int setAssistVideoEnable(boolean blEnable)
    {
        SciLog.logApi(TAG, "setAssistVideoEnable isEnable:" + blEnable);
        // Forwards to SciCall.setAssistantVideoEnable and returns its status.
        return SciCall.setAssistantVideoEnable(blEnable);
    }

    /**
     * 创建辅流画面窗口
     */
    public static SurfaceView createAssistantVideoView(Context context)
    {
        SciLog.logApi(TAG, "createAssistantVideoView");
        // Assistant-stream view, released by deleteAssistantVideoView with the same object.
        return _CallApi.createAssistantVideoView(context);
    }

    /**
     * 释放辅流画面窗口
     */
    public static void deleteAssistantVideoView(SurfaceView surfaceView)
    {
        SciLog.logApi(TAG, "deleteAssistantVideoView");
        _CallApi.deleteAssistantVideoView(surfaceView);
    }

    /**
     * 创建辅流画面窗口
     */
    public static int createAssistantVideoSurface(Surface surface)
    {
        SciLog.logApi(TAG, "createAssistantVideoSurface");
        // Surface variant; its release, deleteAssistantVideoSurface, takes no argument.
        return _CallApi.createAssistantVideoSurface(surface);
    }

    /**
     * 释放辅流画面窗口
     */
    public static void deleteAssistantVideoSurface()
    {
        SciLog.logApi(TAG, "deleteAssistantVideoSurface");
        // Releases whichever assistant surface _CallApi holds.
        _CallApi.deleteAssistantVideoSurface();
    }

    public static int setAssistantVideoPara(int cResolution, long lFrameRate, long lBitRate)
    {
        SciLog.logApi(TAG, "setAssistantVideoPara,Resolution:" + cResolution + ";FrameRate:" + lFrameRate
                + ";BitRate:" + lBitRate);
        // The (char) cast keeps only the low 16 bits of cResolution, so 0x10014 would become
        // 0x0014; the CALL_VIDEO_SIZE_* codes all fit unchanged.
        return SciCall.setAssistantVideoPara((char) cResolution, lFrameRate, lBitRate);
    }

    public static String getSSOpNumberByType(int ssopType)
    {
        // Returns SciCall's string for the given SSOP type with no local check.
        return SciCall.getSSOpNumber(ssopType);
    }

    /**
     * 设置视频渲染旋转角度
     */
    public static int setVideoRenderRotate(int iRotate)
    {
        SciLog.logApi(TAG, "setVideoRenderRotate iRotate:" + iRotate);
        // Forwarded to SciCall, bypassing _CallApi, unlike setCameraRotate.
        return SciCall.setVideoRenderRotate(iRotate);
    }

    /**
     * 判断录音源是否合法
     */
	public static boolean isAudioRecordSourceLegal(int iCallState)
	{
		// The call state is passed to _CallApi as given; this layer adds no logging.
		return _CallApi.isAudioRecordSourceLegal(iCallState);
	}

    public static int setPauseMode(int iMode)
    {
        SciLog.logApi(TAG, "setPauseMode " + iMode);
        // Builds a fresh UspCfg on each call from the current login instance id and the fixed
        // argument 40, then writes iMode at index 0; the method returns setUint's status.
        return new UspCfg(_LoginApi.getInstanceId(), 40).setUint(0, iMode);
    }

    public static int openLocalView()
    {
        SciLog.logApi(TAG, "openLocalView.");
        // openLocalView and closeLocalView each return _CallApi's status and log on every call.
        return _CallApi.openLocalView();
    } 
	
	public static void setCSCallHoldVoip(boolean bHold) 
	{
	    // Logs through LogApi.d rather than SciLog.logApi, then passes the flag to
	    // CSCallStateReceiver.isCSCallHoldVoip.
	    LogApi.d(TAG, "setCSCallHoldVoip set isCSCallHoldVoipFlag = " + bHold);
        CSCallStateReceiver.isCSCallHoldVoip(bHold);
	}    

    public static int closeLocalView()
    {
        SciLog.logApi(TAG, "closeLocalView.");
        return _CallApi.closeLocalView();
    }

    public static void setDtmfMode(boolean withTone)
    {
        SciLog.logApi(TAG, "setDtmfMode withTone:" + withTone);
        // The boolean is forwarded unchanged; no value is returned.
        _CallApi.setDtmfMode(withTone);
    }

    public static int setConfigInt(int type, int value)
    {
        SciLog.logApi(TAG, "setConfigInt type:" + type + " value:" + value);
        // Uses a new UspCfg built with the fixed argument 4, unlike setPauseMode's 40, and writes
        // value at index type, so any type code the caller passes goes through unchecked.
        UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 4);
        return uptCfg.setUint(type, value);
    }
    
    public static int setSpkVolScale(int iLevel)
    {
        SciLog.logApi(TAG, "setSpkVolScale iLevel:" + iLevel);
        // No range check here, unlike setMicVolScale, so any int reaches _CallApi.setSpkVol.
        return _CallApi.setSpkVol(iLevel);          
    } 

    public static int getSpkVolScale()
    {
        SciLog.logApi(TAG, "getSpkVolScale.");
        // Reads the value from _CallApi.getSpkVol and logs each call.
        return _CallApi.getSpkVol();         
    }
    
    public static int setMicVolScale(int iLevel)
    {
        SciLog.logApi(TAG, "setMicVolScale iLevel:" + iLevel);
        // Starts at 1 so a rejected level reports failure without calling _CallApi.
        int ret = 1;
        // Both bounds are inclusive: 0 and 1000 are accepted, while -1 or 1001 return 1 and only
        // log.
        if((iLevel >= SET_MIC_VOLUME_MIN_SCALE) && (iLevel <= SET_MIC_VOLUME_MAX_SCALE))
        {
            ret = _CallApi.setMicVol(iLevel);
        }
        else
        {
            SciLog.logApi(TAG, "setMicVolScale  iLevel is invalid");
        }
        return ret;         
    }

    /**
     * 设置视频窗口区域和层次
     */
    public static int setRegion(int type, int left, int top, int width, int height, int layer)
    {
        // Stays 1 when either check fails; only a forwarded call can produce another value.
        int ret = 1;
        SciLog.logApi(TAG, "setRegion type: " + type 
        				+ ", left: " + left
        				+ ", top: " + top
        				+ ", width: " + width
        				+ ", height: " + height
        				+ ", layer: " + layer);
        // The type is checked before the layer, so a call with both invalid logs only the type
        // error. Position and size are not checked at all.
        if((type >= VIDEO_TYPE_LOCAL) && (type <= VIDEO_TYPE_ASSIST))
        {    
            if((layer >= VIDEO_LAYER_TOP) && (layer <= VIDEO_LAYER_DOWN))
            {
            // Reached only for type 0 to 2 and layer 0 to 3; _CallApi's status is returned.
            ret = _CallApi.setRegion(type,left,top,width,height,layer);
            }
            else
            {
                SciLog.e(TAG, "setRegion layer is invalid");
            } 
        }
        else
        {
            SciLog.e(TAG, "setRegion type is invalid");
        }
        
        return ret;
    }
    
    public static int setVisible(int type, boolean visible)
    {
        SciLog.logApi(TAG, "setVisible type: " + type 
                        + ", visible: " + visible);
        int ret;
        // Same type range as setRegion; the visible flag itself is not checked.
        if ((VIDEO_TYPE_LOCAL <= type) && (type <= VIDEO_TYPE_ASSIST))
        {
            ret = _CallApi.setVisible(type, visible);
        }
        else
        {
            SciLog.e(TAG, "setVisible type is invalid");
            ret = 1;
        }
        return ret;
    }
    
    /**
     * 设置Call回调，用于判断是否接受对方转移的通话
     */
    public static void setCallBack(CallApi.CallBack callBack)
    {
        SciLog.logApi(TAG, "setCallBack callBack: " + callBack);
        // Replaces any earlier callback; passing null clears it, and getCallBack then returns
        // null.
        CallApi.mCallBack = callBack;
    }

    public static CallApi.CallBack getCallBack()
    {
        // Returns the stored callback, which is null until setCallBack has set it.
        return CallApi.mCallBack;
    }
    
    public static int setKeepAlive(long time)
    {
        SciLog.logApi(TAG, "setKeepAlive time: " + time);
        // The time is forwarded as a long without bounds.
        return _CallApi.setKeepAlive(time);
    }
    
    public static int setStbInputDevice(int iCardId)
    {
        SciLog.logApi(TAG, "setStbInputDevice iCardId:" + iCardId);
        // The card id is forwarded to _CallApi without checks.
        return _CallApi.setStbInputDevice(iCardId);
    }
    
    public static void setCheckCSCallState(boolean isCall)
    {
        SciLog.logApi(TAG, "setCheckCSCallState bCheck:" + isCall);
        // Sets a flag in _CallApi, separate from the monitoring switch kept in
        // CSCallStateReceiver.
        _CallApi.setCheckCSCallState(isCall);
    }

    public static boolean isSuptH265HardEncode() {
        // The log text reads isSupportHardDecode, but the result comes from
        // _CallApi.isSuptH265HardEncode.
        SciLog.logApi(TAG, "isSupportHardDecode");
        return _CallApi.isSuptH265HardEncode();
    }
}
