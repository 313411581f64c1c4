/*
 * Exposes login, logout, status, account and provisioning operations as static methods, checking
 * inputs and then passing each call to _LoginApi, SciLogin, SciCfg, SciSys or ClientApi. The state
 * shared between methods is static. hasInit guards one-time setup in init, is cleared by close and
 * gates pushRefreshRegister. mContext is captured by the first successful init and later read by
 * getLoginedUserList. isSuptTelNumberWithCountryCode is written only by setConfig and read by its
 * getter. Most methods are straight delegations; init, getStatus, isNeedGoToTips, setConfig and
 * setDmParam add their own branching.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login.ntyhandler.NtyDmParmSmsReconfig;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspCfg;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members. The int and long constants are status, reason, server-type and
 * configuration codes, and the String constants are event names, parameter keys and configuration
 * values that callers pass to or compare with these methods.
 */
public class LoginApi {
    private static final String TAG = "LoginApi";
    /**
     * Set to true only after _LoginApi.initialApi returns inside init, and reset by close. It
     * decides whether init sets up _LoginApi again and whether pushRefreshRegister does anything.
     */
    private static boolean hasInit = false;
    /**
     * Stays false until setConfig receives CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE. A value of
     * exactly "1" sets it true, any other non-null value sets it false, and null leaves it
     * unchanged.
     */
    private static boolean isSuptTelNumberWithCountryCode = false;
    /**
     * Assigned only on the first init after start or after close, so later init calls with another
     * context do not replace it. close does not clear it. It is null until init has succeeded
     * once.
     */
    private static Context mContext;


    public static final int RESULT_OK = 100;
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_USER_ERROR = 103;

    public final static String DEFAULT_DM_VERSION = "V1.2.88.21-02230000";
    public static final String EVENT_NETWORK_AUTH_FAILED = "com.huawei.rcs.login.NETWORK_AUTH_FAILED";
    public static final String EVENT_PASSWORD_MISSED = "com.huawei.rcs.login.PASSWORD_MISSED";
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
    public static final String EVENT_DM_NOTIFY_RESULT = "com.huawei.rcs.login.DM_NOTIFY_RESULT";
    public static final String EVENT_ACCEPT_TERMS_OF_SERVICE = "com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE";
    public static final String EVENT_PARAM_RECONFIG = "com.huawei.rcs.login.PARAM_RECONFIG";
    public static final String EVENT_MSISDN_INVALID = "com.huawei.rcs.login.MSISDN_INVALID";
    public static final String EVENT_INSTANCE_AMOUNT_CHANGED = "com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED";

    /**
     * getStatus produces only STATUS_DISCONNECTED, STATUS_CONNECTED, STATUS_CONNECTING or 0, and 0
     * equals STATUS_IDLE. This class never returns STATUS_DISCONNECTING or STATUS_RETRY_LOGIN.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;
    public static final int STATUS_RETRY_LOGIN = 5;

    /**
     * The reason codes are not contiguous: 9, 11, 13, 15, 21 to 24 and 30 are absent. Code that
     * indexes arrays or iterates by these values must allow for the gaps.
     */
    public static final int REASON_NULL = -1;
    public static final int REASON_AUTH_FAILED = 0;
    public static final int REASON_CONNCET_ERR = 1;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_WRONG_LOCAL_TIME = 3;
    public static final int REASON_DEACTED = 4;
    public static final int REASON_SRV_FORCE_LOGOUT = 5;
    public static final int REASON_UNKNOWN = 6;
    public static final int REASON_USER_SWITCH = 7;
    public static final int REASON_USER_CANCEL = 8;
    public static final int REASON_NET_UNAVAILABLE = 10;

    public static final int REASON_ACCOUNT_EXCEPTION = 12;

    public static final int REASON_UNREG_USER = 14;
    public static final int REASON_CONF_INVALID_REQ = 16;
    public static final int REASON_CONF_SERVER_IN_ERR = 17;
    public static final int REASON_CONF_RETRY_LATER = 18;
    public static final int REASON_NETWORK_AUTH_FAILED = 19;
    public static final int REASON_PWD_MISSED = 20;
    public static final int REASON_MSISDN_INVALID = 25;
    public static final int REASON_ACCESSTOKEN_INVALID = 26;
    public static final int REASON_ACCESSTOKEN_EXPIRED = 27;
    public static final int REASON_APPKEY_INVALID = 28;
    public static final int REASON_USER_DISABLED = 29;
    public static final int REASON_USER_TMP_DISABLED = 31;
    public static final int REASON_USER_OTP_INVALID = 32;
    public static final int REASON_USER_DORMANT = 33;
    public static final int REASON_USER_ACTION_NEEDED = 34;	
    public static final int REASON_CONF_RECONFIG_REQUEST = 35;
    public static final int REASON_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int REASON_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int REASON_CONF_RECONFIG_REQUEST_NOTIFY = 38;
    public static final int REASON_CONF_RECONFIG_LOGOUT = 39;
    public static final int REASON_CONF_WAIT_USER_ACCEPT_TERMS_OF_SERVICE = 40;
    public static final int REASON_FORCE_LOGOUT = 41;
    public static final int REASON_REACH_MAX_INSTANCE_AMOUNT = 42;
    public static final int REASON_LOGIN_FREQUENT = 43;
    /**
     * Unlike the int reason codes above, these three are declared long and start at 256, outside
     * the int range used above.
     */
    public static final long REASON_DM_CONNCET_ERR = 256;
    public static final long REASON_DM_CONNCET_TIMEOUT = 257;
    public static final long REASON_DM_WAIT_USER_ACCEPT_TIMEOUT = 258;

    public static final int TYPE_GET_VOICE_MESSAGE_COUNT = 0;

    /**
     * Server types run from 0 to 10, with SERVER_UNKNOW set apart at 255. They are long, like the
     * DM reason codes.
     */
    public static final long SERVER_NULL = 0;
    public static final long SERVER_UNKNOW = 255;
    public static final long SERVER_OMP = 1;
    public static final long SERVER_UPORTAL = 2;
    public static final long SERVER_DMA = 3;
    public static final long SERVER_SIP_DNS = 4;
    public static final long SERVER_SIP_OPT = 5;
    public static final long SERVER_SIP_REG = 6;
    public static final long SERVER_SIP_SUB = 7;
    public static final long SERVER_NET_DETECT = 8;
    public static final long SERVER_STG = 9;
    public static final long SERVER_STUN = 10;

    /**
     * Key strings for named values. PARAM_DM_REASON and PARAM_INSTANCE_AMOUNT are upper case,
     * unlike the other keys.
     */
    public static final String PARAM_REASON = "reason";
    public static final String PARAM_ERROR_DESC = "errordescription";
	public static final String PARAM_DETAIL_REASON = "detailreason";
    public static final String PARAM_EXPIRE = "expire";
    public static final String PARAM_COOKIE = "cookie";
    public static final String PARAM_SUB_ERRORCODE = "suberrorcode";
    public static final String PARAM_SERVER_TYPE = "servertype";
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_DM_REASON = "DM_REASON";
    public static final String PARAM_INSTANCE_AMOUNT = "PARAM_INSTANCE_AMOUNT";

    public static final int MSISDN_FOR_AUTO_RELOGIN = 89; 

    /**
     * Minor type used when a setting has no sub-index. setSmsPort passes it explicitly.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;


    // access type list
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11A = "1";
    /**
     * Access type values are strings, not ints, because setConfig takes its value as a String.
     */
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11B = "2";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11G = "3";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11N = "4";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_GERAN = "5";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_FDD = "6";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_TDD = "7";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_FDD = "21";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_TDD = "22";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11 = "24";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_WLAN = "25";


    // get tpt type 
    public static final String VALUE_MAJOR_TYPE_TPT_TCP = "1";
    /**
     * Transport values come in groups: 1 to 8 singles, then the 20s, 30s and 40s, each with UDP,
     * TCP and TLS in that order. A new entry should keep that layout.
     */
    public static final String VALUE_MAJOR_TYPE_TPT_TLS = "2";
    public static final String VALUE_MAJOR_TYPE_TPT_SVN = "3";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTO = "4";
    public static final String VALUE_MAJOR_TYPE_TPT_TSC = "5";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_UDP = "6";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TCP = "7";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TLS = "8";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_UDP = "20";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TCP = "21";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TLS = "22";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_UDP = "30";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_TCP = "31";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_TLS = "32";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_UDP = "40";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_TCP = "41";
   public static final String VALUE_MAJOR_TYPE_TPT_AUTOTSC_TLS = "42";


    // userpolicy
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_DFT = "0";
    /**
     * Value strings for the user-id policy setting. They are given to setConfig as the value, with
     * CONFIG_MAJOR_TYPE_USERIDPOLICY as the major type.
     */
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_FIRST = "1";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_SIP = "2";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_TEL = "3";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_LIST = "5";
    
    /**
     * Holds "5", the same string as VALUE_MAJOR_TYPE_USER_POLICY_LIST. Only the major type passed
     * to setConfig tells the two apart.
     */
    public static final String VALUE_MAJOR_TYPE_REGCAP_SMSIP ="5";

    // sync_aka param

    public static final String VALUE_MAJOR_TYPE_NOT_SUPPORT_SYNC_AKA = "0";
    public static final String VALUE_MAJOR_TYPE_SUPPORT_SYNC_AKA = "1";

    public static final String VALUE_MAJOR_TYPE_NETWORK_NOT_SUPPORT_VOLTE = "0";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_IPSEC = "1";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_NOT_IPSEC = "2";

    /**
     * Major type numbers for setConfig and getConfig. They are not in numeric order, and a new
     * code must not reuse a value already declared in this block.
     */
    public static final int CONFIG_MAJOR_TYPE_DM_IP = 1;
    public static final int CONFIG_MAJOR_TYPE_DM_PORT = 2;
    public static final int CONFIG_MAJOR_TYPE_IMS_IP = 3;
    public static final int CONFIG_MAJOR_TYPE_IMS_PORT = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_DOMAIN = 5;
    public static final int CONFIG_MAJOR_TYPE_IMS_REG_EXPIRES = 6;
    public static final int CONFIG_MAJOR_TYPE_RPG_IP = 7;
    public static final int CONFIG_MAJOR_TYPE_RPG_PORT = 8;
    public static final int CONFIG_MAJOR_TYPE_SVN_USER_NAME = 9;
    public static final int CONFIG_MAJOR_TYPE_SVN_PASSWORD = 10;
    public static final int CONFIG_MAJOR_TYPE_SVN_COUNT = 11;
    public static final int CONFIG_MAJOR_TYPE_SVN_IP = 12;
    public static final int CONFIG_MAJOR_TYPE_SVN_PORT = 13;
    public static final int CONFIG_MAJOR_TYPE_NICK_NAME = 14;
    public static final int CONFIG_MAJOR_TYPE_TPT_TYPE = 17;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTPS_PORT = 19;

    public static final int CONFIG_MAJOR_TYPE_RCS_MODULE = 24;

	public static final int CONFIG_MAJOR_TYPE_UPLOG_NAME = 98; 
	public static final int CONFIG_MAJOR_TYPE_UPLOG_PDW = 99;


    public static final int CONFIG_MAJOR_TYPE_NETWORK_TYPE = 30;

    public static final int CONFIG_MAJOR_TYPE_REGCAP = 39;

    public static final int CONFIG_MAJOR_TYPE_SUPPORT_SRV_A = 95;
    public static final int CONFIG_MAJOR_TYPE_NO_HTTP_RESEND = 96;

    public static final int CONFIG_MAJOR_ACCESS_TYPE = 31;
    public static final int CONFIG_MAJOR_CELL_ID = 32;
    public static final int CONFIG_MAJOR_IMEI = 33;



    public static final int CONFIG_MAJOR_APP_KEY = 21;
    public static final int CONFIG_MAJOR_APP_ACCESSTOKEN = 22;
    public static final int CONFIG_MAJOR_APP_UID = 56;
    public static final int CONFIG_MAJOR_BASE_ALL_FAIL_RELOGIN_TIMER_LEN = 79;
    public static final int CONFIG_MAJOR_BASE_NOT_ALL_FAIL_RELOGIN_TIMER_LEN = 80;
    public static final int CONFIG_MAJOR_TYPE_DM_MODE = 0;
    /**
     * Has the same value, 4, as CONFIG_MAJOR_TYPE_IMS_PORT, so setConfig receives identical
     * arguments for both. Being protected, it is visible only within this package and to
     * subclasses.
     */
    protected final static int CONFIG_MAJOR_TYPE_DM_ENABLE = 4;
    public final static int CONFIG_MAJOR_TYPE_DM_SDK_VERSION = 20;
    public final static int CONFIG_MAJOR_TYPE_DM_HTTP_PORT = 18;
    public static final int CONFIG_MAJOR_TYPE_USER_AGETN = 16;
    public static final int CONFIG_MAJOR_CLIENT_VERSION = 66;
    public static final int CONFIG_MAJOR_CHECK_SERVER_CERT = 62;
    public static final int CONFIG_MAJOR_NAT_KEEP_ALIVE = 75;
    public static final int CONFIG_MAJOR_MAX_RELOGIN_TIMER_LEN = 78;
    public static final int CONFIG_MAJOR_TYPE_KEEP_ALIVE_RSP_TIMER_LEN = 76;
    public static final int CONFIG_MAJOR_SIP_TPT_RETRY_MAX_TIMES = 77;
    public static final int CONFIG_MAJOR_SUPPORT_INTER_FLOW = 64;
    public static final int CONFIG_MAJOR_CLIENT_VENDOR = 65;
    public static final int CONFIG_MAJOR_TYPE_USERIDPOLICY = 34;
    public static final int CONFIG_MAJOR_MULTI_DEV = 72;
    public static final int CONFIG_MAJOR_GSMA_HDR_CHECK = 73;
    /**
     * setConfig handles this type itself and never passes it to SciLogin, so getConfig cannot read
     * it back. Use getIsSuptTelNumberWithCountryCode instead.
     */
    public static final int CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE = 400;
    public static final int CONFIG_MAJOR_MAJOR_TCP_DISCONNECT = 88;
    public static final int CONFIG_MAJOR_TYPE_UPLOG_AUTH_TYPE = 87;
    public static final String VALUE_MAJOR_TYPE_UPLOG_AUTH_TYPE_DEFAULT = "0";
    public static final String VALUE_MAJOR_TYPE_UPLOG_AUTH_TYPE_TOKEN = "1";


    public static final int CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA = 55;
    public static final int CONFIG_MAJOR_APP_PASSID = 57;
    public static final int CONFIG_MAJOR_APP_ARTIFACT = 58;
    public static final int CONFIG_MAJOR_MAC_ADDR = 59;
    /**
     * Setting this type makes setConfig reset four DM entries before storing the value. See
     * setConfig.
     */
    public static final int CONFIG_MAJOR_REG_MSISDN = 74;

    public static final int CONFIG_MAJOR_UI_SMS_PARSE_ENABLE = 68;
    public static final int CONFIG_MAJOR_SMS_PORT = 67;
    public static final int CONFIG_MAJOR_TYPE_DISPLAY_NAME = 69;


    public static final int CONFIG_MAJOR_TYPE_USE_IPV6 = 93;
    public static final int CONFIG_MAJOR_IPV6_SCENE = 94;

    public static final int CONFIG_MAJOR_TYPE_BIND_ANY_IP = 90;
    public static final int CONFIG_MAJOR_TYPE_SPARE_DM_IP = 91;
    public static final int CONFIG_MAJOR_TYPE_SPARE_DM_PORT = 92;

    public static final int CONFIG_MAJOR_UI_SELFOPEN_MCC = 100;
    public static final int CONFIG_MAJOR_UI_SELFOPEN_MNC = 101;

    public static final int CONFIG_MAJOR_SIP_SIGNAL_WITH_AUTH = 82;
    public static final int CONFIG_MAJOR_SIP_REGISTER_WITH_AUTH = 84;
    public static final int CONFIG_MAJOR_TYPE_SUPPORT_BARCYCLE = 85;

    public static final int CONFIG_MAJOR_TYPE_DM_BACK_UP_PROFILE = 81;
    public static final int CONFIG_MAJOR_TYPE_IMPI_FORMAT = 83;

    /**
     * Handled inside setConfig by _LoginApi.setRestartConfigValidity rather than SciLogin.
     */
    public static final int CONFIG_MAJOR_TYPE_RESTART_CONFIG_VALIDITY = 70;


    /**
     * Indices for setDmParam rather than setConfig. Each one is checked against
     * _LoginApi.getDMparamsLength and turned into a DM path by _LoginApi.getDMparamsType, so a new
     * index needs a matching entry there.
     */
    public static final int DM_IM_MAXMESSAGESIZE = 0;
    public static final int DM_IM_SUPPORTICON = 1;
    public static final int DM_APPLICATION_IM_IM_MSG_TECH = 2;
    public static final int DM_IM_GEOLOCPUSH = 3;
    public static final int DM_IM_IMCAPALWAYSON = 4;
    public static final int DM_IM_MODETYPE = 5;
    public static final int DM_IM_CONFFACTORYURI = 6;
    public static final int DM_IMSCONFERENCING_AGGREGATIONPROXY = 7;
    public static final int DM_IM_AS_URI = 8;
    public static final int DM_IM_RMCSIPURI = 9;
    public static final int DM_OTHER_TRANSTYPEFORPS = 10;
    public static final int DM_OTHER_TRANSTYPEFORWIFI = 11;
    public static final int DM_OTHER_TRANSTYPEFORPC = 12;
    public static final int DM_CAPDISCOVERY_TYPE = 13;
    public static final int DM_IMS_INTURLFMT = 14;
    public static final int DM_IM_MAXSIZEFILETR = 15;
    public static final int DM_COMMON_RCSMODULES = 16;
    public static final int DM_COMMON_RCSFRAMEWORK = 17;

    /**
     * login passes the literal 0 to SciCfg.setUserType, which equals USERTYPE_NOTRCSEA.
     */
    public static final int USERTYPE_NOTRCSEA =0;
    public static final int USERTYPE_RCSEA =1;

    /**
     * 登录对象初始化，会初始化LoginApi及sci侧的数据块
     *
     * @param ctx
     * @param uiVersion
     */
    public static void init(Context ctx, String uiVersion) {
        // If ctx or uiVersion is missing, the method logs and returns before touching anything, so
        // nothing is set up. Exceptions are caught and only logged, so isInit is the only way a
        // caller can tell whether setup took effect.
        try {
            if (ctx == null) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }
            if (TextUtils.isEmpty(uiVersion)) {
                Log.e(TAG, "init(), uiVersion is null");
                return;
            }
            // Runs on every init call, including repeated ones, and before the hasInit check.
            ClientApi.initiateApi(ctx, uiVersion);
            // initial api
            if (!hasInit) {
                // Only the first call after start or close records the context and sets up
                // _LoginApi. Later calls skip this block but still run the steps below.
                mContext = ctx;
                _LoginApi.initialApi(ctx);
                hasInit = true;
            }
            // Screen-status checking is started on each init call, not only the first.
            ScreenActionUtil.startChkScreenStatus(ctx);
            // Takes the instance id from _LoginApi, so it depends on initialApi having run at
            // least once. The OS version string is built as "Android " plus the release; a release
            // of "13" gives "Android 13".
            UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 1);
            // 17: UI type (device model), 18: UI version (OS version)
            uptCfg.setString(17, Build.MODEL);
            String OSVersion="Android " + Build.VERSION.RELEASE;
            uptCfg.setString(18, OSVersion);
        } catch (Exception e) {
            Log.e(TAG, "init(),Exception e is ", e);
        }
    }


    /**
     * 关闭对象，会关闭对象及其相关的sci侧数据块
     */
    public static void close() {
        // Closes _LoginApi before ClientApi, then clears hasInit so that the next init sets up
        // _LoginApi again. mContext is kept.
        _LoginApi.closeApi();
        ClientApi.closeApi();
        hasInit = false;
        return;
    }


    /**
     * True only between an init that got through _LoginApi.initialApi and the next close. If
     * initialApi throws, this stays false.
     */
    public static boolean isInit() {
        return hasInit;
    }

    /**
     * 登录接口
     *
     * @param userInfo
     * @param loginCfg
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        // Both login overloads set user type 0 before delegating. loginWithParam reaches this
        // overload, so it resets the user type as well.
        SciCfg.setUserType(0);
	    SciLog.logApi(TAG, "login");
        _LoginApi.login(userInfo, loginCfg);
        return;
    }

    public static void login(String appKey, String accessToken, int isAutoLogin) {
        SciCfg.setUserType(0);
        SciLog.logApi(TAG, "login with app key and access token.");
        // Only the exact value 1 means auto-login. Values such as 0, 2 or -1 are all treated as
        // false.
        _LoginApi.login(appKey, accessToken, (1 == isAutoLogin));
    }


    public static void loginWithParam(UserInfo userInfo, LoginCfg loginCfg, byte[] bStrVal, String ivString) {
        SciLog.logApi(TAG, "loginWithParam");
        // Decrypts bStrVal with ivString and writes the result into the caller's UserInfo object,
        // replacing any password it held, before logging in through the overload above. A null
        // userInfo throws before any login happens.
        userInfo.password = SciSys.aes128cbcDecForLogin(bStrVal, ivString);
        login(userInfo, loginCfg);
    }

    /**
     * 注销登录接口
     */
    public static void logout() {
        SciLog.logApi(TAG, "logout");
        // The stored login time is cleared before _LoginApi is asked to log out.
        SciCfg.clrLoginTime();
        _LoginApi.logout();
        return;
    }

    public static int getStatus() {
        // Maps server codes 0, 1 and 2 to 2, 1 and 3. For example, a server code of 2 gives
        // STATUS_CONNECTING (3). Any other server code leaves status at 0, which equals
        // STATUS_IDLE.
        int curLoginStatus = SciSys.getServerLoginStatus();
        int status = 0;
        // server status: 0 disconnected, 1 connected, 2 connecting
        switch (curLoginStatus) {
            case 0:
                status = STATUS_DISCONNECTED;
                break;
            case 1:
                status = STATUS_CONNECTED;
                break;
            case 2:
                status = STATUS_CONNECTING;
                break;
        }
        return status;
    }

    public static String getLastUserName() {
        UserInfo info = _LoginApi.getLastUserInfo();
        // Returns null when _LoginApi has no last user. getCurUserName below follows the same rule
        // for the current user.
        return info != null ? info.username : null;
    }

    public static String getCurUserName() {
        UserInfo info = _LoginApi.getCurUserInfo();
        return info != null ? info.username : null;
    }

    /**
     * 获取登录用户的列表
     *
     * @return
     */
    protected static List<String> getLoginedUserList() {
        // Turns each file name returned by FileUtils into a user name with SciSys.decryptData,
        // keeping the file order. It depends on mContext, so init must have succeeded first.
        List<String> userArray = new ArrayList<String>();
        List<String> fileList = FileUtils.getLoginedUserList(mContext);

        for (String fileName : fileList) {
            String decUserName = SciSys.decryptData(fileName);
            userArray.add(decUserName);
        }

        return userArray;
    }

    /**
     * 清除用户名与密码，在注销时调用
     *
     * @param userName
     */
    public static void cleanUserPassword(String userName) {
        // Passes the user name unchanged to SciLogin.cleanUserPassword.
        SciLogin.cleanUserPassword(userName);
        return;
    }

    /**
     * 获取登录的关联用户列表
     *
     * @return
     */
    public static List<String> getAssoUri() {
        List<String> assoUriArray = new ArrayList<String>();
        // Reads entries 0 to size minus 1 by long index and skips null entries, so the list can be
        // shorter than size. A size of 0 or less gives an empty list.
        long size = SciLogin.getAssoUriSize();
        for (long i = 0; i < size; i++) {
            String uri = SciLogin.getAssoUri(i);
            if (uri != null) {
                assoUriArray.add(uri);
            }
        }
        return assoUriArray;
    }

    public static UserInfo getUserInfo(String username) {
        return _LoginApi.getUserInfo(username);
    }


    /**
     * 获取指定用户的登录配置信息
     *
     * @param username
     * @return
     */
    public static LoginCfg getLoginCfg(String username) {
        // A null username returns null at once without calling _LoginApi.
        return username == null ? null : _LoginApi.getUserLoginCfg(username);
    }


    /**
     * 设置当前用户的登录配置
     *
     * @param loginCfg
     */
    public static void setCurrentUserLoginCfg(LoginCfg loginCfg) {
        // Copies only the remember-password, auto-login and verified flags, as 1 or 0, into a new
        // SciCfgLogin. Other LoginCfg fields are not passed on. A null loginCfg throws.
        SciCfgLogin scLoginCfg = new SciCfgLogin();
        scLoginCfg.remPass = loginCfg.isRememberPassword ? 1 : 0;
        scLoginCfg.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        scLoginCfg.verified = loginCfg.isVerified ? 1 : 0;
        SciCfg.setSciLoginCfg(scLoginCfg);
        return;
    }


    public static boolean isImsConnected() {
        return _LoginApi.isImsConnected();
    }

    public static String getImsiFromSim() {
        return _LoginApi.getImsiFromSim();
    }
    public static String getMsisdnFromDm(){
         // Reads the first public user identity from the DM tree and hands it to
         // SciCfg.getUriUserPart, whose result is returned. Both values are written to the API
         // log.
         final String DM_IMPU = "./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity";
         String impu =  SciCfg.getDmParam(DM_IMPU);
         String msisdn = SciCfg.getUriUserPart(impu);
         SciLog.logApi(TAG, "getMsisdnFromDm impu = " + impu + " msisdn = " + msisdn);
         return msisdn;

    }
    public static boolean isNeedGoToTips() {
        boolean result;
        // With auto account creation on and an IMSI available, _LoginApi decides for that IMSI.
        // Otherwise, or with no IMSI, the decision comes from whether the tips version has
        // changed.
        if (SysApi.isAutoCreateAccount()) {
            String imsi=getImsiFromSim();
            // TextUtils.isEmpty already returns true for null, so the first test changes nothing.
            if(null==imsi||TextUtils.isEmpty(imsi)){
                result = ClientApi.isTipsVersionChanged();
            }else{
                result = _LoginApi.isNeedGoToTips(getImsiFromSim());
            }
        } else {
            result = ClientApi.isTipsVersionChanged();
        }

        if (result) {
            // Whenever the result is true, a fixed tip version string is saved through ClientApi
            // before the result is returned.
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }
        return result;
    }

    public static void setClientVersion(String clientVer) {
        _LoginApi.setClientVersion(clientVer);
    }

    public static int acceptTermsOfService() {
        
        SciLog.logApi(TAG, "acceptTermsOfService: user accept the terms of service");
        // Returns SciCfg's result code unchanged.
        return SciCfg.acceptTermsOfService();
    }

    //Enhanced ACS Api
    public static int startEnhancedACSRegister(String msisdn, String imsi, String imei)
    {
        // The IMSI and IMEI are stored before the MSISDN command is sent. The four ACS request
        // methods differ only in the command code they pass (14, 15, 7 or 8) and in whether they
        // supply an OTP and cookie.
        _LoginApi.setSelfOpenAccountInfo(imsi, imei);
        return _LoginApi.sendMsisdnCmdToDma(msisdn, null, 14, null);
        
    }
    public static int startEnhancedACSRegisterWithOTP(String msisdn, String OTP, String cookie)
    {
        SciLog.logApi(TAG, "startEnhancedACSRegisterWithOTP");
        // Passes the OTP and cookie on to _LoginApi. The other ACS methods pass null for at least
        // the cookie.
        return _LoginApi.sendMsisdnCmdToDma(msisdn, OTP, 15, cookie);

    }
    public static int StartACSRegisterRequestWithMsisdn(String Msisdn)
    {
        SciLog.logApi(TAG, "StartACSRegisterRequestWithMsisdn Msisdn = " + Msisdn);
        return _LoginApi.sendMsisdnCmdToDma(Msisdn, null, 7, null);

    }
    public static int StartACSRegisterRequestWithOTP(String Msisdn, String OTP)
    {
        SciLog.logApi(TAG, "StartACSRegisterRequestWithOTP Msisdn = " + Msisdn);
        return _LoginApi.sendMsisdnCmdToDma(Msisdn, OTP, 8, null);

    }
    public static int QSip_SetBaseInfo( String PassociatedURI, String PassWord, String LocalIP,
            int iLocalPort, String SBCIP, int iSBCPort, String Route, String Realm)
    {
        // All eight arguments are forwarded in order, and SciCfg's result is returned.
        return SciCfg.QSipSetBaseInfo(PassociatedURI, PassWord, LocalIP, iLocalPort, SBCIP, iSBCPort, Route, Realm);

    }
    
    
    public static int StartSendConfirmResponse(int confirmResult, String pinCode)
    {
        // Passes confirmResult and pinCode to SciCfg.sendComfirmResponse and returns its result.
        return SciCfg.sendComfirmResponse(confirmResult, pinCode);
        
    }
    public static int getConfirmRequestInfo(int[] timeout, String[] Pin, String[] Subject, String[] Text, String[] ButtonAccept, String[] ButtonReject)
    {
        // The array arguments are passed as-is to SciCfg, and its int result is returned. The
        // three getters below follow the same pattern.
        return SciCfg.getConfirmRequestInfo(timeout, Pin, Subject, Text, ButtonAccept, ButtonReject);
    }
    
    public static int getConfirmResponseAckInfo( String[] Status, String[] Subject, String[] Text)
    {
        return SciCfg.getConfirmResponseAckInfo(Status, Subject, Text);
    }
    
    public static int getNotifyInfo( String[] ButtonOK, String[] Subject, String[] Text)
    {
        return SciCfg.getNotifyInfo(ButtonOK, Subject, Text);
    }
    
    public static int getSysRequestInfo( String[] Text)
    {
        return SciCfg.getSysRequestInfo(Text);
    }

    public static int setConfig(int majorType, int minorType, String value) {
        // Only the major and minor types are logged, not the value.
        SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType);
        switch (majorType){
            case LoginApi.CONFIG_MAJOR_TYPE_RESTART_CONFIG_VALIDITY:
                // Only the exact string "1" enables restart config validity. null or any other
                // string disables it.
                _LoginApi.setRestartConfigValidity("1".equals(value));
                return 0;
			case LoginApi.CONFIG_MAJOR_REG_MSISDN:
                // Resets the stored DM version, token and their validity flags before storing the
                // MSISDN through SciLogin. The method then returns 0 whatever SciLogin reports.
                String dmVersionValue = "0";
                SciCfg.setDmParam("./HuaweiExt/VERS/version", dmVersionValue);
                SciCfg.setDmParam("./HuaweiExt/VERS/validity", "0");
                SciCfg.setDmParam("./HuaweiExt/TOKEN/token", "");
                SciCfg.setDmParam("./HuaweiExt/TOKEN/validity", "0");
                SciLogin.setCfgValue(majorType, minorType, value);
                return 0;
            case LoginApi.CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE:
                // A null value leaves the flag unchanged, but 0 is still returned.
                if(null != value){
                    isSuptTelNumberWithCountryCode = value.equals("1");
                }
                return 0;
           default:
                // All other major types go to SciLogin, and its result code is returned.
                return SciLogin.setCfgValue(majorType, minorType, value);

        }
    }

    public static boolean getIsSuptTelNumberWithCountryCode() {
        return isSuptTelNumberWithCountryCode;
    }

    public static int setDmParam(int type, String value){
        // Unlike setConfig, this log line includes the value.
        SciLog.logApi(TAG, "setDmParam type:" + type + " value:" + value);
        int ret = 1;
        // An index outside 0 to length minus 1 is rejected. For example, -1, or an index equal to
        // the table length, returns 1 without calling SciCfg. A valid index returns SciCfg's
        // result.
        if(type >= 0 && type < _LoginApi.getDMparamsLength()){
            ret = SciCfg.setDmParam(_LoginApi.getDMparamsType(type), value);
        } else {
            SciLog.logApi(TAG, "setDmParam invalid dm param type");
        }
        return ret;
    }

    public static String getConfig(int majorType,int minorType) {
        // Reads straight from SciLogin. Types that setConfig handles itself, such as
        // CONFIG_MAJOR_TEL_NUMBER_WITH_COUNTRY_CODE, are never stored there.
        return SciLogin.getCfgValue(majorType, minorType);
    }
    /**
     * APP KEY和ACCESS TOKEN设置
     * @param AppKey
     * @param AccessToken
     * @return rc
     */
    public static int setOauthInfo(java.lang.String AppKey,java.lang.String AccessToken ){
        // Passes AppKey and AccessToken to _LoginApi and returns its result code.
        return _LoginApi.setOauthInfo(AppKey,AccessToken);
    }

    public static int setAuthExt(String AuthExt){
        return SciLogin.setAuthExt(AuthExt);
    }

    public static void pushRefreshRegister()
    {
        // Ignored without a log entry when init has not succeeded or close has run since.
        if(hasInit){
            SciLog.logApi(TAG, "pushRefreshRegister");
            _LoginApi.pushRefreshRegister();
        }
    }

    public static int setSmsPort(String SmsPort)
    {
        SciLog.logApi(TAG, "setSmsPort SmsPort: "+SmsPort);
        // Does the same as setConfig(CONFIG_MAJOR_SMS_PORT, CONFIG_MINOR_TYPE_DEFAULT, SmsPort),
        // because 67 takes setConfig's default branch. The log line differs.
        return SciLogin.setCfgValue(LoginApi.CONFIG_MAJOR_SMS_PORT, LoginApi.CONFIG_MINOR_TYPE_DEFAULT, SmsPort);
    }

    public static void registerParamReconfigReceiver(Context context){
        SciLog.logApi(TAG, "ParamReconfigReceiver is register");
        // Pairs with unRegisterParamReconfigReceiver below. Both pass the given context to
        // NtyDmParmSmsReconfig.
        NtyDmParmSmsReconfig.registerNetCfgTriggerReceiver(context);
    }

    public static void unRegisterParamReconfigReceiver(Context context){
        SciLog.logApi(TAG, "ParamReconfigReceiver is unRegister");
        NtyDmParmSmsReconfig.unRegisterNetCfgTriggerReceiver(context);
    }
}
