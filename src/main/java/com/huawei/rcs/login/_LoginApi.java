/*
 * Connects an Android app to a native RCS login stack through static methods and registered
 * callbacks. initialApi stores the Context and registers callbacks for login, device-management
 * (DM) and message-waiting (MWI) messages. It also registers a legacy system callback, a
 * connectivity receiver and a LocalBroadcastManager, so it must run before any other method here.
 * The login variants each free the previous login object, allocate a new one, push credentials and
 * config into SciLogin/SciCfg, and send a login message. The callbacks turn incoming native
 * messages into local broadcasts that carry the public ERR_CODE values defined below. Per-IMSI
 * login flags live in the "setting_config" SharedPreferences. Before an HTTP-mode login, device
 * identity fields such as MCC, MNC and the DM server host are derived from the IMSI.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.ntyhandler.NtyUserStatusChanged;
import com.huawei.rcs.login.ntyhandler.ParseUdhSmsHandler;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade._UpgradeApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.CsfNty;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspMwi;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All state is static, so this class is one process-wide facade; its fields are shared by the
 * native callbacks and the public methods, and only getInstanceId uses any locking.
 */
public class _LoginApi {
    private static final String TAG = "LoginApi";
    /**
     * Set by initialApi and null before that; setImsiStatus, hasLogined and getImsiFromSim check
     * for null, while most other methods here assume it is already set.
     */
    public static Context mContext = null;

    public static final String EXTRA_STATUS = "status";

    /**
     * Created in registerNetworkConnectReceiver and cleared in unregisterNetworkConnectReceiver,
     * so it is non-null only between initialApi and closeApi.
     */
    private static NetworkConnectivityReceiver connectivityReceiver;

    /**
     * Assigned in initialApi; every broadcast sent from this class goes through it, so receivers
     * must register with LocalBroadcastManager, not with the Context.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;

    /* only for interface result code */
    public static final String EXTRA_RESULT_CODE = "result_code";

    /* the operation succeeds */
    public static final int RESULT_SUCCEED = 0;

    /* the operation fails */
    public static final int RESULT_FAILED = 1;

    /* param error */
    public static final int RESULT_IMSI_ERROR = 101;

    public static final int RESULT_COUNTRY_CODE_ERROR = 102;

    public static final int RESULT_USER_ERROR = 103;

    /* The specified interface is an asynchronous interface, */
    /* in addition, the interface call succeed */
    public static final int RESULT_OK = 100;

    /* only for login logout result reason */
    /* auth failed which caused by wrong password, and so on */
    public static final int ERR_CODE_AUTH_FAILED = 0;

    /* connect server failed caused by for example server invalid */
    public static final int ERR_CODE_CONNCET_ERR = 1;

    /* server is busy */
    public static final int ERR_CODE_SERVER_BUSY = 2;

    /* local system time is wrong */
    public static final int ERR_CODE_WRONG_LOCAL_TIME = 3;

    /* force logout when deactived */
    public static final int ERR_CODE_DEACTED = 4;

    /* force logout by the server */
    public static final int ERR_CODE_SRV_FORCE_LOGOUT = 5;

    /* unknown error. Need to check the log info */
    public static final int ERR_CODE_UNKNOWN_ERR = 6;

    /* relogin is needed caused by for example authname is mismatched */
    public static final int ERR_CODE_AUTH_FAILED_RELOGIN = 7;

    /* the auth has been cancelled */
    public static final int ERR_CODE_AUTH_CANCEL = 8;

    /* temporary not available error */
    /* net not available */
    public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE = 10;

    /* connection fail */
    public static final int ERR_CODE_TEMP_NA_CONNECTING = 11;

    /* disconnected */
    public static final int ERR_CODE_TEMP_NA_DISCONNECTED = 12;

    /* unknown error */
    public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR = 13;

    /* Not a registered user */
    public static final int ERR_CODE_TEMP_NA_NOREG_USER = 14;

    /* Account canceled */
    public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT = 15;

    /* Network authentication failed */
    public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED = 19;

    /* Password is missed */
    public static final int ERR_CODE_TEMP_PWD_MISSED = 20;

    /* MSISDN is invalid */
    public static final int ERR_CODE_TEMP_MSISDN_INVALID = 25;

    /* AccessToken is invalid */
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;

    /* AccessToken is expired */
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;

    /* AppKey is invalid */
    public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID = 28;

    /* The configuration has been disabled */
    public static final int ERR_CODE_CONF_DISABLED = 29;

    /* A temporary action is needed */
    public static final int ERR_CODE_TEMP_ACTION_NEEDED = 30;

    /* The configuration has been temporarily disabled */
    public static final int ERR_CODE_CONF_TMP_DISABLED = 31;

    /* Dynamic password invalid */
    public static final int ERR_CODE_CONF_OTP_INVALID = 32;

    /* Temporarily dormant */
    public static final int ERR_CODE_TEMP_DORMANT = 33;

    /**
     * Reconfiguration reasons produced by mOnRecvDmMsg from DM codes 513 to 516, sent in the
     * PARAM_RECONFIG broadcast and named for the log by mapReasonToStr.
     */
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST = 35;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY = 38;

    /**
     * Passed to SciCfg by setDeviceInfo during an HTTP-mode login, so setClientVersion must be
     * called before such a login or a null version is passed.
     */
    private static String clientVersion;

    /**
     * When true, an HTTP-mode login keeps the stored DM version validity instead of resetting it
     * to "0".
     */
    private static boolean restartConfigValidity = false;

    public static boolean isRestartConfigValidity() {
        return restartConfigValidity;
    }

    public static void setRestartConfigValidity(boolean restartConfigValidity) {
        _LoginApi.restartConfigValidity = restartConfigValidity;
    }

    public static void setClientVersion(String clientVersion) {
        _LoginApi.clientVersion = clientVersion;
    }

    /**
     * Used together with getDMparamsType to walk DM_PARAMS by index.
     */
    public static int getDMparamsLength() {
        return DM_PARAMS.length;
    }

    /**
     * The index must be in the range 0 to getDMparamsLength() - 1; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDMparamsType(int type) {
        return DM_PARAMS[type];
    }

    public static int initLastUserInfo() {
        return SciLogin.initLastUserInfo();
    }

    /**
     * The position of each path in this array is the index that callers pass to getDMparamsType,
     * so reordering entries changes what existing indexes return.
     */
    private static final String[] DM_PARAMS = {
            "./HuaweiExt/IM/MaxMessageSize",
            "./HuaweiExt/IM/SupportIcon",
            "./APPLICATION/IM/imMsgTech",
            "./3GPP_IMS/RCS/SecondaryDevicePar/GeoLocPush",
            "./IM/RCS/Ext/RCS-e/imCapAlwaysON",
            "./HuaweiExt/IM/ModeType",
            "./IM/RCS/CONF-FCTY-URI",
            "./IMS conferencing/RCS/Conf_Factory_URI",
            "./IM/RCS/AS_URI",
            "./HuaweiExt/IM/RMCSipUri",
            "./HuaweiExt/Other/TransportTypeForPS",
            "./HuaweiExt/Other/TransportTypeForWifi",
            "./HuaweiExt/Other/TransportTypeForPC",
            "./CapDiscovery/Ext/RCS-e/querytype",
            "./3GPP_IMS/RCS/IntUrlFmt",
            "./IM/RCS/Ext/RCS/MaxSizeFileTr",
            "./HuaweiExt/Common/RCSModules",
            "./HuaweiExt/Common/RCSFramework"};

    /**
     * DM parameter keys read and written through SciCfg; within this class login uses
     * DM_VERS_VERSION and DM_VERS_VALIDITY.
     */
    public static final String DM_IMS_IMPI = "./3GPP_IMS/RCS/Private_user_identity";

    public static final String DM_TOKEN = "./HuaweiExt/TOKEN/token";
    public static final String DM_TOKEN_VALIDITY = "./HuaweiExt/TOKEN/validity";

    public static final String DM_VERS_VALIDITY = "./HuaweiExt/VERS/validity";
    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";

    /**
     * If the stored DM version equals one of these values, an HTTP-mode login leaves the validity
     * field untouched.
     */
    private static final String DM_VERS_DISABLE = "-1";
    private static final String DM_VERS_ACTION_NEEDED = "-2";
    private static final String DM_VERS_DORMANT = "-3";

    /**
     * Compared with the value from LoginApi.getConfig(0, ...) in login; when that config is empty
     * the mode defaults to EN_DMA_DM_MODE_OMA_AGENT.
     */
    private static int EN_DMA_DM_MODE_OFF = 0;
    private static int EN_DMA_DM_MODE_OMA_AGENT = 1;
    private static int EN_DMA_DM_MODE_HTTP = 2;

    /**
     * Upper length for username, password, appKey and accessToken; a longer value makes login log
     * an error and return without sending anything.
     */
    private static int MAX_LOGIN_PARAM_LEN = 128;

    /**
     * Volatile so the double-checked locking in getInstanceId sees a value published by another
     * thread; 0 means the id has not been fetched yet.
     */
    private static volatile int uiInstId = 0;

    /**
     * Copied from the destination and source resource ids of the last DM message;
     * sendMsisdnCmdToDma uses them as sender and target, and dmResId 0 means no DM object is
     * allocated.
     */
    private static int loginResId = 0;
    private static int dmResId = 0;
    /**
     * Handle from UspLogin.objAlloc; each login frees the previous one before allocating, and
     * logout and pushRefreshRegister send to whatever handle is current, which is 0 before the
     * first login.
     */
    private static int loginId = 0;

    /**
     * Registered with UspLogin in initialApi. For every message it reads fields 14, 15, 16, 17 and
     * 26 up front, defaulting to 0, then dispatches on the message id, and it always returns 0.
     */
    private static UspSysCb mOnRecvMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {

            SciLog.d(TAG, "login recv msg " + uspMsg.getMsg());

            Intent intentEx;

            // These fields are read before the switch, so a message that lacks one simply carries
            // 0 in the broadcast.
            int oldStatus = uspMsg.getUint(14, 0);
            int newStatus = uspMsg.getUint(15, 0);
            int errReason = uspMsg.getUint(16, 0);
            int serverType = uspMsg.getUint(17, 0);

            int instanceAmount = uspMsg.getUint(26, 0);
            switch (uspMsg.getMsg())
            {
            // Connected: stopping the keep-alive before setting and starting it again leaves one
            // timer running with the interval currently reported by SciSys. This is skipped when
            // mContext is null, but the broadcast is still sent.
            case 100:
            {
                SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: connected");

                if (null != mContext) {
                    // start keep timer
                    SysApi.KeepAlive.stopKeepAlive(mContext);
                    SysApi.KeepAlive.setKeepAlive(SciSys.getKeepAliveTimerLen());
                    SysApi.KeepAlive.startKeepAlive(mContext);
                }

                intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                intentEx.putExtra("old_status", oldStatus);
                intentEx.putExtra("new_status", newStatus);
                // A reason of -1 marks a status change that is not an error; only the disconnected
                // case sends a real reason.
                intentEx.putExtra("reason", -1);
                mLocalBroadcastManager.sendBroadcast(intentEx);
                break;
            }
            // Connecting: same broadcast shape as connected, but without touching the keep-alive
            // timer.
            case 102:
            {
                intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                intentEx.putExtra("old_status", oldStatus);
                intentEx.putExtra("new_status", newStatus);
                intentEx.putExtra("reason", -1);
                mLocalBroadcastManager.sendBroadcast(intentEx);
                SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: Connecting");
                break;
            }
            // Disconnected: the native reason goes through mapReason, so native 5 arrives as 10
            // (ERR_CODE_TEMP_NA_NET_UNAVAILABLE). Fields 12, 18 and 13 add the detail code,
            // sub-code and description.
            case 101:
            {
                int newReason = mapReason(errReason);
                int errParam = uspMsg.getUint(12, 0);
                int subErrPara = uspMsg.getUint(18, 0);
                String errDesc = uspMsg.getString(13);

                intentEx = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                intentEx.putExtra("old_status", oldStatus);
                // new_status is fixed at 2 here instead of the value read from field 15.
                intentEx.putExtra("new_status", 2);
                intentEx.putExtra("reason", newReason);
                intentEx.putExtra("servertype", serverType);
                intentEx.putExtra("detailreason", errParam);
                intentEx.putExtra("errordescription", errDesc);
                intentEx.putExtra("suberrorcode", subErrPara);
                mLocalBroadcastManager.sendBroadcast(intentEx);
                SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: DISCONNECTED Reason:" + newReason + ", serverType:"
                        + serverType + ", errParam:" + errParam + ", errDesc:" + errDesc + ", subErrPara:"
                        + subErrPara);
                break;
            }
            // Disconnecting is only logged; no broadcast is sent until the disconnected message
            // arrives.
            case 103:
                SciLog.i(TAG, "login disconnecting");
                break;
            // Reports how many instances are online, taken from field 26.
            case 104:
            {
                intentEx = new Intent("com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED");
                intentEx.putExtra("PARAM_INSTANCE_AMOUNT", instanceAmount);
                mLocalBroadcastManager.sendBroadcast(intentEx);
                SciLog.logNty(TAG, "EVENT_INSTANCE_AMOUNT_CHANGED current online instance amount : " + instanceAmount);
                break;
            }
            default:
            {
                SciLog.i(TAG, "login recv undeal msg " + uspMsg.getMsg());
            }
            break;
            }

            return 0;
        }
    };

    /**
     * Registered with UspMwi; message 100 becomes an event_sys_mwi_recv_msg broadcast with no
     * extras, the same action the legacy sciSysCbMwiComing sends, so one receiver covers both
     * paths.
     */
    private static UspSysCb mOnRecvMwiMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {

            switch (uspMsg.getMsg())
            {
                case 100:
                    SciLog.d(TAG, "mOnRecvMwiMsg start");
                    Intent intentEx = new Intent("event_sys_mwi_recv_msg");
                    mLocalBroadcastManager.sendBroadcast(intentEx);
                    break;
                default:
                    break;

            }
            return 0;
        }
    };

    private static UspSysCb mOnRecvSipMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {

            switch (uspMsg.getMsg())
            {
                case 211:
                {
                    String strNotifyEvent = uspMsg.getString(220);
                    SciLog.d(TAG, "sciSysCbRecvNotifyMsg notify:" + strNotifyEvent);
                    Intent intentEx = new Intent("event_sys_recv_notify_msg");
                    intentEx.putExtra("param_sys_notify_event", strNotifyEvent);
                    mLocalBroadcastManager.sendBroadcast(intentEx);
                    break;
                }
                default:
                    break;
            }
            return 0;
        }
    };

    /**
     * Registered with UspDma. It records the resource ids from the message, frees the DM object at
     * once, then handles message 100 (DM result codes) and message 101 (upgrade check result); it
     * always returns 0.
     */
    private static UspSysCb mOnRecvDmMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {

            loginResId = uspMsg.getDstResId();
            dmResId = uspMsg.getSrcResId();

            int errCode = uspMsg.getUint(1, 0);
            String cookie = uspMsg.getString(23);

            // Because the DM object is freed and dmResId reset here, the next sendMsisdnCmdToDma
            // allocates a fresh object.
            if (dmResId != 0)
            {
                UspDma.objFree(dmResId);
                dmResId = 0;
            }

            SciLog.d(TAG, "mOnRecvDmMsg msg :" + uspMsg.getMsg() + ",errcode: " + errCode);

            if (uspMsg.getMsg() == 100)
            {
                int reason;
                Intent intentEx;
                // Codes with a dedicated meaning go to their own broadcasts; 513 to 516 map to
                // reasons 35 to 38. Any other code is forwarded unchanged as DM_REASON, so a code
                // of 600 reaches receivers as 600.
                switch (errCode)
                {
                    case 512:
                    {
                        // The cookie read from field 23 is handed on so a later sendMsisdnCmdToDma
                        // can return it.
                        ParseUdhSmsHandler.onPasswordMissed(mContext, cookie);
                        break;
                    }
                    case 517:
                    {
                        ntyMsisdnInvalid();
                        break;
                    }
                    case 511:
                    {
                        ntyNetworkAuthFailed();
                        break;
                    }
                    case 521:
                    {
                        ntyWaitUserAccept();
                        break;
                    }
                    case 513:
                        reason = ERR_CODE_CONF_RECONFIG_REQUEST;
                        sendReconfigBroadcast(reason);
                        break;

                    case 514:
                        reason = ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST;
                        sendReconfigBroadcast(reason);
                        break;

                    case 515:
                        reason = ERR_CODE_CONF_RECONFIG_CONFIRM_ACK;
                        sendReconfigBroadcast(reason);
                        break;

                    case 516:
                        reason = ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY;
                        sendReconfigBroadcast(reason);
                        break;

                    default:
                        intentEx = new Intent("com.huawei.rcs.login.DM_NOTIFY_RESULT");
                        intentEx.putExtra("DM_REASON", errCode);
                        mLocalBroadcastManager.sendBroadcast(intentEx);
                        break;
                }
            }

            if (101 == uspMsg.getMsg())
            {
                // Field 13 defaults to 4 when absent, which is non-zero, so a missing result takes
                // the error path and upgradeRetExchange(4) gives 255.
                int result = uspMsg.getUint(13, 4);
                if (result == 0)
                {
                    String url1 = uspMsg.getString(14);
                    String md51 = uspMsg.getString(15);

                    String url2 = uspMsg.getString(16);
                    String md52 = uspMsg.getString(17);

                    String chgdes = uspMsg.getString(19);
                    String newVersion = uspMsg.getString(20);

                    int upgradeForceTag = uspMsg.getUint(18, 4);

                    // Two download URLs, each paired with an MD5 value, are forwarded together
                    // with the change description, the new version and the force flag read from
                    // field 18.
                    _UpgradeApi.toBroadcastUpgradeInfo(newVersion, url1, md51, url2, md52, upgradeForceTag, chgdes);
                } else
                {
                    int newResult = upgradeRetExchange(result);
                    _UpgradeApi.toBroadcastResult(newResult);
                }
            }

            return 0;
        }
    };

    /**
     * Legacy callback set through SciSysCb.setCallback in initialApi; the connected, disconnected
     * and temporarily-unavailable hooks do nothing and return 0, while the notify and MWI hooks
     * send the same broadcasts as the Usp callbacks.
     */
    private static SciSysCb.Callback sciSysCb = new SciSysCb.Callback() {
        @Override
        public int sciSysCbServerConnected() {
            return 0;
        }

        @Override
        public int sciSysCbRecvNotifyMsg(String strNotifyEvent) {
            SciLog.d(TAG, "sciSysCbRecvNotifyMsg notify event old:" + strNotifyEvent);
            Intent intentEx = new Intent("event_sys_recv_notify_msg");
            intentEx.putExtra("param_sys_notify_event", strNotifyEvent);
            mLocalBroadcastManager.sendBroadcast(intentEx);
            return 0;
        }

        @Override
        public int sciSysCbMwiComing() {
            SciLog.d(TAG, "sciSysCbMwiComing start old interface");
            Intent intentEx = new Intent("event_sys_mwi_recv_msg");
            mLocalBroadcastManager.sendBroadcast(intentEx);
            return 0;
        }

        @Override
        public int sciSysCbServerDisconnected(long dwStatCode) {
            return 0;
        }

        @Override
        public int sciSysCbServerTempUnavailable(long dwStatCode) {
            return 0;
        }

        /**
         * Looks up the address of a domain name in the hosts.xml asset.
         */
        @Override
        public int sciSysCbQueryIpByName(String pcDomainName, String[] pcIP4Addr) {
            // The address is written into pcIP4Addr[0] only when a host matches, and the method
            // returns 0 either way, so the caller must check the array. A parse failure, or a null
            // mContext, throws inside the try and is logged.
            InputStream is = null;
            try {
                is = mContext.getResources().getAssets().open("hosts.xml");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(true);

                DocumentBuilder db = factory.newDocumentBuilder();
                Document doc = db.parse(is);
                Element root = doc.getDocumentElement();
                NodeList hosts = root.getElementsByTagName("host");
                for (int i = 0; i < hosts.getLength(); i++) {
                    Element host = (Element) hosts.item(i);
                    Node name = host.getElementsByTagName("name").item(0);
                    Node addr = host.getElementsByTagName("address").item(0);
                    // Host entries missing a name or address element, or whose element has no text
                    // child, are skipped.
                    if ((null == name) || (null == addr) || (null == name.getFirstChild())
                            || (null == addr.getFirstChild())) {
                        continue;
                    }
                    // The first host whose name text exactly equals pcDomainName wins; later
                    // duplicates are ignored.
                    if (name.getFirstChild().getNodeValue().equals(pcDomainName)) {
                        pcIP4Addr[0] = addr.getFirstChild().getNodeValue();
                        break;
                    }
                }
            } catch (Exception e) {
                SciLog.e(TAG, "Read hosts.xml failed", e);
            } finally {
                // The asset stream is closed whether parsing succeeded or not; a failure to close
                // is only logged.
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        SciLog.e(TAG, "InputStream close failed", e);
                    }
                }
            }
            return 0;
        }

        /**
         * @Description: 该函数返回true，表明应用程序运行在前台，false表明已经退出前台
         */
        @Override
        public boolean sysCbChkIfAppOnForeGround() {
            // onForegroundChk runs before getbLastOnForeground is read, so the value returned is
            // the one available after that check.
            ScreenActionUtil.getInstance(mContext).onForegroundChk();
            boolean bOnForeground = ScreenActionUtil
                    .getInstance(mContext)
                    .getbLastOnForeground();
            SciLog.d(TAG, "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeground);
            return bOnForeground;
        }

    };

    /**
     * Translates native disconnect reasons into the public ERR_CODE values. Native 3 becomes 0
     * (auth failed), and 14, 15, 16, 20, 31 and 32 map to 16, 17, 18, 34, 41 and 42, which have no
     * named constant here. Any unlisted value, such as 12, becomes ERR_CODE_UNKNOWN_ERR (6).
     */
    private static int mapReason(int reason) {
        int newReason;
        switch (reason)
        {
            case 1:
                newReason = ERR_CODE_CONNCET_ERR;
                break;
            case 2:
                newReason = ERR_CODE_SERVER_BUSY;
                break;
            case 3:
                newReason = ERR_CODE_AUTH_FAILED;
                break;
            case 4:
                newReason = ERR_CODE_WRONG_LOCAL_TIME;
                break;
            case 5:
                newReason = ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
                break;
            case 6:
                newReason = ERR_CODE_DEACTED;
                break;
            case 7:
                newReason = ERR_CODE_SRV_FORCE_LOGOUT;
                break;
            case 8:
                newReason = ERR_CODE_AUTH_CANCEL;
                break;
            case 9:
                newReason = ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
                break;
            case 10:
                newReason = ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
                break;
            case 11:
                newReason = ERR_CODE_TEMP_NA_APPKEY_INVALID;
                break;
            case 14:
                newReason = 16;
                break;
            case 15:
                newReason = 17;
                break;
            case 16:
                newReason = 18;
                break;
            case 17:
                newReason = ERR_CODE_AUTH_FAILED_RELOGIN;
                break;
            case 18:
                newReason = ERR_CODE_CONF_DISABLED;
                break;
            case 19:
                newReason = ERR_CODE_TEMP_DORMANT;
                break;
            case 20:
                newReason = 34;
                break;
            case 28:
                newReason = ERR_CODE_CONF_TMP_DISABLED;
                break;
            case 29:
                newReason = ERR_CODE_CONF_OTP_INVALID;
                break;
            case 31:
                newReason = 41;
                break;
            case 32:
                newReason = 42;
                break;
            case 100:
                newReason = ERR_CODE_TEMP_NA_DISCONNECTED;
                break;

            default:
                newReason = ERR_CODE_UNKNOWN_ERR;
                break;
        }
        return newReason;
    }

    /**
     * Allocates a DM object on demand, bound to loginResId, and sends uiMsg from loginResId to
     * dmResId. MSISDN, OTP and cookie go in fields 10, 11 and 23, and the result of send() is
     * returned. loginResId stays 0 until the first DM message has been received.
     */
    public static int sendMsisdnCmdToDma(String Msisdn, String OTP, int uiMsg, String cookie) {
        int instId = getInstanceId();

        if (dmResId == 0) {
            dmResId = UspDma.objAlloc(instId, loginResId);
        }

        UspMessage uspMessage = new UspMessage(instId, 200, 70,
                loginResId,
                dmResId, uiMsg);
        uspMessage.addString(10, Msisdn);
        uspMessage.addString(11, OTP);
        uspMessage.addString(23, cookie);
        return uspMessage.send();
    }

    /**
     * Maps the native upgrade result: 1 becomes 0, 3 becomes 1, and 2 or any other value becomes
     * 255.
     */
    private static int upgradeRetExchange(int oldResult) {
        int newResult = 255;

        switch (oldResult)
        {
            case 1:
                newResult = 0;
                break;
            case 2:
                newResult = 255;
                break;
            case 3:
                newResult = 1;
                break;
            default:
                break;
        }

        return newResult;
    }

    /**
     * Each helper below sends its own action with a fixed reason; the terms-of-service helper uses
     * 40, which has no named constant in this class.
     */
    private static void ntyNetworkAuthFailed() {
        SciLog.logNty(TAG, "send Network Auth Failed broadcast to UI");
        Intent intentEx = new Intent("com.huawei.rcs.login.NETWORK_AUTH_FAILED");
        intentEx.putExtra("reason", ERR_CODE_TEMP_NATWORK_AUTH_FAILED);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    private static void ntyMsisdnInvalid() {
        SciLog.logNty(TAG, "send Msisdn Invalid broadcast to UI");
        Intent intentEx = new Intent("com.huawei.rcs.login.MSISDN_INVALID");
        intentEx.putExtra("reason", ERR_CODE_TEMP_MSISDN_INVALID);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    private static void ntyWaitUserAccept() {
        SciLog.logNty(TAG, "send Wait User Accept The Terms of Service broadcast to UI");
        Intent intentEx = new Intent("com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE");
        intentEx.putExtra("reason", 40);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    /**
     * Logs a readable name for the reason, but the broadcast carries only the numeric reason.
     */
    private static void sendReconfigBroadcast(int reason) {
        String strReasonCode = mapReasonToStr(reason);
        SciLog.logNty(TAG, "EVENT_PARAM_RECONFIG: reason " + strReasonCode);
        Intent intentEx = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        intentEx.putExtra("reason", reason);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    /**
     * Reasons other than the four reconfiguration codes give "Reason_Unknown".
     */
    private static String mapReasonToStr(int reason) {
        String strReasonCode = "Reason_Unknown";
        switch (reason)
        {
            case ERR_CODE_CONF_RECONFIG_REQUEST:
                strReasonCode = "Reconfig_Request";
                break;

            case ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST:
                strReasonCode = "Reconfig_Confirm_Request";
                break;

            case ERR_CODE_CONF_RECONFIG_CONFIRM_ACK:
                strReasonCode = "Reconfig_Confirm_Ack";
                break;

            case ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY:
                strReasonCode = "Reconfig_Confirm_Notify";
                break;

            default:
                break;
        }

        return strReasonCode;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the id is known. If
     * UspSys returns 0, the next call asks again.
     */
    public static int getInstanceId() {
        if (uiInstId == 0)
        {
            synchronized (_LoginApi.class)
            {
                if (uiInstId == 0) {
                    uiInstId = UspSys.getInitialInstanceId();
                }
            }
        }

        return uiInstId;
    }

    /**
     * Must be called before the other methods, since it sets mContext and the broadcast manager.
     * Callbacks are bound to the solution instance derived from the instance id. The DNS fill and
     * the local URI from the current IP run last, after the receivers are in place.
     */
    public static void initialApi(Context ctx) {
        mContext = ctx;
        SettingsApi.initialApi(ctx);
        SciSysCb.setCallback(sciSysCb);
        int solutionInst = UspSys.instanceSolutionGet(getInstanceId());

        UspLogin.setCallback(solutionInst, mOnRecvMsg);
        UspDma.setCallback(solutionInst, mOnRecvDmMsg);
        UspMwi.setCallback(solutionInst, mOnRecvMwiMsg);

        CsfNty.registerReceiver(new NtyUserStatusChanged(ctx), "NTY_CRS_USER_STATUS_CHANGED");

        LogApi.init(ctx);
        UpgradeApi.init(ctx);

        registerNetworkConnectReceiver();

        // init local broadcast mgr
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);

        getDnsServers(ctx);

        SciCfg.setLocalUri(SysApi.NetUtils.getIP(mContext));
    }

    /**
     * Uses mContext and connectivityReceiver, so it must follow initialApi; it unregisters the
     * connectivity and UDH SMS receivers.
     */
    public static void closeApi() {
        unregisterNetworkConnectReceiver();
        ParseUdhSmsHandler.unregisterParseUdhSmsReceiver();
    }

    protected static int getLoginId() {
        return loginId;
    }

    /**
     * Simpler login that always stores remember-password and auto-login as 1 and skips the length
     * checks done by the two-argument variant.
     */
    public static void login(UserInfo userInfo) {
        if (userInfo == null) {
            SciLog.e(TAG, "login failed userInfo is null");
            return;
        }

        int instId = getInstanceId();

        SciLoginUserInfo scUserInfo = new SciLoginUserInfo();
        SciCfgLogin scLoginCfg = new SciCfgLogin();

        scUserInfo.countryCode = userInfo.countryCode;
        scUserInfo.areaCode = userInfo.areaCode;
        scUserInfo.passWord = userInfo.password;
        scUserInfo.userName = userInfo.username;
        scUserInfo.authName = userInfo.authname;

        scLoginCfg.remPass = 1;
        scLoginCfg.autoLogin = 1;

        // The previous login object is freed first, so only one login handle is held at a time.
        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }

        loginId = UspLogin.objAlloc(instId, 0);

        // connect net
        SysApi.NetUtils.netConnect(mContext, false);

        SciLogin.loginSetPara(scUserInfo, scLoginCfg);

        // In this class the last constructor argument selects the operation on loginId: 0 in the
        // login methods, 1 in logout and 2 in pushRefreshRegister.
        UspMessage uspMessage = new UspMessage(instId, 50, 0, loginId, 0);
        uspMessage.addUint(1, scLoginCfg.autoLogin == 1 ? 1 : 0);

        uspMessage.send();
    }

    /**
     * Validates the input, prepares DM data when the DM mode is HTTP, then frees and reallocates
     * the login object and sends the login message with the auto-login and verify flags.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        SciLog.d(TAG, "user login");

        int instId = getInstanceId();
        long dmMode = EN_DMA_DM_MODE_OMA_AGENT;

        // The DM mode is read before the null checks, so an empty config leaves dmMode at
        // EN_DMA_DM_MODE_OMA_AGENT.
        String mode = LoginApi.getConfig(0, Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(mode)) {
            dmMode = Long.valueOf(mode);
        }

        if (userInfo == null || loginCfg == null) {
            SciLog.e(TAG, "login failed userInfo or loginCfg is null");
            return;
        }

        if (userInfo.username == null || userInfo.username.length() > MAX_LOGIN_PARAM_LEN) {
            SciLog.e(TAG, "login failed userInfo username is incorrect");
            return;
        }

        // A null password is accepted; only a password longer than MAX_LOGIN_PARAM_LEN is
        // rejected.
        if (userInfo.password != null && userInfo.password.length() > MAX_LOGIN_PARAM_LEN) {
            SciLog.e(TAG, "login failed userInfo password is incorrect");
            return;
        }

        if (dmMode == EN_DMA_DM_MODE_HTTP) {
            String ver = SciCfg.getDmParam(DM_VERS_VERSION);
            // With stored version "5" and the restart flag false, validity is reset to "0". With
            // version "-1", "-2" or "-3", or with the flag true, validity is left as stored.
            if (!(ver.equals(DM_VERS_DISABLE) || ver.equals(DM_VERS_ACTION_NEEDED)
                    || ver.equals(DM_VERS_DORMANT) || isRestartConfigValidity()))
            {
                SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
            }

            // The MSISDN is the username with the country code prepended unless it already starts
            // with it: country "44" and username "7700900123" give "447700900123", while
            // "447700900123" is kept as is.
            if (userInfo.username.startsWith(userInfo.countryCode)) {
                SciCfg.setMsisdn(userInfo.username);
            } else {
                String msisdn = userInfo.countryCode + userInfo.username;
                SciCfg.setMsisdn(msisdn);
            }

            // Device identity is stored before the login parameters are set, so the HTTP-mode DM
            // data is in place when the login message is sent.
            setDeviceInfo(mContext);
        }

        SciLoginUserInfo scUserInfo = new SciLoginUserInfo();
        SciCfgLogin scLoginCfg = new SciCfgLogin();

        scUserInfo.countryCode = userInfo.countryCode;
        scUserInfo.areaCode = userInfo.areaCode;
        scUserInfo.passWord = userInfo.password;
        scUserInfo.userName = userInfo.username;
        scUserInfo.authName = userInfo.authname;

        scLoginCfg.remPass = (loginCfg.isRememberPassword) ? 1 : 0;
        scLoginCfg.autoLogin = (loginCfg.isAutoLogin) ? 1 : 0;
        scLoginCfg.verified = loginCfg.isVerified ? 1 : 0;

        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }

        loginId = UspLogin.objAlloc(instId, 0);

        // connect net
        SysApi.NetUtils.netConnect(mContext, false);

        SciLogin.loginSetPara(scUserInfo, scLoginCfg);

        UspMessage uspMessage = new UspMessage(instId, 50, 0, loginId, 0);
        uspMessage.addUint(1, loginCfg.isAutoLogin ? 1 : 0);
        // Field 2 takes SciLogin.getVerify(), read after loginSetPara has stored scLoginCfg.
        uspMessage.addUint(2, SciLogin.getVerify() ? 1 : 0);

        uspMessage.send();
    }

    /**
     * The token variant needs a non-null appKey, while accessToken may be null. isAutoLogin must
     * be non-null because it is unboxed when the message is built.
     */
    public static void login(String appKey, String accessToken, Boolean isAutoLogin) {
        SciLog.d(TAG, "user login with app key and access token.");

        int instId = getInstanceId();

        if (appKey == null || appKey.length() > MAX_LOGIN_PARAM_LEN) {
            SciLog.e(TAG, "login failed appKey is incorrect");
            return;
        }

        if ((accessToken != null) && (accessToken.length() > MAX_LOGIN_PARAM_LEN)) {
            SciLog.e(TAG, "login failed accessToken is incorrect");
            return;
        }

        if (loginId > 0) {
            UspLogin.objFree(loginId);
        }

        loginId = UspLogin.objAlloc(instId, 0);

        // connect net
        SysApi.NetUtils.netConnect(mContext, false);

        // The login config is reset before the app key and token are stored, and no user name or
        // password is set on this path.
        SciLogin.initLoginCfg();

        SciCfg.setAppKey(appKey);
        SciCfg.setAccessToken(accessToken);

        UspMessage uspMessage = new UspMessage(instId, 50,
                0,
                loginId, 0);
        uspMessage.addUint(1, isAutoLogin ? 1 : 0);

        uspMessage.send();
    }

    /**
     * push Refresh Register
     */
    public static void pushRefreshRegister() {
        int instId = getInstanceId();
        UspMessage uspMessage = new UspMessage(instId, 50, 0,
                loginId, 2);
        uspMessage.send();
    }

    /**
     * 是否需要进入 tips 页面
     * 
     * @param imsi
     * @return
     */
    public static boolean isNeedGoToTips(String imsi) {
        // When the tips version has changed, the fixed version string is saved at once, so a
        // second call returns true only if the IMSI has not logged in. A null or empty IMSI counts
        // as not logged in, so the result is true.
        boolean isTipsChanged = ClientApi.isTipsVersionChanged();
        if (isTipsChanged) {
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }

        boolean isLogined = false;
        if ((imsi != null) && (imsi.length() > 0)) {
            isLogined = hasLogined(imsi);
        }

        return (!isLogined || isTipsChanged);
    }

    /**
     * Acts only when account auto-creation is on: it marks the SIM's IMSI as logged in and stores
     * a login config with all three flags true.
     */
    public static void saveLoginSuccessInfo() {
        if (ClientApi.isAutoCreateAccount()) {
            setImsiStatus(getImsiFromSim(), true);

            LoginCfg loginCfg = new LoginCfg();
            loginCfg.isAutoLogin = true;
            loginCfg.isRememberPassword = true;
            loginCfg.isVerified = true;

            LoginApi.setCurrentUserLoginCfg(loginCfg);

            SciLog.d(TAG, "saveLoginSuccessInfo() end.");
        }
    }

    /**
     * Removes the user config files and marks the current SIM's IMSI as not logged in, so
     * isNeedGoToTips returns true for it afterwards.
     */
    public static void clearUserCfg() {
        SciCfg.clearCfgFilesForUser();
        setImsiStatus(getImsiFromSim(), false);

        SciLog.d(TAG, "clearUserCfg() end.");
    }

    /**
     * The key is SciSys.encryptData(imsi), not the raw IMSI; commit() writes synchronously. The
     * same preference file also holds key_is_main_device.
     */
    private static void setImsiStatus(String imsi, boolean isLogined) {
        if (mContext == null) {
            SciLog.d(TAG, "setImsiLoginStatus() faled, mContext = null");
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(
                "setting_config",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(SciSys.encryptData(imsi), isLogined).commit();
    }

    /**
     * Returns false when there is no context or no entry has been stored for this IMSI.
     */
    private static boolean hasLogined(String imsi) {
        boolean hasLogin = false;
        if (mContext == null) {
            SciLog.d(TAG, "hadLogined() faled, mContext = null");
        } else {
            SharedPreferences sp = mContext.getSharedPreferences(
                    "setting_config",
                    Context.MODE_PRIVATE);
            hasLogin = sp.getBoolean(SciSys.encryptData(imsi), false);
        }

        return hasLogin;
    }

    public static void logout() {
        SciLog.d(TAG, "user logout");

        int instId = getInstanceId();

        // The verified flag is cleared in the stored login config before the logout message is
        // sent.
        SciCfgLogin scLoginCfg = SciCfg.getSciLoginCfg();
        scLoginCfg.verified = 0;
        SciCfg.setSciLoginCfg(scLoginCfg);

        UspMessage uspMessage = new UspMessage(instId, 50,
                0, loginId,
                1);
        uspMessage.send();
    }

    /**
     * del user with special user name
     * 
     * @param userName
     *            user name to delete
     * @return the result of SciLogin.delUser
     */
    public static int delUser(String userName) {
        return SciLogin.delUser(userName);
    }

    /**
     * 
     * @return the logined user info, null if have not
     *         logined
     */
    public static UserInfo getLastUserInfo() {
        // Returns null when no last user exists; the password is copied only when that user's
        // login config has remember-password set.
        UserInfo userInfo = null;
        SciLoginUserInfo scUserInfo = SciLogin.getLastUserInfo();
        if (scUserInfo == null) {
            return userInfo;
        } else {
            userInfo = new UserInfo();
            userInfo.countryCode = scUserInfo.countryCode;
            userInfo.areaCode = scUserInfo.areaCode;
            userInfo.username = scUserInfo.userName;
            userInfo.authname = scUserInfo.authName;

            LoginCfg loginCfg = getLastUserLoginCfg();
            if (loginCfg != null && loginCfg.isRememberPassword) {
                userInfo.password = scUserInfo.passWord;
            }

            SciLog.d(TAG, "getLastUserInfo userInfo.username:" + userInfo.username);
            return userInfo;
        }
    }

    /**
     * Converts the stored 0/1 flags to booleans; any value other than 1 reads as false.
     */
    public static LoginCfg getLastUserLoginCfg() {
        LoginCfg loginCfg = null;
        SciCfgLogin scLoginCfg = SciLogin.getLastUserLoginCfg();
        if (scLoginCfg == null) {
            return loginCfg;
        } else {
            loginCfg = new LoginCfg();
            loginCfg.isRememberPassword = (scLoginCfg.remPass == 1);
            loginCfg.isAutoLogin = (scLoginCfg.autoLogin == 1);
            loginCfg.isVerified = (scLoginCfg.verified == 1);
            return loginCfg;
        }
    }

    /**
     * False both when no config exists and when verified is anything other than 1.
     */
    public static boolean isLastUserVerified() {
        boolean isVerified = false;
        SciCfgLogin scLoginCfg = SciLogin.getLastUserLoginCfg();
        if ((scLoginCfg != null) && (scLoginCfg.verified == 1)) {
            isVerified = true;
        }

        return isVerified;
    }

    public static String[] getAllUsers() {
        return SciLogin.getAllUser();
    }

    /**
     * An empty or null username returns null without asking SciLogin; as in getLastUserInfo, the
     * password is copied only when remember-password is set.
     */
    public static UserInfo getUserInfo(String username) {
        UserInfo userInfo = null;
        if (TextUtils.isEmpty(username)) {
            return userInfo;
        }

        SciLoginUserInfo scUserInfo = SciLogin.getUserInfo(username);
        if (scUserInfo == null) {
            return userInfo;
        } else {
            userInfo = new UserInfo();
            userInfo.countryCode = scUserInfo.countryCode;
            userInfo.areaCode = scUserInfo.areaCode;
            userInfo.username = scUserInfo.userName;
            userInfo.authname = scUserInfo.authName;

            LoginCfg logincfg = getUserLoginCfg(username);
            if (logincfg != null && logincfg.isRememberPassword) {
                userInfo.password = scUserInfo.passWord;
            }

            return userInfo;
        }
    }

    /**
     * Unlike getLastUserInfo and getUserInfo, this copies the password unconditionally.
     */
    public static UserInfo getCurUserInfo() {
        UserInfo userInfo = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null) {
            return userInfo;
        } else {
            userInfo = new UserInfo();
            userInfo.countryCode = scUserInfo.countryCode;
            userInfo.areaCode = scUserInfo.areaCode;
            userInfo.username = scUserInfo.userName;
            userInfo.authname = scUserInfo.authName;

            userInfo.password = scUserInfo.passWord;
            return userInfo;
        }
    }

    /**
     * Null or empty username returns null; otherwise the stored 0/1 flags are converted as in
     * getLastUserLoginCfg.
     */
    public static LoginCfg getUserLoginCfg(String username) {
        LoginCfg loginCfg = null;
        if (TextUtils.isEmpty(username)) {
            return loginCfg;
        }

        SciCfgLogin scLoginCfg = SciLogin.getUserLoginCfg(username);
        if (scLoginCfg == null) {
            return loginCfg;
        } else {
            loginCfg = new LoginCfg();
            loginCfg.isRememberPassword = (scLoginCfg.remPass == 1);
            loginCfg.isAutoLogin = (scLoginCfg.autoLogin == 1);
            loginCfg.isVerified = (scLoginCfg.verified == 1);
            return loginCfg;
        }
    }

    /**
     * judge user is login successfully
     * 
     * @return true if user logined,otherwise false
     */
    public static boolean isImsConnected() {
        SciLog.d(TAG, "server login status: " + SciSys.getServerLoginStatus());

        // The status is fetched twice, once for the log and once for the test; only the value 1
        // counts as logged in.
        return (1 == SciSys.getServerLoginStatus());
    }

    /**
     * Registers with mContext for system connectivity changes, not with the local broadcast
     * manager.
     */
    private static void registerNetworkConnectReceiver() {
        connectivityReceiver = new NetworkConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
    }

    private static void unregisterNetworkConnectReceiver() {
        mContext.unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
    }

    /**
     * get imsi from sim
     */
    public static String getImsiFromSim() {
        // Returns null when there is no context, no telephony service, or an empty subscriber id;
        // the log shows only the encrypted IMSI.
        if (mContext == null) {
            return null;
        }

        String imsi = null;
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            imsi = telephonyManager.getSubscriberId();
            if (imsi != null && imsi.length() > 0) {
                SciLog.d(TAG, "getImsi success, imsi is " + SciSys.encryptData(imsi));
                return imsi;
            }
        }

        SciLog.d(TAG, "getImsi failed");
        return null;
    }

    /**
     * 调用SciCfg中方法，设置 app AppKey和 AccessToken
     */
    public static int setOauthInfo(String strAppKey, String strAccessToken) {
        // Returns 0 only when both setters succeed. If setting the app key fails, the access token
        // is not set and 1 is returned.
        int iSuc = 1;

        if (SciCfg.setAppKey(strAppKey) != 0) {
            SciLog.e("SA", "setOauthInfo: set application key failed");
        } else if (SciCfg.setAccessToken(strAccessToken) != 0) {
            SciLog.e("SA", "setOauthInfo: set application access token failed");
        } else {
            iSuc = 0;
        }

        return iSuc;
    }

    /**
     * Stores device identity for DM. When the device is not marked as the main device, the IMSI is
     * cleared, which also leaves MCC and MNC empty and can make the DM host below use empty parts.
     */
    private static void setDeviceInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        String imei = telManager.getDeviceId();

        if (!getIsMainDevice(context)) {
            imsi = null;
        }

        SciCfg.setImsi(imsi);
        SciCfg.setImei(imei);
        SciCfg.setDevType("Tablet");

        // Spaces are removed before truncating: model "Model X 1000 Plus" becomes "ModelX1000" (10
        // chars), and manufacturer "Acme Corp" becomes "Acme" (4 chars).
        String model = Build.MODEL.replace(" ", "");
        if (model.length() > 10) {
            model = model.substring(0, 10);
        }

        String manufacture = Build.MANUFACTURER.replace(" ", "");
        if (manufacture.length() > 4) {
            manufacture = manufacture.substring(0, 4);
        }
        SciCfg.setTerminalVendor(manufacture);
        SciCfg.setTerminalModel(model);
        SciCfg.setTerminalSWVer(Build.VERSION.RELEASE);

        SciLog.d(TAG, "setClientVersion = " + clientVersion);

        SciCfg.setClientVersion(clientVersion);

        // The language code of the default locale is stored as the DM language.
        Locale locale = Locale.getDefault();
        String cli = locale.getLanguage();
        if (null != cli) {
            SciCfg.setDmLanguage(cli);
        }
        String mcc = "";
        String mnc = "";
        // For an IMSI whose MCC is in this list, the MNC is taken as three digits instead of two.
        String[] specialCountry = new String[]{"302", "310", "311", "316", "338", "346", "722", "732"};

        // Needs more than 6 characters: digits 0 to 2 give the MCC and digits 3 to 4, or 3 to 5
        // for a listed MCC, give the MNC.
        if (null != imsi && 6 < imsi.length()) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);

            for (String country : specialCountry) {
                SciLog.d(TAG, "setDeviceInfo: special country:" + country);
                if (country.equals(mcc)) {
                    mnc = imsi.substring(3, 6);
                    break;
                }
            }

        }
        SciCfg.setMCC(mcc);
        SciCfg.setMNC(mnc);

        // Config 1 is filled only when it is null, empty or a single space, so an address set
        // earlier is never overwritten.
        String DmAddr = SciLogin.getCfgValue(1, Integer.MAX_VALUE);

        if ((" ".equals(DmAddr)) || (null == DmAddr) || (DmAddr.length() == 0)) {

            // A two-digit MNC is padded with a leading zero: MCC "456" and MNC "78" give
            // "config.rcs.mnc078.mcc456.pub.3gppnetwork.org".
            if (2 == mnc.length()) {
                SciLogin.setCfgValue(1, Integer.MAX_VALUE, "config.rcs.mnc0" + mnc
                        + ".mcc"
                        + mcc
                        + ".pub.3gppnetwork.org");
            } else {
                SciLogin.setCfgValue(1, Integer.MAX_VALUE, "config.rcs.mnc" + mnc
                        + ".mcc"
                        + mcc
                        + ".pub.3gppnetwork.org");
            }
        }

    }

    /**
     * 自助开户流程，业务启动后，尽快设置自助开户的信息(IMSI&IMEI, MCC&MNC, 手机型号&厂商)
     * 
     * @param imsi
     * @param imei
     */
    public static void setSelfOpenAccountInfo(String imsi, String imei) {
        String mcc = null;
        String mnc = null;

        String manufacture = Build.MANUFACTURER.replace(" ", "");
        String model = Build.MODEL.replace(" ", "");
        if (null != imsi) {
            SciCfg.setImsi(imsi);
        }
        if (null != imei) {
            SciCfg.setImei(imei);
        }

        if (model.length() > 10) {
            model = model.substring(0, 10);
        }

        if (manufacture.length() > 4) {
            manufacture = manufacture.substring(0, 4);
        }

        SciCfg.setTerminalVendor(manufacture);
        SciCfg.setTerminalModel(model);
        SciCfg.setTerminalSWVer(Build.VERSION.RELEASE);

        String[] specialCountry = new String[]{"302", "310", "311", "316", "338", "346", "722", "732"};
        if (null != imsi && 6 < imsi.length()) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);

            for (String country : specialCountry) {
                SciLog.d(TAG, "setSelfOpenAccountInfo: special country:" + country);
                if (country.equals(mcc)) {
                    mnc = imsi.substring(3, 6);
                    break;
                }
            }
        }

        // 获取用户自定的 mcc mnc
        String ucMcc = SciLogin.getCfgValue(100, Integer.MAX_VALUE);
        if (null != ucMcc && 0 != ucMcc.length()) {
            SciCfg.setMCC(ucMcc);
        } else {
            if (null != mcc) {
                SciCfg.setMCC(mcc);
            }
        }

        String ucMnc = SciLogin.getCfgValue(101, Integer.MAX_VALUE);
        if (null != ucMnc && 0 != ucMnc.length()) {
            SciCfg.setMNC(ucMnc);
        } else {
            if (null != mnc) {
                // 发给服务的 mnc 需要加 0
                if (2 == mnc.length()) {
                    mnc = "0" + mnc;
                }
                SciCfg.setMNC(mnc);
            }
        }
    }

    /**
     * Defaults to true when there is no context or no stored value, so a device counts as the main
     * device unless it is explicitly marked otherwise.
     */
    private static boolean getIsMainDevice(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
            boolean isMainDevice = sp.getBoolean("key_is_main_device", true);
            return isMainDevice;
        }
        return true;
    }

    /**
     * 向UspCfg设置Dns服务器地址
     *
     * @param context
     * @return true if the DNS servers of the active network were stored
     */
    public static boolean getDnsServers(Context context) {
        // Returns false for a null context, an SDK below 26, no active network, DNS already
        // configured, or no link properties. In those cases nothing is written.
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = cm.getActiveNetwork();
        if (nw == null) {
            return false;
        }
        // An existing address in config 36 is kept, so a manually set DNS server is not
        // overwritten and only the first successful call fills it.
        String dnsServerAddr = UspCfg.getString(getInstanceId(), 36, 0);
        if (dnsServerAddr != null && dnsServerAddr.length() != 0) {
            return false;
        }
        LinkProperties lp = cm.getLinkProperties(nw);
        if (lp == null) {
            return false;
        }
        List<InetAddress> dns = lp.getDnsServers();
        if (dns == null) {
            return false;
        }
        // The first server goes in with setString and the rest with arraySetString at indexes 1 to
        // n-1; with two servers, index 1 gets the second. An empty list still returns true without
        // writing anything.
        int dnsServerNum = dns.size();
        if (dnsServerNum > 0)
            UspCfg
                    .setString(getInstanceId(), 36, 0, dns.get(0)
                            .getHostAddress());
        if (dnsServerNum > 1)
            for (int i = 1; i < dnsServerNum; ++i) {
                UspCfg
                        .arraySetString(getInstanceId(), 36, 0, i, dns
                                .get(i)
                                .getHostAddress());
            }

        return true;
    }
}
