/*
 * Gathers static entry points that forward configuration, crypto and DM parameter calls to the
 * SciCfg and SciSys layers, plus nested helper classes for phone numbers, times, bitmaps, network
 * state, keep-alive alarms and files. Network detection in NetUtils ends in
 * SciSys.notifyNetConnect or notifyNetDisconnect, and the shared static bIsUseEthernet flag
 * decides whether Ethernet overrides the Android network path. KeepAlive keeps one static receiver
 * and one PendingIntent, so each alarm broadcast calls SciSys.keepAlive and then arms the next
 * alarm. BitmapUtils writes scaled copies under a directory that FileUtils.getSaveFilePath
 * computes once, when this class is initialised, so the storage and application instance present
 * at that moment fix the path for the rest of the process.
 */
package com.huawei.rcs.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SysApi
{

    /**
     * Log tag for the outer class; BitmapUtils, NetUtils and FileUtils declare their own TAG that
     * shadows it, while PhoneUtils and KeepAlive log under this one.
     */
    private static final String TAG = SysApi.class.getSimpleName();
    /**
     * Folder name that getSaveFilePath appends to whichever storage root it picks, so saved files
     * and the Compressed subfolder both sit under it.
     */
    private static final String DEFAULT_STORE_PATH = "RCS";

    /**
     * Status values for callers; zoomImage2Path returns the literals 0 and 1, which match these,
     * while the forwarding methods return whatever int the Sci layer gives back.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    //. sdk version and SDK configuration info
    public static final String SETTING_CONFIG = "setting_config";
    /**
     * Appended to TIPS_VERSION and by setDMVersion(String), so setDMVersion("2.0") sends "2.0"
     * followed by this suffix; the DmVersionInfo overload does not add it.
     */
    private static final String VERSION_SUFFIX = "-02230000";

    public static final String TIPS_VERSION_KEY = "tips_version_key";
    public static final String TIPS_VERSION = "1.2.88.12" + VERSION_SUFFIX;
    /**
     * Boolean key in the SETTING_CONFIG preferences. createShortCut sets it right after
     * broadcasting the install request and isExistShortCut reads it, so once set, later calls skip
     * the broadcast entirely.
     */
    public static final String KET_CREATE_SHORT_CUT = "key_create_short_cut";
    public static final String AUTO_STARTED = "key_auto_started";

    public static final String CRASH_TAG = "crash_tag";
    public static final String RCS_LOGIN = "key_rcs_login";

    private static final String loopbackIp = "lo";
    private static final String usbNetWork = "usb";

    // for DM
    public static final String DM_VERS_VERSION          = "./HuaweiExt/VERS/version";
    public static final String DM_RCS_IMPU              = " ./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity";
    private static final String[] NAMES_3G_AND_2G = new String[] { 
        "ccmni",
        "cc2mni",
        "eth", 
        "ppp", 
        "rmnet"
        };

    /**
    * 消息及事件处理,用于通知接收监听
    */
    public static final String EVENT_SYS_RECV_NOTIFY_MSG                = "event_sys_recv_notify_msg";
    public static final String PARAM_SYS_NOTIFY_EVENT                   = "param_sys_notify_event";

    /**
     * Node paths used as keys for getDMConfig. Four constants in this class (SHOW_MESSAGE_VALUE,
     * DM_OPENAPI_DEVCFG, DM_RCS_USERPWD and DM_OPENAPI_IMPI) are routed to SciCfg.getDmLargeParam;
     * every other key goes to SciSys.getDMParamConfig.
     */
    public static final String DM_COMMON_RCSMODULES                     = "./HuaweiExt/Common/RCSModules";
    public static final String DM_COMMON_SUPPORTVOLTE                   = "./HuaweiExt/Common/SupportVoLTE";

    public static final String DM_OPENAPI_PROFILEASADDR                 = "./HuaweiExt/OpenApi/ProfileASAddr";
    public static final String DM_OPENAPI_SSOSERVERADDR                 = "./HuaweiExt/OpenApi/SSOServerAddr";
    public static final String DM_OPENAPI_STOREADDRESS                  = "./HuaweiExt/OpenApi/StoreAddressParam";
    public static final String DM_OPENAPI_NTPSERVER                     =
        "./HuaweiExt/OpenApi/NTPServerParam";
    public static final String DM_MASS_FILE_MAXSIZE                     =
        "./HuaweiExt/IM/MassFileMaxSize";
    public static final String DM_IM_SUPPORT_MASSMESSAGE                  =
        "./HuaweiExt/IM/Supportmass";


    public static final String DM_OPENAPI_STOREACCESS                   =
        "./HuaweiExt/OpenApi/StoreAccessParam";
    public static final String DM_OPENAPI_NABSERVERADDR                 =
        "./HuaweiExt/OpenApi/NABServerAddr";

    public static final String DM_OPENAPI_PUBLICACCOUNTASADDR           =
        "./HuaweiExt/OpenApi/PublicAccountASAddr";
    /**
     * One of the four keys that getDMConfig reads through SciCfg.getDmLargeParam rather than the
     * regular DM lookup.
     */
    public static final String DM_OPENAPI_DEVCFG                        =
        "./HuaweiExt/OpenApi/DevCfgParam";
    public static final String DM_OPENAPI_PROFILEASADDRTYPE                 =
        "./HuaweiExt/OpenApi/ProfileASAddrType";
    public static final String DM_OPENAPI_SSOSERVERADDRTYPE                 =
        "./HuaweiExt/OpenApi/SSOServerAddrType";
    public static final String DM_OPENAPI_NABSERVERADDRTYPE                 =
        "./HuaweiExt/OpenApi/NABServerAddrType";
    public static final String DM_OPENAPI_PUBLICACCOUNTASADDRTYPE           =
        "./HuaweiExt/OpenApi/PublicAccountASAddrType";
    /**
     * Also read through the large-parameter path in getDMConfig, like DM_OPENAPI_DEVCFG,
     * DM_RCS_USERPWD and SHOW_MESSAGE_VALUE.
     */
    public static final String DM_OPENAPI_IMPI                          = "./3GPP_IMS/RCS/Private_user_identity";
    public static final String DM_OPENAPI_MAX_ADHOC_GROUP_SIZE          =
        "./IM/RCS/Ext/RCS-e/max_adhoc_group_size";
    public static final String DM_OPENAPI_FTAUTACCEPT                   =
        "./IM/RCS/Ext/RCS-e/ftAutAccept";
    public static final String DM_OPENAPI_AUTACCEPT                     = "./IM/RCS/Ext/RCS-e/AutAccept";

    public static final String DM_OPENAPI_FTCAPALWAYSON                 =
        "./IM/RCS/Ext/RCS-e/fileCapAlwaysON";
    public static final String DM_OPENAPI_MESSAGING_UX                  =
        "./APPLICATION/joyn/messagingUX";

    public static final String DM_OPENAPI_ISSUPPORTAUTOUPLOG            =
        "./HuaweiExt/OpenApi/IsSupportAutoUplog";
    public static final String DM_OPENAPI_IMSESSIONSTART                =
        "./IM/RCS/Ext/RCS-e/imSessionStart";

    public static final String DM_OPENAPI_MAXSIZEIMAGESHARE             =
        "./3GPP_IMS/RCS/MaxSizeImageShare";
    public static final String DM_OPENAPI_MAXTIMEVIDEOSHARE             =
        "./3GPP_IMS/RCS/MaxTimeVideoShare";
    public static final String DM_OPENAPI_MAXSIZEGROUPIM                =
        "./IM/RCS/Ext/RCS-e/maxSizeGroupIm";
    public static final String DM_OPENAPI_MAXSIZE1TO1IM                 =
        "./IM/RCS/Ext/RCS-e/maxSize1to1Im";
    public static final String DM_OPENAPI_MAXSIZEFILETR                 =
        "./IM/RCS/Ext/RCS/MaxSizeFileTr";
    public static final String DM_OPENAPI_FTWARNSIZE                    =
        "./IM/RCS/Ext/RCS-e/ftWarnSize";
    public static final String DM_OPENAPI_MSG_CAP_VALIDITY              =
        "./CapDiscovery/Ext/RCS-e/msgCapValidity";
    public static final String DM_OPENAPI_DELIVERY_TIMEOUT              =
        "./APPLICATION/joyn/deliveryTimeout";
    public static final String DM_OPENAPI_IMWARNSF                      =
        "./IM/RCS/Ext/RCS-e/imWarnSF";
    public static final String DM_OPENAPI_IMCAPALWAYSON                 =
        "./IM/RCS/Ext/RCS-e/imCapAlwaysON";
    public static final String DM_OPENAPI_FTHTTPCAPALWAYSON             =
        "./APPLICATION/joyn/ftHTTPCapAlwaysOn";
    public static final String DM_OPENAPI_FTDEFAULTMECH             =
        "./APPLICATION/IM/ftDefaultMech";
    public static final String DM_OPENAPI_GROUP_AUTACCEPT               =
        "./IM/RCS/Ext/RCS-e/AutAcceptGroupChat";
    public static final String DM_OPENAPI_FT_STANDFW_ENABLED            =
        "./APPLICATION/IM/ftStAndFwEnabled";
    /**
     * Routed to SciCfg.getDmLargeParam by getDMConfig; only the key name, never the returned
     * value, reaches the debug log there.
     */
    public static final String DM_RCS_USERPWD                           =
        "./3GPP_IMS/RCS/Ext/RCS/UserPwd";
    public static final String DM_MASSMSG_MEMBER_MAXSIZE                =
        "./IM/RCS/Ext/RCS/MassMsgMemberMaxSize";


    /**
     * Int values for setTmsAuthAlgorithm, which logs the number and forwards it to SciCfg without
     * checking it against these two.
     */
    public static final int VALUE_SYNCML_AUTH_ALGORITHM_MD5 = 0;
    public static final int VALUE_SYNCML_AUTH_ALGORITHM_SHA256 = 1;
    /**
     * Two-digit string codes in three groups. The same digits mean different things across groups,
     * and VALUE_MAJOR_TYPE_APP_RESERVE and VALUE_MAJOR_TYPE_APP_RCS are both "00", so a code must
     * be read against the group it was taken from.
     */
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PC = "01";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_MOBILE = "02";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PAD = "03";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_STB = "04";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_CAMERA = "05";

    public static final String VALUE_MAJOR_TYPE_OS_WINDOWS = "01";
    public static final String VALUE_MAJOR_TYPE_OS_LINUX = "02";
    public static final String VALUE_MAJOR_TYPE_OS_ANDROID = "23";
    public static final String VALUE_MAJOR_TYPE_OS_IOS = "10";
    
    public static final String VALUE_MAJOR_TYPE_APP_RESERVE = "00";
    public static final String VALUE_MAJOR_TYPE_APP_RCS = "00";
    public static final String VALUE_MAJOR_TYPE_APP_UC = "01";
    public static final String VALUE_MAJOR_TYPE_APP_IPC = "03";
    
    /**
     * Fixed during class initialisation: the root from getSaveFilePath followed by "/Compressed/".
     * createPreviewImagePath and getCompressImageFile build every compressed name on top of this
     * string.
     */
    private static final String DEFAULT_COMPRESSED_STORE_PATH = FileUtils.getSaveFilePath() + "/Compressed/";
    /**
     * Same root as DEFAULT_COMPRESSED_STORE_PATH without the Compressed suffix, and likewise
     * computed only once, at class load.
     */
    public static final String DEFAULT_FILE_STORED_LOCATION = FileUtils.getSaveFilePath();
    
    /**
     * show Message TITLE
     */
    public static final String SHOW_MESSAGE_TITLE = "./HuaweiExt/MSG/title";
    /**
     * Read through SciCfg.getDmLargeParam in getDMConfig, unlike the other SHOW_MESSAGE keys,
     * which go to SciSys.getDMParamConfig.
     */
    public static final String SHOW_MESSAGE_VALUE = "./HuaweiExt/MSG/message";
    public static final String SHOW_MESSAGE_ACCEPT_BTN = "./HuaweiExt/MSG/Accept_btn";
    public static final String SHOW_MESSAGE_REJECT_BTN = "./HuaweiExt/MSG/Reject_btn";
    
    /**
     * Notify filter types
     */
    public static final int NOTIFY_FILTER_ALL = 1;
    /**
     * Filter kinds a caller can pass to setNotifyFilter, which hands filterType and filterParam to
     * SciSys unchanged and returns its status.
     */
    public static final int NOTIFY_FILTER_USER_AGENT_PRODUCT_NAME = 2;
    public static final int NOTIFY_FILTER_NONE = 3;
    
    /**
     * Calls load() on the given helper and returns its result unchanged; a null helper throws
     * NullPointerException here. loadStg below works the same way.
     */
    public static int loadTls(TlsHelper mTlsHelper) {
         return mTlsHelper.load();
    }
    
    public static int loadStg(StgHelper mStgHelper) {
         return mStgHelper.load();
    }

    /**
     * The text comes straight from SciCfg.inviteFriend; no local formatting or fallback is
     * applied.
     */
    public static String getInviteFriendSmsContent()
    {
        return SciCfg.inviteFriend();
    }

    /**
     * Forwards the flag to SciSys; the alarm-driven keep-alive in the nested KeepAlive class is
     * started and stopped separately.
     */
    public static void setKeepAliveEnable(boolean bEnable)
    {
        SciSys.setKeepAliveEnable(bEnable);
    }
    public static void setSharingSipStack(boolean bSharingStack) {
        SciSys.setSharingSipStack(bSharingStack);
    }
    
    /**
     * Null or empty values are dropped with no log and no call, so this method only ever sends
     * non-empty strings to SciCfg for the given index.
     */
    public static void setCustomPara(long dwIndex, String pcValue)
    {
        if (!TextUtils.isEmpty(pcValue))
        {
            SciCfg.setCustomPara(dwIndex, pcValue);
        }
    }

    public static String getCustomPara(long dwIndex)
    {
        return SciCfg.getCustomPara(dwIndex);
    }

    public static int setLogDispTimeInMs(int iSupt)
    {
        return SciCfg.setLogDispTimeInMs(iSupt);
    }

    /**
     * Makes the same SciCfg.setVers call as setConfigVersionsInfo, but without the API log line.
     */
    public static int setParamAfterReject(int version, int validity) {
        return SciCfg.setVers(version, validity);
    }

    /**
     * Logs both numbers through SciLog before forwarding, so version changes can be traced; the
     * return is SciCfg's status as is.
     */
    public static int setConfigVersionsInfo(int version, int validity) {
        SciLog.logApi(TAG, "setConfigVersionInfo: version = " + version
                + " validity = " + validity);
        return SciCfg.setVers(version, validity);
    }

    /**
     * The result is exactly SciCfg.getDisNetworkCfg(); no local logic is involved.
     */
    public static boolean isCommercialVersion()
    {
        return SciCfg.getDisNetworkCfg();
    }
    public static boolean isDbShare()
    {
        return SciCfg.getIsDbShare();
    }

    /**
     * Returns SciCfg.getIsRCSEA() unchanged.
     */
    public static boolean isAutoCreateAccount()
    {
        return SciCfg.getIsRCSEA();
    }

    /**
     * createShortCut
     * create shortcut
     * 
     * @param context
     *            The context
     * @param SHORTCUT_NAME
     *            The SHORTCUT_NAME
     * @param SHORTCUT_ICON_RES
     *            The SHORTCUT_ICON_RES
     */
    public static void createShortCut(Context context, String SHORTCUT_NAME,
            int SHORTCUT_ICON_RES)
    {

        // must not be null
        if (TextUtils.isEmpty(SHORTCUT_NAME)) return;
        // A null context also ends the call, before any preference or launcher access, since both
        // guards below dereference it.
        if (context == null) return;

        // Two guards: the preference flag left by an earlier call, and a launcher database lookup
        // by title. The request is sent only when both report no shortcut. The flag is then set
        // without waiting for the launcher, so a launcher that ignores the broadcast is not asked
        // again.
        if (!isExistShortCut(context)
                && !hasShortcut(context, SHORTCUT_NAME))
        {
            setupShortcut(context, SHORTCUT_NAME, SHORTCUT_ICON_RES);
            setShortCutFlag(context, true);
        } // end of if

    }// end of createShortCut()

    /**
     * Builds the launcher install broadcast carrying the label, an icon resource resolved against
     * the application context, and a launch intent for the class of ctx. Any exception is logged
     * and swallowed, so createShortCut still goes on to set the preference flag.
     */
    private static void setupShortcut(Context ctx, String sAppName,
            int iIconResId)
    {
        try
        {
            LogApi.d(TAG, "invoke setupShortcut");
            // intent to create shortcut
            Intent shortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");

            // put data
            shortcutIntent.putExtra("duplicate", false);
            // The label put here is also the title that hasShortcut searches for in the launcher
            // favorites table.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sAppName);

            // shortcut icon
            shortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    ShortcutIconResource.fromContext(
                            ctx.getApplicationContext(),
                            iIconResId));

            // shortcut intent
            Intent destFun = new Intent(ctx, ctx.getClass());
            destFun.setAction(Intent.ACTION_MAIN);
            destFun.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets the launch intent start from outside an activity task, and
            // RESET_TASK_IF_NEEDED lets an existing task for the class be brought forward.
            destFun.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, destFun);

            // broadcast the intent to create shortcut
            ctx.sendBroadcast(shortcutIntent);

        } catch (Exception e)
        {
            SciLog.e(TAG, "setupShortcut error:" + e.getMessage());
        }
    }

    /**
     * Queries the launcher favorites provider for a row whose title equals the name. A null
     * cursor, no matching row, or any exception all count as no shortcut, so createShortCut goes
     * on to send the request.
     */
    private static boolean hasShortcut(Context context, String ShortcutName)
    {
        Cursor cursor = null;
        // Build.VERSION.SDK is parsed as an integer string: API levels below 8 select the older
        // launcher settings authority, later ones select launcher2.
        final String AUTHORITY = Integer.parseInt(Build.VERSION.SDK) < 8 ? "com.android.launcher.settings"
                : "com.android.launcher2.settings";
        final String FAVORITES_URI = Integer.parseInt(Build.VERSION.SDK) < 8 ? ("content://"
                + AUTHORITY + "/favorites?notify=true")
                : ("content://" + AUTHORITY + "/favorites?notify=true");
        try
        {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver
                    .query(Uri.parse(FAVORITES_URI), null, "title=?",
                            new String[] { ShortcutName }, null);
            if (cursor == null)
            {
                return false;
            }
            // One matching row is enough; the finally block still closes the cursor on this early
            // return.
            if (cursor.moveToFirst()) return true;
        } catch (Exception ex)
        {
            LogApi.e(TAG,
                    "hasShortcut Exception:" + ex.getMessage());
            return false;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * isExistShortCut
     * to judge whether the ShortCut is exist
     * 
     * @param mContext
     *            The mContext
     * @return boolean return the ShortCut if exist , else return false
     */
    private static boolean isExistShortCut(Context mContext)
    {
        // Defaults to false for a null context and for any exception, so a failure leads to
        // another install attempt rather than silently suppressing one.
        boolean result = false;
        try
        {
            if (mContext == null)
            {
                LogApi.d(TAG,
                        "isExistShortCut(), mContext = null failed.");
            }
            else
            {
                SharedPreferences prefs = mContext
                        .getSharedPreferences(
                                SETTING_CONFIG,
                                Context.MODE_PRIVATE);// get sp
                result = prefs.getBoolean(
                        KET_CREATE_SHORT_CUT, false);
            }
        } catch (Exception e)
        {} // end of try

        return result;
    }

    /**
     * setShortCutFlag
     * if there is a ShortCut
     * 
     * @param mContext
     *            The mContext
     * @param flag
     */
    private static void setShortCutFlag(Context mContext, boolean flag)
    {
        // commit() writes synchronously, so the flag is stored before createShortCut returns; a
        // null context only logs.
        try
        {
            if (mContext == null)
            {
                LogApi.e(TAG,
                        "setShortCutKey(), mContext = null failed.");
            }
            else
            {
                SharedPreferences prefs = mContext
                        .getSharedPreferences(
                                SETTING_CONFIG,
                                Context.MODE_PRIVATE);// 获取sp
                Editor editor = prefs.edit();// 获取编辑器
                editor.putBoolean(KET_CREATE_SHORT_CUT, flag)
                        .commit();
            }
        } catch (Exception e)
        {
            SciLog.e(TAG, "setupShortcut error:" + e.getMessage());
        }
    } // end of setShortCutFlag

    private static boolean getSupportIpv6()
    {
        return SciCfg.getSupportIpv6();
    }

    /**
     * Private pass-throughs used by NetUtils.getIP: getIpv6Scene picks the IPv6 branch there,
     * SetIpAddress hands down the chosen IPv6 address, SetIpType(0) is sent on the other branch,
     * and getLocalIP reads back the address that getIP returns.
     */
    private static boolean getIpv6Scene()
    {
        return SciCfg.getIpv6Scene();
    }

    private static int SetIpAddress(String pcLocalIpAddr)
    {
        return SciCfg.SetIpAddress(pcLocalIpAddr);
    }
    private static int SetIpType(int iSelectIpType) {
        return SciCfg.SetIpType(iSelectIpType);
    }
    private static String getLocalIP()
    {
        return SciCfg.getLocalIP();
    }
    public static String getSDKVersion()
    {
        return SciSys.getVersion();
    }

    public static int setLogLevel(int iLevel)
    {
        return SciCfg.setLogLevel(iLevel);
    }

    /**
     * The algorithm number is logged, then passed to SciCfg as given; the
     * VALUE_SYNCML_AUTH_ALGORITHM constants above are the two named values.
     */
    public static int setTmsAuthAlgorithm(int iAlgorithmType)
    {
        SciLog.logApi(TAG, "setTmsAuthAlgorithm: AlgorithmType = " + iAlgorithmType);
        return SciCfg.setTmsAuthAlgorithm(iAlgorithmType);
    }

    /**
     * SciCfg takes an int flag here, so true becomes 1 and false 0; setShareHttpConnect below uses
     * the same mapping.
     */
    public static int setLogEncrypt(boolean isEncrypt)
    {
        return SciCfg.setLogEncrypt(isEncrypt ? 1 : 0);
    }
    
    public static int setShareHttpConnect(boolean iShare)
    {
        return SciCfg.setShareHttpConnect(iShare ? 1 : 0);
    }
    
    /**
     * Appends VERSION_SUFFIX before forwarding, so the stored version is always the caller's text
     * plus that suffix.
     */
    public static int setDMVersion(String version)
    {
        return SciCfg.setDmCurVersion(version+VERSION_SUFFIX);
    }
    
    /**
     * Sends versionInfo.getVersionInfo() unchanged, with no suffix; a null versionInfo throws
     * NullPointerException.
     */
    public static int setDMVersion(DmVersionInfo versionInfo)
    {
        return SciCfg.setDmCurVersion(versionInfo.getVersionInfo());
    }
    
    public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }
    
    /**
     * Four keys are read with SciCfg.getDmLargeParam and every other key, including null, goes to
     * SciSys.getDMParamConfig. equals is called on the constants, so a null name does not throw
     * here.
     */
    public static String getDMConfig(String parmNameStr) 
    {
        String sRet = null;
        if (SHOW_MESSAGE_VALUE.equals(parmNameStr)
                || DM_OPENAPI_DEVCFG.equals(parmNameStr)
                || DM_RCS_USERPWD.equals(parmNameStr)
                || DM_OPENAPI_IMPI.equals(parmNameStr))
        {
            sRet = SciCfg.getDmLargeParam(parmNameStr);
        }
        else
        {
            sRet = SciSys.getDMParamConfig(parmNameStr);
        }
        
        // Only the parameter name is logged; the returned value never is.
        LogApi.d(TAG, "getDMConfig parmNameStr = "+parmNameStr);
        return sRet;
    }

    public static String getEncryApkSig(Context mContext) {
        
        return SciSys.getEnApkSig(mContext);
        
    }
    /**
     * Passes the filter kind (see the NOTIFY_FILTER constants) and its parameter straight to
     * SciSys.
     */
    public static int setNotifyFilter(int filterType, String filterParam) {
        return SciSys.setNotifyFilter(filterType, filterParam);
    }
    
    public static int setAppOnForeGround(boolean isOnForeGround) {
        return SciSys.setAppOnForeGround(isOnForeGround);
    }
    
    /**
     * Checks the inputs before SciSys is reached: a null buffer, or a null or empty key or IV,
     * logs an error and returns null, so callers must treat null as failure. The decrypt method
     * below has the same checks and the same null-on-failure result.
     */
    public static String aes128cbcEncryptData(byte[] bstrVal, String aeskeyString, String ivString)
    {
        String sRet = null;
        if (bstrVal == null)
        {
            LogApi.e(SysApi.class.getSimpleName(), "aes128cbcEncryptData bstrVal is null!");
        }
        else if (aeskeyString == null || aeskeyString.length() <= 0)
        {
            LogApi.e(SysApi.class.getSimpleName(), "aes128cbcEncryptData aeskeyString is null!");
        }
        else if (ivString == null || ivString.length() <= 0)
        {
            LogApi.e(SysApi.class.getSimpleName(), "aes128cbcEncryptData ivString is null!");
        }
        else
        {
            sRet = SciSys.aes128cbcEncryptData(bstrVal, aeskeyString, ivString);
        }
        
        return sRet;
    }
    
    /**
     * Mirrors aes128cbcEncryptData; the log tag is TAG, which holds the same simple class name the
     * encrypt method builds inline.
     */
    public static String aes128cbcDecryptData(byte[] bstrVal, String aeskeyString, String ivString)
    {
        String sRet = null;
        if (bstrVal == null)
        {
            LogApi.e(TAG, "aes128cbcDecryptData bstrVal is null!");
        }
        else if (aeskeyString == null || aeskeyString.length() <= 0)
        {
            LogApi.e(TAG, "aes128cbcDecryptData aeskeyString is null!");
        }
        else if (ivString == null || ivString.length() <= 0)
        {
            LogApi.e(TAG, "aes128cbcDecryptData ivString is null!");
        }
        else
        {
            sRet = SciSys.aes128cbcDecryptData(bstrVal, aeskeyString, ivString);
        }
        
        return sRet;
    }
    
    public static String CreatRandAesIv()
    {
        return SciSys.CreatRandAesIv();
    }
    
    /**
     * Packs fifteen fields of JointParamsInfo into a SciXBuffer at fixed indices 0 to 14, passes
     * the buffer handle and iEnDataType to SciSys.EncryptJointData, and deletes the buffer
     * afterwards. Returns null when the buffer cannot be created, otherwise the SciSys result.
     */
    public static String EncryptJointData(int iEnDataType, SysJointInfo JointParamsInfo)
    {
        String sRet = null;
        long lBufferId = SciXBuffer.XBufCreate("SysJointInfo");
        // A zero handle means XBufCreate failed; nothing is added or deleted in that case.
        if(0 == lBufferId)
        {
            LogApi.e(TAG, "EncryptJointData SciXBuffer.XBufCreate failed!");
        }
        else
        {
            // Each getter is called twice, for the value and for its length, so every field must
            // be non-null; an empty string is added with length 0. The index fixes the field's
            // slot, so changing an index changes what EncryptJointData finds in that slot.
            SciXBuffer.XBufAddStrWithLen(lBufferId, 0, JointParamsInfo.getParam_A(), JointParamsInfo.getParam_A().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 1, JointParamsInfo.getPhone(), JointParamsInfo.getPhone().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 2, JointParamsInfo.getFix(), JointParamsInfo.getFix().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 3, JointParamsInfo.getParam_B(), JointParamsInfo.getParam_B().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 4, JointParamsInfo.getParam_SRC(), JointParamsInfo.getParam_SRC().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 5, JointParamsInfo.getNonce(), JointParamsInfo.getNonce().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 6, JointParamsInfo.getSmsCode(), JointParamsInfo.getSmsCode().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 7, JointParamsInfo.getPasswdLen(), JointParamsInfo.getPasswdLen().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 8, JointParamsInfo.getPasswd(), JointParamsInfo.getPasswd().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 9, JointParamsInfo.getInviteCodeLen(), JointParamsInfo.getInviteCodeLen().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 10, JointParamsInfo.getInviteCode(), JointParamsInfo.getInviteCode().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 11, JointParamsInfo.getParam_C(), JointParamsInfo.getParam_C().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 12, JointParamsInfo.getAppID(), JointParamsInfo.getAppID().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 13, JointParamsInfo.getAesKey(), JointParamsInfo.getAesKey().length());
            SciXBuffer.XBufAddStrWithLen(lBufferId, 14, JointParamsInfo.getAesIv(), JointParamsInfo.getAesIv().length());
            
            sRet = SciSys.EncryptJointData(iEnDataType, lBufferId);
            
            // The handle is local to this method and is deleted as soon as the encrypt call
            // returns.
            SciXBuffer.XBufDelete(lBufferId);
        }
        
        return sRet;
    }
    
    /**
     * Prepares text for a LIKE pattern that uses "/" as the escape character: single quotes are
     * doubled for an SQL literal, and _, [, ^ and % get a "/" in front. Example: "a_b%'" becomes
     * "a_b%''", then "a/_b%''", then "a/_b/%''". Null gives an empty string. Doubling quotes first
     * is harmless, because the later steps never touch quotes.
     */
    public static String sqliteConditionTranslate(String sCondition)
    {
        if (sCondition == null)
        {
            return "";
        }
        sCondition = sCondition.replace("'", "''");
        sCondition = sCondition.replace("_", "/_");
        sCondition = sCondition.replace("[", "/[");
        sCondition = sCondition.replace("^", "/^");
        sCondition = sCondition.replace("%", "/%");
        return sCondition;
    }
    
    /**
     * Returns null for a null or empty path instead of throwing, but a missing file still throws
     * FileNotFoundException, so callers must handle both outcomes.
     */
    public static FileInputStream getFileInputStream(String spath) throws FileNotFoundException {
        if (TextUtils.isEmpty(spath))
        {
            LogApi.e(TAG, "getFileInputStream path is null");
            return null;
        }
        return new FileInputStream(spath);
    }
    /**
     * A null File returns null after logging; otherwise a missing or unreadable file throws
     * FileNotFoundException from the constructor.
     */
    public static FileInputStream getFileInputStream(File file) throws FileNotFoundException {
        if (null == file)
        {
            LogApi.e(TAG, "getFileInputStream file is null");
            return null;
        }
        return new FileInputStream(file);
    }

    /**
     * An empty path is turned into null before forwarding, so SciCfg sees null for both "" and
     * null.
     */
    public static int setTrustCaFilePath(String path)
    {
        if (path == null || path.equals(""))
        {
            return SciCfg.setTrustCaFilePath(null);
        }
        return SciCfg.setTrustCaFilePath(path);
    }
    
    /**
     * Number and URI helpers. Number formatting uses the country code and trunk prefix held in the
     * two static fields below, and no method here changes them.
     */
    public static final class PhoneUtils
    {
        private static String COUNTRY_CODE = "+86";
        private static String COUNTRY_AREA_CODE = "0";

        /**
         * Formats seconds as MM:SS, or as HH:MM:SS once there is a full hour. Negative input gives
         * null and zero gives "00:00". Example: 3725 gives hour 1, minute 62 % 60 = 2, second 5,
         * so "01:02:05"; 125 gives "02:05". Hours do not wrap, so 360000 gives "100:00:00".
         */
        public static String getCallDurationTime(int iDuringSeconds)
        {
            String sCallDurationTime = null;

            if (iDuringSeconds < 0)
            {
                return sCallDurationTime;
            }
            else if (iDuringSeconds == 0)
            {
                return "00:00";
            }
            // 计算小时、分、秒
            int hour = iDuringSeconds / 3600;
            // Total minutes at first; the reduction below keeps only the part under an hour, which
            // matters only when hour is at least 1.
            int minute = iDuringSeconds / 60;
            int second = iDuringSeconds % 60;

            // 分钟如果超过60，求余
            if (minute >= 60)
            {
                minute = minute % 60;
            }
            // 用来格式化时分秒
            String durationHours = new DecimalFormat("00")
                    .format(hour);
            String durationMinute = new DecimalFormat("00")
                    .format(minute);
            String durationSecond = new DecimalFormat("00")
                    .format(second);

            if (hour > 0)
            {
                sCallDurationTime = durationHours + ":"
                        + durationMinute + ":" + durationSecond;
            }
            else
            {
                sCallDurationTime = durationMinute + ":"
                        + durationSecond;
            }

            return sCallDurationTime;
        }

        /**
         * Strips separators, then rewrites by prefix: a leading "0086" is replaced by "+86", a
         * leading "0" is replaced by "+86", a leading "+" is kept, and anything else gets "+86" in
         * front. Examples: "0086 1234" gives "+861234", "010-1234" gives "+86101234", "5551234"
         * gives "+865551234". Empty input logs and returns null.
         */
        public static String formatNumberToInternational(String number)
        {
            if (TextUtils.isEmpty(number))
            {
                LogApi.e(TAG,"formatNumberToInternational number is empty");
                return null;
            }
            String result = PhoneNumberUtils.stripSeparators(number.trim());
            // The "0086" test must come before the single "0" test, because such a number also
            // starts with "0"; "00861234" would otherwise become "+860861234".
            if (result.startsWith("00"
                    + COUNTRY_CODE.substring(1)))
            {
                result = COUNTRY_CODE + result.substring(4);
            }
            else if (COUNTRY_AREA_CODE.length() > 0
                    && result.startsWith(COUNTRY_AREA_CODE))
            {
                result = COUNTRY_CODE + result.substring(1);
            }
            else if (result.startsWith("+"))
            {
                // do nothing
            }
            else
            {
                result = COUNTRY_CODE + result;
            }
            return result;
        }

        /**
         * Removes only spaces, hyphens and parentheses: "(010) 12-34" becomes "0101234", and other
         * characters such as dots are kept. Null or blank input gives "" rather than null.
         */
        public static String phoneNumFomat(String number)
        {
            return (number == null || number.trim().equals("")) ? ""
                    : number.replace(" ", "").replace("-", "")
                            .replace("(", "").replace(")", "");
        }

        /**
         * True only when getSimState() equals 5. mContext must not be null, and no exception
         * handling is done here.
         */
        public static boolean isSimCardReady(Context mContext)
        {
            TelephonyManager mTelcom = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return (5 == mTelcom.getSimState());

        }

        /**
         * Peels a number out of a URI in order: the text inside angle brackets, then what follows
         * "tel:", then what lies between "sip:" and "@", then everything before the first ";". The
         * result goes through formatNumberToInternational. Example: "<sip:1234@host>;tag=x"
         * becomes "sip:1234@host", then "1234", then "+861234". A "<" with no ">", or a "sip:"
         * with no "@", makes substring throw, and the catch returns null.
         */
        public static String extractNumberFromUri(String uri)
        {
            if (TextUtils.isEmpty(uri))
            {
                LogApi.e(TAG,"extractNumberFromUri uri is empty");
                return null;
            }
            String formatNumber = null;
            try
            {
                int start = uri.indexOf("<");
                if (start >= 0)
                {
                    int end = uri.indexOf(">", start);
                    uri = uri.substring(start + 1, end);
                }

                start = uri.indexOf("tel:");
                if (start >= 0)
                {
                    uri = uri.substring(start + 4);
                }

                start = uri.indexOf("sip:");
                if (start >= 0)
                {
                    int end = uri.indexOf("@", start);
                    uri = uri.substring(start + 4, end);
                }

                // URI parameters such as ";user=phone" are cut last, once the scheme prefixes are
                // gone, so they are removed in both the tel: and sip: forms.
                start = uri.indexOf(";");
                if (start >= 0)
                {
                    uri = uri.substring(0, start);
                }
                formatNumber = PhoneUtils.formatNumberToInternational(uri);
            } catch (Exception e)
            {
                LogApi.e(TAG,
                        "extractNumberFromUri exception formatNumber is null");
            }
            return formatNumber;
        }
        
        /**
         * Both prefix settings are handed to CountryCodeUtil unchanged;
         * formatNumberToInternational above does not consult them.
         */
        public static int setMobileNumberPrefixSwitch(boolean bSwitch)
        {
            return  CountryCodeUtil.setAddNumberPrefixSwitch(bSwitch);
        }
        
        public static int setMoblieNumberPrefixParam(String CountryCode, String mMumberPrefix,
                int mMumberLen, String[] amNumberSeg)
        {
            return  CountryCodeUtil.setAddNumberPrefixParam(CountryCode, mMumberPrefix, mMumberLen,
                    amNumberSeg);
        }
        /**
         * Empty input returns null without calling SciCfg; otherwise the raw number is passed on
         * with no local separator stripping.
         */
        public static String adjustNumberToUri(String pcNumber)
        {
            if (TextUtils.isEmpty(pcNumber))
            {
                return null;
            }
            return SciCfg.adjustNumberToUriX(pcNumber);
        }

        /**
         * Unlike adjustNumberToUri, this strips separators first with phoneNumFomat and returns ""
         * rather than null for blank input.
         */
        public static String getOnlyUri(String pcUri)
        {
            String sNumberFomat = PhoneUtils.phoneNumFomat(pcUri);
            if (TextUtils.isEmpty(sNumberFomat))
            {
                return "";
            }
            return SciCfg.getOnlyUri(sNumberFomat);
        }

        /**
         * Both sides are normalised with phoneNumFomat first, so null becomes "" and "12-34" is
         * compared as "1234"; the comparison itself is SciCfg.compareUri's.
         */
        public static boolean compareUri(String pcUri1, String pcUri2)
        {
            return SciCfg.compareUri(PhoneUtils.phoneNumFomat(pcUri1),
                    PhoneUtils.phoneNumFomat(pcUri2));
        }

        public static int setMaxUriLenForCmp(int iMaxUriLen)
        {
            return SciCfg.setMaxUriLenForCmp(iMaxUriLen);
        }

        public static int getMaxUriLenForCmp()
        {
            return SciCfg.getMaxUriLenForCmp();
        }

    }

    /**
     * sdk time utils
     *
     *
     */
    public static final class TimeUtils
    {
        /**
         * shared format for getGreenWichTime, only used under the class lock
         */
        private static SimpleDateFormat GLOBAL_SDF = null;

        /**
         * getDateTime
         * get datatime for list
         * 
         * @param iTime
         *            The time
         * @return String
         */
        public static String getDateTime(long iTime)
        {
            // Builds the date and time from the SYS_TIME fields that transferTime2SysTime fills
            // in, then shortens it against today: a stamp on today's date keeps only the hour and
            // minute, and a stamp in the current year drops the year and its dash. A non-positive
            // time, a non-zero return from the conversion, or a null slot all give "".
            String sTime = "";
            if (iTime <= 0)
            {
                return sTime;
            }
            // A one-element array serves as the out parameter that transferTime2SysTime fills in.
            SciSys.SYS_TIME[] sysTimeArr = new SciSys.SYS_TIME[1];

            int iRet = SciSys.transferTime2SysTime(iTime, sysTimeArr);
            if (iRet != 0)
            {
                return sTime;
            }
            SciSys.SYS_TIME sSysTime = sysTimeArr[0];
            if (sSysTime == null)
            {
                return sTime;
            }
            sTime = sSysTime.wYear + "-" + formatDate(sSysTime.ucMonth)
                    + "-" + formatDate(sSysTime.ucDay) + " "
                    + formatDate(sSysTime.ucHour) + ":"
                    + formatDate(sSysTime.ucMinute);

            // Today is formatted with the same "yyyy-MM-dd" layout so the two dates can be
            // compared as text. The "hh" field is 12-hour, but only the part before the space is
            // compared.
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm");
            String sDate = sDateFormat.format(new java.util.Date());
            // The index of the first space in today's text is also used to cut sTime, so the date
            // parts line up as long as both start with a four-digit year and two-digit month and
            // day.
            if (sDate
                    .substring(0, sDate.indexOf(" "))
                    .equals(sTime
                            .substring(0, sDate.indexOf(" "))))
            {
                // Same day: only the "HH:mm" part after the space remains.
                sTime = sTime
                        .substring(sDate.indexOf(" ") + 1,
                                sDate.length());
            }
            else if (sDate
                    .substring(0, sDate.indexOf("-"))
                    .equals(sTime
                            .substring(0, sDate.indexOf("-"))))
            {
                // Same year on another day: everything up to the first dash is dropped, leaving
                // month, day and time.
                sTime = sTime
                    .substring(sTime.indexOf("-") + 1,
                            sTime.length());
            }
            return sTime;
        }

        /**
         * Creates the shared formatter on first use; the Z field gives a numeric offset such as
         * "+0000", and the date uses the JVM default time zone.
         */
        private static synchronized void initGreenWichSDF()
        {
            if (GLOBAL_SDF == null)
            {
                GLOBAL_SDF = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ");
            }
        }

        /**
         * getGreenWichTime
         * 
         * @param tm
         * @return String
         */
        public static synchronized String getGreenWichTime(long tm)
        {
            // The class lock is held across both the lazy creation and the format call, because
            // SimpleDateFormat keeps state during each format.
            initGreenWichSDF();
            return GLOBAL_SDF.format(new Date(tm));
        }

        /**
         * formatDate
         * 
         * @param b
         * @return String
         */
        private static String formatDate(byte b)
        {
            // Zero-pads single digits: 7 becomes "07" and 12 stays "12".
            if (b < 10)
            {
                return "0" + b;
            }
            else
            {
                return "" + b;
            }
        }

    }

    public static final class BitmapUtils
    {
        /**
         * Shadows the outer TAG, so BitmapUtils messages carry this class's simple name.
         */
        private static final String TAG = BitmapUtils.class.getSimpleName();

        /**
         * Longest side, in pixels, that createBitMap and both createBitMapCompressFile methods
         * leave unscaled; larger images are scaled so their longer side comes out near this value.
         */
        private static double DISPLAY_IMAGE_MAX_VALUE = 210;
        /**
         * Extensions matched case-insensitively by isFilePictrue against the text after the last
         * dot.
         */
        private final static String[] picFormats =
                { "bmp", "jpg", "png", "tiff", "gif", "jpeg", "tga", "exif",
                        "fpx", "svg", "psd", "cdr", "pcd", "dxf", "ufo",
                        "eps", "ai", "raw" };

        /**
         * is this file picture
         *
         * @param sFilePath
         * @return
         */
        public static boolean isFilePictrue(String sFilePath)
        {
            // A path with no dot uses the whole string as the suffix, so "jpg" alone counts as a
            // picture while "photo" does not. Null or blank paths are false.
            boolean isPic = false;
            if (sFilePath == null || sFilePath.trim().equals(""))
                return isPic;

            String sSuffix = sFilePath.substring(sFilePath
                    .lastIndexOf(".") + 1);
            for (int i = 0; i < picFormats.length; i++)
            {

                if (picFormats[i].equalsIgnoreCase(sSuffix))
                {
                    isPic = true;
                    break;
                }
            }
            return isPic;
        }

        /**
         * create file path for compress file and create path
         *
         * @param sourceFilePath
         *            original file path
         * @return
         */
        public static String createPreviewImagePath(String sourceFilePath)
        {
            // An empty source is replaced by the current time in milliseconds. The extension after
            // the last dot is replaced by ".jpeg", and the whole source text, directories
            // included, is appended to the compressed folder; existThenRenameFile then picks a
            // free variant. Example: "img.png" gives ".../Compressed/img.jpeg", or "img(1).jpeg"
            // if that name is taken.
            if(TextUtils.isEmpty(sourceFilePath))
            {
               sourceFilePath =  "" + System.currentTimeMillis();
            }
            int index = sourceFilePath.lastIndexOf(".");
            String sName = sourceFilePath;
            if (index > 0)
            {
                sName = sourceFilePath.substring(0, index);
            }
            sName = sName + ".jpeg";

            String sFileName = DEFAULT_COMPRESSED_STORE_PATH + sName;
            // reset file
            File file = new File(DEFAULT_COMPRESSED_STORE_PATH);
            if (!file.exists())
            {
                boolean isSucceed = file.mkdirs();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "createCompressImageFile mkdirs failed");
                }
            }

            return FileUtils.existThenRenameFile(sFileName);

        }

        /**
         * Draws an opaque rounded rectangle with corner radius pixels into a new ARGB_8888 bitmap,
         * then draws the source with SRC_IN, so only pixels inside the rectangle show the image
         * and the corners stay transparent. The source bitmap is not recycled. Any exception,
         * including one from a null bitmap, gives null.
         */
        public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels)
        {
            Bitmap output = null;
            try
            {
                Rect rect = new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight());
                RectF rectF = new RectF(rect);
                Paint paintImage = new Paint();
                output = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Config.ARGB_8888);
                Canvas canvasImage = new Canvas(output);
                paintImage.setAntiAlias(true);
                // Clears the canvas to zero alpha, so the corners outside the rectangle stay
                // transparent after the SRC_IN pass.
                canvasImage.drawARGB(0, 0, 0, 0);
                // Only the alpha of this colour matters; SRC_IN keeps source pixels where the
                // destination is opaque and drops them elsewhere.
                paintImage.setColor(0xff424242);
                canvasImage.drawRoundRect(rectF, pixels, pixels,
                        paintImage);
                paintImage.setXfermode(new PorterDuffXfermode(
                        Mode.SRC_IN));
                canvasImage
                        .drawBitmap(bitmap, rect, rect, paintImage);
            } catch (Exception e)
            {
                LogApi.d(TAG,
                        "getRoundedCornerBitmap caughtexception:"
                                + e.getMessage());
                output = null;
            }
            return output;
        }

        /**
         * When either side is larger than requested, returns the smaller of the rounded height and
         * width ratios, so neither side falls far below the target. Example: 4000x3000 to
         * 1000x1000 gives heightRatio 3 and widthRatio 4, so 3. options must already hold outWidth
         * and outHeight from a bounds-only decode. The decoder may round the value down to a power
         * of two.
         */
        public static int calculateInSampleSize(
                BitmapFactory.Options options, int reqWidth, int reqHeight)
        {
            // 源图片的高度和宽度
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (reqHeight < height || reqWidth < width)
            {
                // 计算出实际宽高和目标宽高的比率
                final int heightRatio = Math.round((float) height
                        / (float) reqHeight);
                final int widthRatio = Math.round((float) width
                        / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio
                        : widthRatio;
            }
            return inSampleSize;
        }

        /**
         * Decodes bounds only first. An image whose longer side is at most DISPLAY_IMAGE_MAX_VALUE
         * is decoded in full; a larger one goes through zoomImage to a longer side near 210.
         * Returns null for an unreadable path, non-positive sizes, out-of-memory or a missing
         * file.
         */
        public static Bitmap createBitMap(final Context ctx,
                String picturePath)
        {
            BitmapFactory.Options opts = getBitmapOptions(picturePath);

            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            Bitmap thumbnail = null;
            int maxValue = srcWidth > srcHeight ? srcWidth : srcHeight;
            LogApi.d(TAG, "createBitMap image size:" + srcWidth + "*"
                    + srcHeight + " picturePath = " + picturePath);
            if (srcWidth > 0 && srcHeight > 0)
            {
                if (maxValue <= DISPLAY_IMAGE_MAX_VALUE)
                {
                    FileInputStream fis = null;
                    try
                    {
                        // Bounds-only mode has to be switched off again, or decodeStream would
                        // return no bitmap.
                        opts.inJustDecodeBounds = false;
                        fis = SysApi.getFileInputStream(picturePath);
                        thumbnail = BitmapFactory.decodeStream(fis, null, opts);
                        LogApi.d(TAG, "createBitMap bitmap "  + thumbnail);
                    } catch (OutOfMemoryError e)
                    {
                        LogApi.e(TAG, "createBitMap OutOfMemoryError Exception " + e.getMessage());
                    } catch (FileNotFoundException e)
                    {
                        LogApi.e(TAG, "createBitMap FileNotFoundException Exception " + e.getMessage());
                    } finally
                    {
                        if (fis != null)
                        {
                            try
                            {
                                fis.close();
                            } catch (Exception e)
                            {
                                LogApi.e(TAG, "createBitMap Exception " + e.getMessage());
                            }
                        }
                        fis = null;
                    }

                }
                else
                {
                    // The factor comes from the longer side: for 840x420 it is 210 / 840 = 0.25,
                    // giving a 210x105 target. Equal sides take the height branch, which yields
                    // the same factor.
                    double iScale = 1;
                    if(srcWidth > srcHeight) {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcWidth;
                    } else {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcHeight;
                    }
                    thumbnail = zoomImage(ctx, picturePath,
                            (int) (srcWidth * iScale), (int) (srcHeight * iScale));
                }
            }
            return thumbnail;
        }

        /**
         * A bounds-only decode fills outWidth and outHeight without allocating pixels. For an
         * empty path or an undecodable file they stay non-positive, which callers read as no image
         * through their size > 0 checks.
         */
        private static Options getBitmapOptions(String pcFilePath)
        {
            Options opts = new Options();
            opts.inJustDecodeBounds = true;
            if (!TextUtils.isEmpty(pcFilePath))
            {
                BitmapFactory.decodeFile(pcFilePath, opts);
            }
            return opts;
        }

        /**
         * Two-step scaling: a subsampled decode using calculateInSampleSize, then the private
         * overload scales to exactly newWidth x newHeight. After the full decode, opts.outWidth
         * and outHeight hold the decoded, already subsampled size, so the second step scales from
         * the bitmap's real dimensions.
         */
        public static Bitmap zoomImage(Context ctx, String path,
                int newWidth, int newHeight)
        {
            LogApi.d(TAG, "access zoomImage path: " + path);

            Bitmap bit = null;
            Options opts = new Options();
            FileInputStream fis = null;
            try
            {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, newWidth,
                        newHeight);
                fis = SysApi.getFileInputStream(path);
                bit = BitmapFactory.decodeStream(fis, null, opts);
            } catch (OutOfMemoryError e)
            {
                LogApi.e(TAG, "zoomImage OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e)
            {
                LogApi.e(TAG, "zoomImage FileNotFoundException Exception " + e.getMessage());
            } finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    } catch (Exception e)
                    {
                        LogApi.e(TAG, "zoomImage Exception " + e.getMessage());
                    }
                }
                fis = null;
            }

            // A failed decode returns null directly; otherwise the private overload recycles bit,
            // and the caller only gets the newly decoded bitmap.
            return null != bit ? zoomImage(ctx, bit, newWidth,
                    newHeight, opts.outWidth, opts.outHeight) : bit;
        }

        /**
         * Scales bitmapOrg with a Matrix, writes the result as a quality-100 JPEG to a temp file
         * in the external cache directory, recycles both bitmaps, then decodes the file into a new
         * bitmap and deletes the file. Once past the cache-directory check, bitmapOrg is always
         * recycled, so callers must not use it afterwards.
         */
        private static Bitmap zoomImage(Context ctx, Bitmap bitmapOrg,
                int newWidth, int newHeight, int srcWidth, int srcHeight)
        {

            // Example: srcWidth 420 with newWidth 210 gives scaleWidth 0.5; each axis is scaled on
            // its own, so the aspect ratio follows the requested size.
            float scaleWidth = ((float) newWidth) / srcWidth;
            float scaleHeight = ((float) newHeight) / srcHeight;

            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建新的图片
            Bitmap resizedBitmap = null;
            OutputStream os = null;

            // With no external cache directory there is nowhere to write the temp file, so the
            // method returns null early and leaves bitmapOrg unrecycled.
            File file = ctx.getExternalCacheDir();
            if (file == null)
            {
                LogApi.e(TAG,
                        "zoomImage(), getExternalCacheDir() return null.");
                return null;
            }
            // The temp name is "temp" followed by the current time in milliseconds, inside the
            // cache directory.
            String tempfileName = file.getAbsolutePath() + File.separator
                    + "temp" + System.currentTimeMillis();
            LogApi.d(TAG, "zoomImage()  newWidth = " + newWidth
                    + ",newHeight = " + newHeight + ",tempFile:"
                    + tempfileName);
            try
            {
                resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                        srcWidth, srcHeight, matrix, true);
                File destFile = new File(tempfileName);
                if (!destFile.getParentFile().exists())
                {
                    boolean isSucceed = destFile.getParentFile().mkdirs();
                    if(!isSucceed)
                    {
                        LogApi.e(TAG, "zoomImage mkdirs failed");
                    }
                }
                os = new FileOutputStream(destFile);
                resizedBitmap.compress(CompressFormat.JPEG, 100, os);
                os.flush();
                LogApi.d(TAG, "zoomImage() end w = "
                        + resizedBitmap.getWidth() + " h = "
                        + resizedBitmap.getHeight());
            } catch (OutOfMemoryError e)
            {
                LogApi.e(TAG,
                        "zoomImage() createBitmap:" + e.getMessage()); // 捕获错误
            } catch (Exception e)
            {
                LogApi.e(TAG, "zoomImage() createBitmap exception ");
            } finally
            {
                // Both bitmaps are recycled whether or not the JPEG write succeeded; the decode
                // below reads only the file.
                if (resizedBitmap != null)
                    resizedBitmap.recycle();
                if (bitmapOrg != null)
                    bitmapOrg.recycle();
                if (os != null)
                {
                    try
                    {
                        os.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "os close exception:"+ e.getMessage());
                    }
                }
                resizedBitmap = null;
                bitmapOrg = null;
                os = null;

            }
            // If the write failed, decoding yields null or FileNotFoundException, which is logged;
            // the temp file is deleted in every case, and deleteFile only logs when it is missing.
            Bitmap bit = null;
            FileInputStream fis = null;
            try
            {
                fis = SysApi.getFileInputStream(tempfileName);
                bit = BitmapFactory.decodeStream(fis);

            } catch (OutOfMemoryError e)
            {
                LogApi.e(TAG, "zoomImage2 OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e)
            {
                LogApi.e(TAG, "zoomImage2 FileNotFoundException Exception " + e.getMessage());
            } finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    } catch (Exception e)
                    {
                        LogApi.e(TAG, "zoomImage2 Exception " + e.getMessage());
                    }
                }
                fis = null;
                FileUtils.deleteFile(tempfileName);

            }
            return bit;
        }

        /**
         * Same two-step decode as zoomImage, but the scaled image is written to pathNew at JPEG
         * quality mode instead of being returned. Returns 1 when the source cannot be decoded,
         * otherwise the private overload's 0; write errors there are only logged.
         */
        public static int zoomImage2Path(Context ctx, String path,
                int newWidth, int newHeight, String pathNew, int mode)
        {

            LogApi.d(TAG, "zoomImage2Path newWidth = " + newWidth
                    + ", newHeight = " + newHeight + ", path = " + path);

            Bitmap bit = null;
            Options opts = new Options();
            FileInputStream fis = null;
            try
            {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = calculateInSampleSize(opts, newWidth,
                        newHeight);
                LogApi.d(TAG, "zoomImage2Path opts.inSampleSize = "
                        + opts.inSampleSize);
                fis = SysApi.getFileInputStream(path);
                bit = BitmapFactory.decodeStream(fis, null, opts);
            } catch (OutOfMemoryError e)
            {
                LogApi.e(TAG, "zoomImage2Path OutOfMemoryError Exception " + e.getMessage());
            } catch (FileNotFoundException e)
            {
                LogApi.e(TAG, "zoomImage2Path FileNotFoundException Exception " + e.getMessage());
            } finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    } catch (Exception e)
                    {
                        LogApi.e(TAG, "zoomImage2Path Exception " + e.getMessage());
                    }
                }
                fis = null;
            }
            int ret = 1;
            if (bit == null)
            {
                return 1;
            }
            else
            {
                LogApi.d(TAG, "zoomImage2Path newWidth = " + newWidth
                    + "newHeight=" + newHeight + "srcWidth="
                    + opts.outWidth + "srcHeight=" + opts.outHeight);
                ret = zoomImage2Path(ctx, bit, newWidth, newHeight,
                    opts.outWidth, opts.outHeight, pathNew, mode);
            }
            return ret;
        }

        /**
         * mode is the JPEG quality, 0 to 100. Creates missing parent directories, writes the file,
         * and recycles both the input and the scaled bitmap in finally. A null path makes new File
         * throw NullPointerException, which the generic catch logs.
         */
        private static int zoomImage2Path(Context ctx,
                Bitmap bitmapOrg, int newWidth, int newHeight,
                int srcWidth, int srcHeight, String path, int mode)
        {
            float scaleWidth = ((float) newWidth) / srcWidth;
            float scaleHeight = ((float) newHeight) / srcHeight;

            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            LogApi.d(TAG,
                    "zoomImage2Path scaleWidth=" + scaleWidth
                            + "scaleHeight=" + scaleHeight);
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建新的图片
            Bitmap resizedBitmap = null;
            OutputStream os = null;
            String tempfileName = path;

            try
            {
                resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                        srcWidth, srcHeight, matrix, true);
                LogApi.d(TAG,
                        "zoomImage2Path resizedBitmap.getWidth = "
                                + resizedBitmap.getWidth()
                                + "resizedBitmap.getHeight = "
                                + resizedBitmap.getHeight());
                File destFile = new File(tempfileName);
                if (!destFile.getParentFile().exists())
                {
                    boolean isSucceed = destFile.getParentFile().mkdirs();
                    if(!isSucceed)
                    {
                        LogApi.e(TAG, "zoomImage2Path mkdirs failed");
                    }
                }
                os = new FileOutputStream(destFile);
                resizedBitmap.compress(CompressFormat.JPEG, mode, os);
                os.flush();
            } catch (OutOfMemoryError e)
            {
                LogApi.e(TAG, "zoomImage2Path() createBitmap:" + e.getMessage()); // 捕获错误
            } catch (Exception e)
            {
                LogApi.e(TAG, "zoomImage2Path() createBitmap exception ");
            } finally
            {
                if (resizedBitmap != null)
                    resizedBitmap.recycle();
                if (bitmapOrg != null)
                    bitmapOrg.recycle();
                if (os != null)
                {
                    try
                    {
                        os.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "os close exception:"+e.getMessage());
                    }
                }
                resizedBitmap = null;
                bitmapOrg = null;
                os = null;

            }

            return 0;
        }

        /**
         * Returns the original path for an image whose longer side is at most 210, a new
         * quality-30 JPEG in the compressed folder for a larger one, and null when the size is
         * unknown or decoding fails. When getCompressImageFile finds no storage with free space it
         * yields null, and null is returned here as well.
         */
        public static String createBitMapCompressFile(final Context ctx,
                String picturePath)
        {
            LogApi.d(TAG,
                    "createBitMapCompressFile, big image picturePath = "
                            + picturePath);
            Options opts = getBitmapOptions(picturePath);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            int maxValue = srcWidth > srcHeight ? srcWidth : srcHeight;
            LogApi.d(TAG, "createBitMapCompressFile image size:" + srcWidth
                    + "*" + srcHeight);
            String newPath = null;
            if (srcWidth > 0 && srcHeight > 0)
            {
                if (maxValue <= DISPLAY_IMAGE_MAX_VALUE)
                {
                    newPath = picturePath;
                }
                else
                {
                    double iScale = 1;
                    int iRet = 1;
                    if(srcWidth > srcHeight) {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcWidth;
                    } else {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcHeight;
                    }
                    // The target name is chosen to be free before scaling starts, and
                    // zoomImage2Path then writes to it.
                    newPath = getCompressImageFile(picturePath);
                    iRet = zoomImage2Path(ctx, picturePath, (int) (srcWidth * iScale),
                            (int) (srcHeight * iScale), newPath, 30);
                    // Code 1 means the source could not be decoded, so no file was written and the
                    // path is cleared to null.
                    if(1 ==iRet)
                    {
                        newPath = null;
                    }
                }
            }
            return newPath;
        }

        /**
         * Bitmap variant: a small bitmap is compressed as it is, while a larger one is first
         * scaled by the private zoomImage, which recycles the caller's bitmap. The result is
         * written at quality 60 under a name derived from filepath. A zero-size bitmap or a failed
         * scale gives null.
         */
        public static String createBitMapCompressFile(final Context ctx,
                Bitmap bitmap, String filepath)
        {
            LogApi.d(TAG,
                    "createBitMapCompressFile() bitmap:" + bitmap);
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            Bitmap thumbnail = null;
            int maxValue = srcWidth > srcHeight ? srcWidth : srcHeight;
            LogApi.d(TAG, "createBitMapCompressFile image size:" + srcWidth
                    + "*" + srcHeight);
            String newPath = null;
            if (srcWidth > 0 && srcHeight > 0)
            {
                boolean bMaxValue = maxValue <= DISPLAY_IMAGE_MAX_VALUE;
                if (bMaxValue)
                {
                    thumbnail = bitmap;
                }
                else
                {
                    double iScale = 1;
                    if(srcWidth > srcHeight) {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcWidth;
                    } else {
                        iScale = (float) DISPLAY_IMAGE_MAX_VALUE / (float)srcHeight;
                    }
                    thumbnail = zoomImage(ctx, bitmap,
                            (int) (srcWidth * iScale), (int) (srcHeight * iScale), srcWidth, srcHeight);
                }

                if (thumbnail != null)
                {
                    // Quality 60 here, against 30 in the path-based variant and 100 for the temp
                    // round trip inside zoomImage.
                    int iquality = 60;
                    newPath = createCompressImageFile(filepath,
                            thumbnail, iquality);
                }

            }
            return newPath;
        }

        /**
         * create the compressed image file
         *
         * @param sOrignalImagePath
         *            original image file
         * @param compressedBitmap
         *            compressed bitmap of file
         * @return
         */
        private static String createCompressImageFile(
                String sOrignalImagePath,
                Bitmap compressedBitmap, int iQuality)
        {
            // Returns the new file name only after compress and flush succeed; when the bitmap is
            // already recycled or writing throws, it returns the original path instead.
            String sCompressedFilePath = sOrignalImagePath;
            OutputStream os = null;
            String sFileName = getCompressImageFile(sOrignalImagePath);
            File destFile = new File(sFileName);
            if (!destFile.getParentFile().exists())
            {
                boolean isSucceed = destFile.getParentFile().mkdirs();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "createCompressImageFile mkdirs failed");
                }
            }
            try
            {
                os = new FileOutputStream(destFile);
                // A recycled bitmap cannot be compressed, so the stream is closed and the original
                // path is returned.
                if (compressedBitmap.isRecycled())
                {
                    try
                    {
                        os.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                    LogApi.d(TAG,
                            "createCompressImageFile(), compress else path:"
                                    + sOrignalImagePath);
                    return sCompressedFilePath;
                }
                else
                {
                    compressedBitmap.compress(CompressFormat.JPEG,
                            iQuality, os);
                    os.flush();
                }

                // The stream is closed here and again in finally; a second close on a
                // FileOutputStream has no further effect.
                if (os != null)
                {
                    try
                    {
                        os.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                }
                LogApi.d(TAG,
                        "createCompressImageFile() small compressed image:"
                                + sFileName);
                return sFileName;
            } catch (Exception e)
            {
                LogApi.e(TAG, "output file stream exception:"
                        + e.getMessage());
            } finally
            {
                if (os != null)
                {
                    try
                    {
                        os.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "os close exception:" + e.getMessage());
                    }
                }
                os = null;
            }
            return sCompressedFilePath;
        }

        /**
         * Takes only the file name from originalPath, replaces its extension with ".jpeg", places
         * it in the compressed folder and lets existThenRenameFile find a free variant. Example:
         * "/a/b/pic.png" gives ".../Compressed/pic.jpeg", or "pic(1).jpeg" if that exists. Returns
         * null when isExistSDCard reports no free space on any checked storage.
         */
        private static String getCompressImageFile(String originalPath)
        {
            if (!FileUtils.isExistSDCard())
            {
                LogApi.d(TAG,
                        "getCompressImageFile(), not compress,quality:has no sdcard");
                return null;
            }
            int index = originalPath.lastIndexOf(File.separator);
            String sName = (index == -1) ? originalPath : originalPath
                    .substring(index + 1);
            // index > 0 keeps a name that starts with a dot whole, so ".hidden" becomes
            // ".hidden.jpeg".
            index = sName.lastIndexOf(".");
            if (index > 0)
            {
                sName = sName.substring(0, index);
            }
            sName = sName + ".jpeg";
            String sFileName = DEFAULT_COMPRESSED_STORE_PATH + sName;

            String sAvailableFilePath = FileUtils
                    .existThenRenameFile(sFileName);
            LogApi.d(TAG, "getCompressImageFile() fileName = " + sFileName
                    + " newName = " + sAvailableFilePath);

            return sAvailableFilePath;
        }

    }

    public static final class NetUtils
    {
        private static final String TAG = NetUtils.class.getSimpleName();
        /**
         * NETWORK_TYPE
         */
        public static final int NETWORK_TYPE_WIFI = 1;
        /**
         * Codes returned by getNetworkType; they are this class's own numbering, not
         * ConnectivityManager or TelephonyManager constants.
         */
        public static final int NETWORK_TYPE_3G = 2;
        public static final int NETWORK_TYPE_2G = 3;
        public static final int NETWORK_TYPE_UNKNOWN = 4;
        public static final int NETWORK_TYPE_4G = 5;
        /**
         * Preferred-APN row of the telephony carriers provider, read by getAPN; any failure there
         * yields an empty APN.
         */
        private static final Uri apnUri = Uri
                .parse("content://telephony/carriers/preferapn");
        /**
         * Compared with getSubtype() in notifyNetConnect on API level 11 and later.
         */
        private static int NETWORK_TYPE_LTE = 13;
        /**
         * Changed only by setUseEthernet. When true, getIP skips the Wi-Fi address, netConnect
         * takes its Ethernet branch unless broadcast mode is asked for, notifyNetConnect sends
         * nothing for non-mobile types below 9, and notifyNetDisconnect stays silent while
         * isEtherNetConnected is true.
         */
        private static boolean bIsUseEthernet = false;

        /**
         * Compared with the seconds argument of the DNS setters before the *1000 conversion, so
         * the largest value sent is 10000 * 1000 = 10,000,000 ms.
         */
        private static long MAX_TIME_LEN = 10 * 1000;
        /**
         * Capacity of the IPv6 candidate array in getIP.
         */
        private static int MAX_IP_LEN = 64;

        /**
         * Codes for SciCfg.setUseNetType; setUseEthernet sends the Ethernet code and
         * isEtherNetConnected sends the PPPoE code.
         */
        private static int USE_NET_ALL = 0;
        private static int USE_NET_TYPE_WIFI = 1;
        private static int USE_NET_TYPE_ETHERNET = 2;
        private static int USE_NET_TYPE_BLUETOOTH = 3;
        private static int USE_NET_TYPE_PPPOE = 4;

        public static String getIP(Context ctx)
        {
            String sIP = "0.0.0.0";
            String[] stripv6addr = new String[MAX_IP_LEN];
            int ipv6num = 0;

            if (null == ctx)
            {
                return sIP;
            }
            else if (SysApi.getIpv6Scene())
            {
                ConnectivityManager cm = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> cmClass = cm.getClass();
                // 利用反射机制获取LinkProperties 对象
                try
                {
                    Method getActiveLinkPropertiesMethod = cmClass
                            .getMethod("getActiveLinkProperties");
                    Object prop = getActiveLinkPropertiesMethod
                            .invoke(cm);
                    if (null == prop)
                    {
                        return sIP;
                    }

                    Class<?> propClass = Class
                            .forName("android.net.LinkProperties");
                    Method getAddressesMethod = propClass
                            .getMethod("getAddresses");
                    Collection<InetAddress> addrlist = (Collection<InetAddress>) getAddressesMethod
                            .invoke(prop);

                    Iterator<InetAddress> iter = addrlist.iterator();
                    while (iter.hasNext())
                    {
                        InetAddress address = iter.next();
                        if (address instanceof Inet6Address)
                        {
                            // Link-local addresses are skipped by a plain text check for "fe80" in
                            // either case, so any address string containing it is left out.
                            String ipv6tmpaddr = address.getHostAddress();
                            //请求的ip地址不携带链路本地地址信息fe80
                            if ((ipv6tmpaddr.indexOf("fe80") > -1)
                                || (ipv6tmpaddr.indexOf("FE80") > -1))
                            {
                                continue;
                            }

                            stripv6addr[ipv6num] = ipv6tmpaddr;
                            LogApi.d(TAG,
                                    "getIP() " + stripv6addr[ipv6num]);
                            ++ipv6num;
                        }
                    }

                    // Only the first collected address is handed to SciCfg; the rest are only
                    // logged.
                    if (!TextUtils.isEmpty(stripv6addr[0]))
                    {
                        LogApi.d(TAG, "getIP() " + stripv6addr[0]);
                        SysApi.SetIpAddress(stripv6addr[0]);
                    }

                    sIP = SysApi.getLocalIP();
                    if (null == sIP)
                    {
                        sIP = "0.0.0.0";
                    }
                } catch (Exception e)
                {
                    LogApi.e(TAG, "getActiveLinkProperties exception:"
                            + e.getMessage());
                }
            }
            else
            {
                // IPv4 path: SetIpType(0) is sent before any address lookup.
                SysApi.SetIpType(0);
                // 获取wifi服务
                WifiManager wifiManager = (WifiManager) ctx
                        .getSystemService("wifi");
                // 判断wifi是否开启
                if ((wifiManager != null && wifiManager.isWifiEnabled()) && (!bIsUseEthernet))
                {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (null == wifiInfo)
                    {
                        sIP = "0.0.0.0";
                    }
                    else
                    {
                        return Formatter.formatIpAddress(wifiInfo
                                .getIpAddress());
                    }
                }
                else
                { // 利用反射机制获取LinkProperties 对象
                    ConnectivityManager cm = (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class<?> cmClass = cm.getClass();
                    try
                    {
                        Method getActiveLinkPropertiesMethod = cmClass
                                .getMethod("getActiveLinkProperties");
                        Object prop = getActiveLinkPropertiesMethod
                                .invoke(cm);
                        if (null == prop)
                        {
                            return sIP;
                        }

                        Class<?> propClass = Class
                                .forName("android.net.LinkProperties");
                        Method getAddressesMethod = propClass
                                .getMethod("getAddresses");
                        Collection<InetAddress> addrlist = (Collection<InetAddress>) getAddressesMethod
                                .invoke(prop);

                        Iterator<InetAddress> iter = addrlist.iterator();

                        InetAddress address;
                        while (iter.hasNext())
                        {
                            address = iter.next();
                            if (address instanceof Inet4Address)
                            {
                                return address.getHostAddress();
                            }
                        }

                    } catch (Exception e)
                    {
                        LogApi.e(TAG,
                                "getActiveLinkProperties exception:"
                                        + e.getMessage());
                    }

                }

            }
            return sIP;
        }

        /**
         * get the apn
         * 
         * @param ctx
         *            The ctx
         * @return String
         */
        private static String getAPN(Context ctx)
        {
            // Reads the "apn" column of the first preferred-APN row. No row, no such column, a
            // null cursor (its NullPointerException is caught) or a query error all give "".
            if(null == ctx)
            {
                return "";
            }
            Cursor c = null;
            String apn = "";
            try
            {
                c = ctx.getContentResolver()
                        .query(apnUri, null, null, null, null);
                if (c.moveToFirst())
                {
                    int index = c.getColumnIndex("apn");
                    if (index >= 0)
                    {
                        apn = c.getString(index);
                    }
                }
            } catch (Exception e)
            {
                LogApi.e(TAG, "getAPN:catch exception:" + e.getMessage());
            } finally
            {
                if (c != null)
                {
                    c.close();
                    c = null;
                }
            }
            return apn;
        }

        /**
         * get the wifi ssid
         * 
         * @param ctx
         *            The mContext
         * @return String
         */

        private static String getWifiSSID(Context ctx)
        {
            // Returns the SSID exactly as WifiInfo.getSSID reports it; null when no connection
            // info exists or any call throws.
            String wifiSSID;
            try
            {
                WifiManager mWifiManager = (WifiManager) ctx
                        .getSystemService(Context.WIFI_SERVICE);
                if (mWifiManager.getConnectionInfo() != null)
                {
                    wifiSSID = mWifiManager.getConnectionInfo()
                            .getSSID();
                }
                else
                {
                    wifiSSID = null;
                }
                if (wifiSSID == null)
                    wifiSSID = null;
            } catch (Exception e)
            {
                LogApi.d(TAG,
                        "getWifiSSID(),get wifi ssid is error.");
                wifiSSID = null;
            }
            return wifiSSID;

        }

        /**
         * get the active networkInfo
         * 
         * @param ctx
         *            The ctx
         * @return NetworkInfo
         */
        private static NetworkInfo getActiveNetworkInfo(Context ctx)
        {
            // Null for a null context, a missing ConnectivityManager or no active network; callers
            // check for null before use.
            NetworkInfo activeNetworkInfo = null;
            if (ctx == null)
            {
                return activeNetworkInfo;
            }
            ConnectivityManager connect = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect == null)
            {
                return activeNetworkInfo;
            }
            activeNetworkInfo = connect.getActiveNetworkInfo();

            return activeNetworkInfo;
        }

        /**
         * Walks every network the ConnectivityManager lists and returns true for the first
         * connected one that is Ethernet or of a type not named in the switch; for the latter it
         * also sets the PPPoE net type in SciCfg. When only mobile, Wi-Fi, WiMAX, Bluetooth or
         * dummy networks are connected, the answer is false.
         */
        public static boolean isEtherNetConnected(Context ctx)
        {
            if (ctx == null)
            {
                return false;
            }
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null)
            {
                return false;
            }

            NetworkInfo[] allInfos = mConnectivityManager.getAllNetworkInfo();
            if (allInfos != null)
            {
                for (int i = 0; i < allInfos.length; i++)
                {

                    // 获取连接的网络类型及状态
                    if (allInfos[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        NetworkInfo netWorkInfo = allInfos[i];
                        int iType = netWorkInfo.getType();
                        switch (iType)
                        {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_DUMMY:
                            break;

                        case ConnectivityManager.TYPE_ETHERNET:
                            return true;
                        default:
                            // any other connected type is treated as PPPoE
                            LogApi.d(TAG,
                                    "isEtherNetConnected ,type["
                                            + iType + "].");
                            SciCfg.setUseNetType(USE_NET_TYPE_PPPOE);
                            return true;
                        }

                    }
                }
            }
            return false;
        }

        public static void netConnect(Context ctx, boolean bIsUseNetBroadCast)
        {
            if (ctx == null)
            {
                return;
            }
            if ((bIsUseNetBroadCast) || (!bIsUseEthernet))
            {
                notifyNetConnect(ctx);
            }
            else
            {
                if (isEtherNetConnected(ctx))
                {
                    _LoginApi.getDnsServers(ctx);
                    String szIPAddress = "0.0.0.0";
                    SciSys.notifyNetConnect(1, szIPAddress, "null",
                            null);
                }
            }
        }

        /**
         * Stores the flag and sends USE_NET_TYPE_ETHERNET to SciCfg on every call, whatever the
         * flag value.
         */
        public static void setUseEthernet(boolean UseEthernet)
        {
            LogApi.d(TAG, "setUseEthernet() UseEthernet:"
                    + UseEthernet);
            bIsUseEthernet = UseEthernet;
            SciCfg.setUseNetType(USE_NET_TYPE_ETHERNET);
        }

        public static boolean isUseEthernet()
        {
            return bIsUseEthernet;
        }

        /**
         * Reports the active network to SciSys with a code chosen by type. Mobile types send the
         * IP and APN: code 8 for the four subtypes listed, 20 with the SSID "LTE" for the LTE
         * subtype, and 5 otherwise. Other types send the IP and Wi-Fi SSID with code 1, unless
         * Ethernet mode is on and the type is below 9. An absent or unavailable network sends
         * nothing; DNS servers are refreshed before any report.
         */
        public static void notifyNetConnect(Context ctx)
        {
            if (ctx == null)
            {
               return;
            }
            NetworkInfo networkInfo = getActiveNetworkInfo(ctx);
            if (networkInfo == null || !networkInfo.isAvailable())
            {
               return;
            }
            
            int iType = 0;
            String szWifiSSID = null;
            String szAPN = null;
            _LoginApi.getDnsServers(ctx);
            iType = networkInfo.getType();
            switch (iType)
            {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                String szIPAddress = getIP(ctx);
                szAPN = getAPN(ctx);
                int iSubType = networkInfo.getSubtype();
                switch (iSubType)
                {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                {
                    SciSys.notifyNetConnect(8, szIPAddress, null,
                            szAPN);
                    break;
                }
                default:
                    boolean isLTE = false;
                    // Before API level 11 the LTE test compares the subtype with 0 instead of
                    // NETWORK_TYPE_LTE.
                    if(Build.VERSION.SDK_INT >= 11)
                    {
                        isLTE = (networkInfo.getSubtype() == NETWORK_TYPE_LTE);
                    }
                    else
                    {
                        isLTE = (networkInfo.getSubtype() == 0);
                    }
                    if (isLTE)
                    {
                        szWifiSSID = "LTE";
                        SciSys.notifyNetConnect(20, szIPAddress,
                                szWifiSSID, szAPN);
                    }
                    else
                    {
                        SciSys.notifyNetConnect(5, szIPAddress, null,
                                szAPN);
                    }
                    break;
                }

                break;
            default:
            {
                if (iType < 9 && bIsUseEthernet)
                {
                    LogApi.i(TAG,
                            "notifyNetConnect  use Ethernet type:"
                                    + iType);
                    break;
                }
                // szIPAddress was declared in the mobile case; Java scopes it to the whole switch
                // block, so it can be assigned here.
                szIPAddress = getIP(ctx);
                szWifiSSID = getWifiSSID(ctx);
                SciSys.notifyNetConnect(1, szIPAddress, szWifiSSID,
                        null);
            }
                break;
            }
        }

        /**
         * In Ethernet mode a disconnect is not passed on while isEtherNetConnected reports a
         * connection; that check can also set the PPPoE net type in SciCfg. In all other cases
         * SciSys is told the network is gone.
         */
        public static void notifyNetDisconnect(Context ctx)
        {
            if (bIsUseEthernet)
            {
                if (isEtherNetConnected(ctx))
                {
                    LogApi.i(TAG,
                            "notifyNetDisconnect Ethernet is available:");

                    return;
                }
            }
            SciSys.notifyNetDisconnect();
        }

        /**
         * getNetworkType
         * get context's networkType,include 1 for wifi,2 for 3G,3 for 2G,
         * 4 for unknown,5 for 4G
         * 
         * @param ctx
         *            The context
         * @return int
         */
        public static int getNetworkType(Context ctx)
        {
            // Needs an active network, then classifies by the type-1 and type-0 network infos. A
            // connected type-1 network gives WIFI. A connected type-0 network gives 4G for LTE, 3G
            // for subtypes from UMTS upward except CDMA, and 2G otherwise, such as EDGE. Any other
            // active network also reports WIFI. With no context, manager or active network the
            // result is UNKNOWN.
            int iNetType = NETWORK_TYPE_UNKNOWN;
            if (ctx == null)
            {
                return iNetType;
            }
            ConnectivityManager connect = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect == null)
            {
                return iNetType;
            }
            NetworkInfo curInfo = connect.getActiveNetworkInfo();
            if (curInfo == null)
            {
                return iNetType;
            }
            NetworkInfo wifiInfo = connect.getNetworkInfo(1);
            NetworkInfo mobileInfo = connect.getNetworkInfo(0);
            if (wifiInfo != null
                    && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                iNetType = NETWORK_TYPE_WIFI;
            }
            else if (mobileInfo != null
                    && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                int iState = mobileInfo.getSubtype();
                if (iState >= TelephonyManager.NETWORK_TYPE_UMTS
                        && iState != TelephonyManager.NETWORK_TYPE_CDMA)
                {
                    if (iState == TelephonyManager.NETWORK_TYPE_LTE)
                    {
                        iNetType = NETWORK_TYPE_4G;
                    }
                    else
                    {
                        iNetType = NETWORK_TYPE_3G;
                    }

                }
                else
                {
                    iNetType = NETWORK_TYPE_2G;
                }
            }
            else
            {
                iNetType = NETWORK_TYPE_WIFI;
            }

            return iNetType;

        }

        /**
         * True only when an active network exists, is available, and has a non-empty type name
         * other than "UNKNOW" in any letter case.
         */
        public static boolean isNetworkAvailable(Context ctx)
        {
            NetworkInfo networkInfo = getActiveNetworkInfo(ctx);
            boolean networkAvailable = false;
            if (networkInfo != null)
            {
                LogApi.d(TAG,
                        "isNetworkAvailable(), networkInfo.getTypeName = "
                                + networkInfo.getTypeName());
                networkAvailable = networkInfo.isAvailable()
                        && !TextUtils.isEmpty(networkInfo.getTypeName())
                        && !"UNKNOW".equalsIgnoreCase(networkInfo
                                .getTypeName());
            }
            return networkAvailable;

        }
        
        /**
         * Takes seconds, caps them at MAX_TIME_LEN, then converts to milliseconds: 5 becomes 5000,
         * and 20000 is capped to 10000 and becomes 10,000,000. Values at or below the cap, zero
         * and negatives included, only get the conversion.
         */
        public static int setDnsQryOnceTimeLen(long iTimeLen)
        {
            LogApi.d(TAG, "setDnsQryOnceTimeLen timeLen = "+iTimeLen+"s.");
            long tmpTimeLen = (iTimeLen > MAX_TIME_LEN) ? MAX_TIME_LEN : iTimeLen;
            //the time form s to ms
            tmpTimeLen = tmpTimeLen * 1000;
            return SciCfg.setDnsQryOnceTimeLen(tmpTimeLen);
        }

        /**
         * Same capping and seconds-to-milliseconds conversion as setDnsQryOnceTimeLen, for the
         * total DNS query time.
         */
        public static int setDnsTotalQryTimeLen(long iTimeLen)
        {
            LogApi.d(TAG, "setDnsTotalQryTimeLen timeLen = "+iTimeLen+"s.");
            long tmpTimeLen = (iTimeLen > MAX_TIME_LEN) ? MAX_TIME_LEN : iTimeLen;
            //the time form s to ms
            tmpTimeLen = tmpTimeLen * 1000;
            return SciCfg.setDnsTotalQryTimeLen(tmpTimeLen);
        }
    }
    
    /**
     * A one-shot wakeup alarm that re-arms itself: startKeepAlive registers a receiver for
     * "<package>.KEEPALIVE" and sets the first alarm, each broadcast calls SciSys.keepAlive and
     * arms the next one, and stopKeepAlive cancels the alarm and unregisters the receiver. The
     * static receiver acts as the started flag, so at most one chain runs per process.
     */
    public static final class KeepAlive
    {
        /**
         * Non-null exactly between startKeepAlive and stopKeepAlive; it is the guard that makes
         * repeated start or stop calls do nothing.
         */
        private static KeepAliveBrdReceiver mKeepAliveBroadcastReceiver = null;
        /**
         * Created once and cached, so the alarm armed by setAlarm and the one cancelled by
         * resetAlarm are the same.
         */
        private static PendingIntent pendingIntent = null;
        private final static String BROADCAST_KEEPALIVE = ".KEEPALIVE";
        
        /**
         * Default interval of four minutes, stored in milliseconds.
         */
        private static long KeepAliveInterval = 4 * 60 * 1000; /* default interval */
        /**
         * Takes seconds and stores milliseconds, so 300 becomes 300000. An alarm already armed is
         * not touched; the new interval applies when the next broadcast re-arms it or on the next
         * startKeepAlive.
         */
        public static void setKeepAlive(long intervalInS){
            LogApi.d(TAG, "resetKeepAlive interval(s):" + intervalInS);
            KeepAliveInterval = intervalInS * 1000;
            LogApi.d(TAG, "resetKeepAlive KeepAliveInterval(ms):" + KeepAliveInterval);
        }
        
        /**
         * Does nothing if already started. The receiver is registered on ctx, so stopKeepAlive
         * must be given the same context for unregisterReceiver to accept it. The first alarm
         * fires KeepAliveInterval after the current elapsed time.
         */
        public static void startKeepAlive(final Context ctx) {
            if ((mKeepAliveBroadcastReceiver == null)) {
                LogApi.d(TAG, "startKeepAlive interval(ms):" + KeepAliveInterval);
                mKeepAliveBroadcastReceiver = new KeepAliveBrdReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ctx.getPackageName() + BROADCAST_KEEPALIVE);
                ctx.registerReceiver(mKeepAliveBroadcastReceiver, intentFilter);
                
                // needReset cancels any pending alarm for the same PendingIntent before arming, so
                // arming again never stacks a second alarm.
                setAlarm(ctx, SystemClock.elapsedRealtime(), KeepAliveInterval, true);

            }
        }

        /**
         * Cancels the alarm before unregistering, so no further broadcast is sent toward a
         * receiver that is gone; the cached PendingIntent is kept for the next start.
         */
        public static void stopKeepAlive(final Context ctx) {
            if ((mKeepAliveBroadcastReceiver != null)) {
                LogApi.d(TAG, "stopKeepAlive");
                resetAlarm(ctx);
                ctx.unregisterReceiver(mKeepAliveBroadcastReceiver);
                mKeepAliveBroadcastReceiver = null;
            }
        }
        
        public static void keepAlive() {
            SciSys.keepAlive();
        }

        /**
         * Built from the first context passed in and reused after that, with request code 0 and
         * flags 0; its action matches the filter that startKeepAlive registers.
         */
        private static PendingIntent getPendingIntent(final Context ctx) {
            if(pendingIntent == null) {
                Intent i = new Intent();
                i.setAction(ctx.getPackageName() + BROADCAST_KEEPALIVE);
                pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
            }
            return pendingIntent;
        }
        
        /**
         * Each delivery calls SciSys.keepAlive and then re-arms from the current elapsed time, so
         * a late delivery pushes the following alarms back rather than catching up.
         */
        private static class KeepAliveBrdReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApi.d(TAG, "KeepAliveBrdReceiver keepAlive.");
                SciSys.keepAlive();
                setAlarm(context, SystemClock.elapsedRealtime(), KeepAliveInterval, true);
    
            }
    
        }
        
        /**
         * Uses the elapsed-realtime wakeup clock, so the schedule ignores wall-clock changes and
         * can wake the device. From KitKat onward setExact is used, because plain set may be
         * batched and delivered late there; the trigger time is cTime plus intervalTm.
         */
        private static void setAlarm(final Context ctx, long cTime, long intervalTm, boolean needReset) {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = getPendingIntent(ctx);
            if(needReset) {
                alarmManager.cancel(pendingIntent);
            }
            if (SysInfoUtil.isKitKatOrLater()) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        cTime + intervalTm, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        cTime + intervalTm, pendingIntent);
            }
        }
        
        /**
         * Cancels the armed alarm without unregistering the receiver; stopKeepAlive does both.
         */
        private static void resetAlarm(final Context ctx) {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = getPendingIntent(ctx);
            alarmManager.cancel(pendingIntent);
        }
    }


    public static final class FileUtils
    {
        /**
         * Shadows the outer TAG, so FileUtils messages carry this class's simple name.
         */
        private final static String TAG = FileUtils.class.getSimpleName();
        /**
         * Result list shared by both getListFiles overloads: the public one replaces it on every
         * call, and the recursive one appends to it and returns that same instance.
         */
        private static List<String> fileList;

        /**
         * getSDCardRoot
         * get Sdcard root directory
         * 
         * @return String
         */
        public static String getSDCardRoot()
        {
            // The returned root ends with a separator, so callers can append a file name directly.
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator;
        }

        /**
         * From API level 19 it uses getKitKatSavePath, the app's external files directory on the
         * volume with the most free space. Earlier it compares free space on primary external
         * storage, /mnt/sdcard2 and /mnt/emmc, picks the largest, and falls back to the app's
         * internal files directory when all three report 0. DEFAULT_STORE_PATH is then appended.
         */
        public static String getSaveFilePath() {
            String filePath = null;
            boolean isKitKat = true;
            if (Build.VERSION.SDK_INT >= 19)
            {
                isKitKat = true;
            }
            else
            {
                isKitKat = false;
            }
            if (isKitKat)
            {
                filePath = getKitKatSavePath();
            }
            else
            {
                long x = getExternaltStorageAvailableSpace();
                long y = getSdcard2StorageAvailableSpace();
                long z = getEmmcStorageAvailableSpace();

                // Ties resolve in the order external, sdcard2, emmc, since the first equal branch
                // wins.
                long maxValue = compareValue(x, y, z);
                if(maxValue == x)
                {
                    filePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath();
                }
                else if(maxValue == y)
                {
                    filePath = getSdcard2StorageDirectory();
                }
                else if(maxValue == z)
                {
                    filePath = getEmmcStorageDirectory();
                }
                // Zero free space everywhere switches to internal storage, but only when
                // RCSApplication has an instance.
                if (RCSApplication.getInstance() != null
                                && 0 == maxValue)
                {
                    filePath = RCSApplication.getInstance()
                            .getFilesDir()
                            .getAbsolutePath();
                }
            }
            filePath += File.separator + DEFAULT_STORE_PATH;
            return filePath;
        }
        /**
         * Cuts each entry of getExternalFilesDirs at "Android" to get its volume root, whose free
         * space decides the choice; the "<=" test lets a later volume win ties. Returns null
         * without an application instance, when the array is null, or when no entry exists and
         * contains "Android".
         */
        private static String getKitKatSavePath()
        {
            String filePath = null;
            if (RCSApplication.getInstance() == null)
            {
                LogApi.e(TAG, "The Application is not init by RCSApplication!!");
            } else
            {
                File[] filePathArray = RCSApplication.getInstance().getExternalFilesDirs(
                        null);
                long maxSize = 0;
                if(filePathArray == null) {
                    return filePath;
                }
                for (File f : filePathArray)
                {
                    // pick the app files dir on the storage with the most free space
                    if (f != null && f.exists())
                    {
                        String pathname = f.getAbsolutePath();
                        int androidInfoIndex = pathname.indexOf("Android");
                        if (androidInfoIndex == -1)
                        {
                            continue;
                        }
                        String rootDir = pathname
                                .substring(0, androidInfoIndex);
                        long availabelSize = getKitKatStorageAvailableSpace(rootDir);
                        if (maxSize <= availabelSize)
                        {
                            maxSize = availabelSize;
                            filePath = pathname;
                        }
                    }
                }
            }
            return filePath;
        }

        /**
         * Free bytes are the block size times the available blocks from StatFs, both widened to
         * long before multiplying. Returns 0 when primary external storage is not mounted or
         * rootDir does not exist.
         */
        private static long getKitKatStorageAvailableSpace(String rootDir) {
            long size = 0;
            String sdcardState = Environment.getExternalStorageState();
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = new File(rootDir);
                if(sdcardDir.exists())
                {
                    StatFs sf = new StatFs(rootDir);
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();
                    size = blockSize * availCount;
                }
                else
                {
                    return 0;
                }
            }
            return size;
        }

        /**
         * isExistSDCard
         * judge if the sdcard is exist, if the available size of
         * sdcard is 0, then return false
         * 
         * @return boolean return true if exist, else return false
         */
        public static boolean isExistSDCard()
        {
            // True when any of the three checked storages reports free space, so a mounted but
            // full card counts as absent.
            long availableSizeOfSDCard = getAvailableSizeOfSDCard();
            return (availableSizeOfSDCard > 0);
        }

        /**
         * getAvailableSizeOfSDCard
         * 
         * @return long
         */
        public static long getAvailableSizeOfSDCard()
        {
            long x = getExternaltStorageAvailableSpace();
            long y = getSdcard2StorageAvailableSpace();
            long z = getEmmcStorageAvailableSpace();
            return compareValue(x, y, z);
        }

        /**
         * Largest of the three values; getSaveFilePath then compares the result with each input to
         * see which storage it came from.
         */
        private static long compareValue(long x, long y, long z) {
            long maxValue = x > y ? x : y;
            maxValue = maxValue > z ? maxValue : z;
            return maxValue;
        }

        /**
         * StatFs throws IllegalArgumentException for a path it cannot read; that is logged and 0
         * is returned.
         */
        private static long getExternaltStorageAvailableSpace() {
            String sdcardState = Environment.getExternalStorageState();
            long size = 0;
            if (sdcardState.equals(Environment.MEDIA_MOUNTED))
            {
                File sdcardDir = Environment.getExternalStorageDirectory();
                if(sdcardDir.exists())
                {
                    try
                    {
                        LogApi.e(TAG, "getExternaltStorageAvailableSpace start tyr catch");
                        StatFs sf = new StatFs(sdcardDir.getPath());
                        long blockSize = sf.getBlockSize();
                        long availCount = sf.getAvailableBlocks();
                        size = blockSize * availCount;
                    }catch(IllegalArgumentException e)
                    {
                        LogApi.e(TAG, "getExternaltStorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                    }
                }
                else
                {
                    return 0;
                }
            }
            return size;
        }

        /**
         * Requires primary external storage to be mounted, then reads the fixed /mnt/sdcard2 path.
         */
        private static long getSdcard2StorageAvailableSpace() {
            String sdcardState = Environment.getExternalStorageState();
            long size = 0;
            if (sdcardState.equals(Environment.MEDIA_MOUNTED))
            {
                String cacheDirectory = getSdcard2StorageDirectory();
                File sdcardDir = new File(cacheDirectory);
                if(sdcardDir.exists())
                {
                    try
                    {
                        LogApi.e(TAG, "getSdcard2StorageAvailableSpace start tyr catch");
                        StatFs sf = new StatFs(cacheDirectory);
                        long blockSize = sf.getBlockSize();
                        long availCount = sf.getAvailableBlocks();
                        size = blockSize * availCount;
                    }catch(IllegalArgumentException e)
                    {
                        LogApi.e(TAG, "getSdcard2StorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                    }
                }
                else
                {
                    return 0;
                }
            }
            return size;
        }

        /**
         * Unlike the two methods above, no mount state is checked: /mnt/emmc is read whenever the
         * directory exists.
         */
        private static long getEmmcStorageAvailableSpace() {
                String cacheDirectory = getEmmcStorageDirectory();
                File sdcardDir = new File(cacheDirectory);
                long size = 0;
                if(sdcardDir.exists())
                {
                    try
                    {
                        LogApi.e(TAG, "getEmmcStorageAvailableSpace start tyr catch");
                        StatFs sf = new StatFs(cacheDirectory);
                        long blockSize = sf.getBlockSize();
                        long availCount = sf.getAvailableBlocks();
                        size = blockSize * availCount;
                    }catch(IllegalArgumentException e)
                    {
                        LogApi.e(TAG, "getEmmcStorageAvailableSpace IllegalArgumentException:" + e.getMessage());
                    }
                }
                return size;
            }
        /**
         * Fixed mount paths probed on devices below API level 19.
         */
        private static final String getSdcard2StorageDirectory()
        {
            return "/mnt/sdcard2";
        }
        private static final String getEmmcStorageDirectory()
        {
            return "/mnt/emmc";
        }

        /**
         * getSystemAvailableSpace
         *
         * @return long
         *
         */
        public static long getSystemAvailableSpace() {
            // Free bytes on the volume holding the app's internal files directory; 0 without an
            // application instance or when that directory does not exist.
            String sdcardDir = null;
            if (RCSApplication.getInstance() != null)
            {
                sdcardDir = RCSApplication.getInstance().getFilesDir().getAbsolutePath();
            }
            long size = 0;
            if(!TextUtils.isEmpty(sdcardDir))
            {
                File sdcardFile = new File(sdcardDir);
                if(sdcardFile.exists())
                {
                    StatFs sf = new StatFs(sdcardDir);
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();
                    size = blockSize * availCount;
                }
                else
                {
                    return 0;
                }
            }
            return size;
        }

        /**
         * zip files into one zip file
         * 
         * @param srcfile one or more files to pack
         * @param zipfile the zip file to create
         */
        public static void zipFiles(File srcfile[], File zipfile)
        {
            // Writes one entry per source file, named by File.getName() alone, so directory
            // structure is not kept. An IO error on one source is logged inside zipFilesToStream
            // and the loop moves on to the next file.
            ZipOutputStream out = null;
            try
            {
                out = new ZipOutputStream(new FileOutputStream(zipfile));
                for (int i = 0; i < srcfile.length; i++)
                {
                    zipFilesToStream(srcfile[i], out);
                }
                // Closing here finishes the archive; the close in finally runs only when an
                // exception skipped this line.
                out.close();
                out = null;
            } catch (IOException e)
            {
                LogApi.e(TAG, "output zip file stream exception:"+e.getMessage());
            }finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "output stream close exception:" + e.getMessage());
                    }
                }
                out = null;
            }
            return;
        }

        private static void zipFilesToStream(File srcfile, ZipOutputStream out)
        {
            // Copies in 1 KB chunks; a read returning 0 or -1 ends the loop.
            byte[] buf = new byte[1024];
            FileInputStream in = null;
            try
            {
                int len;
                in = SysApi.getFileInputStream(srcfile);
                // The input is opened before the entry is added, so a missing source throws before
                // any entry is written for it.
                out.putNextEntry(new ZipEntry(srcfile.getName()));
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
                in = null;
            } catch (IOException e)
            {
                LogApi.e(TAG, "input file stream exception:"+e.getMessage());
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (IOException e)
                    {
                        LogApi.e(TAG, "input stream close exception:"+e.getMessage());
                    }
                }
                in = null;
            }
        }

        /**
         * create file
         * 
         * @param filePath
         *            The filePath
         * @return File
         * @throws IOException
         */
        public static File createFile(String filePath)
                throws IOException
        {
            // Collapses doubled separators, creates missing parent directories, then creates the
            // file if absent; an existing file is returned as it is, not truncated. Null or empty
            // input returns null, and createNewFile can still throw IOException.
            if (TextUtils.isEmpty(filePath))
            {
                LogApi.d(TAG, "filePath is null.");
                return null;
            } // end of if
            
            // replaceAll takes a regex; with "/" as separator, "a//b" becomes "a/b".
            String newFilePath = filePath.replaceAll(
                    File.separator + File.separator, File.separator);
            File file = new File(newFilePath);
            if (!file.getParentFile().exists())
            {
                boolean isSucceed = file.getParentFile().mkdirs();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "createFile mkdirs failed");
                }
            }
            if (file.createNewFile())
            {
                Log.i(TAG, "make success");
            }
            else
            {
                Log.i(TAG, "the file is exits");
            }
            return file;
        }

        /**
         * delete file
         *
         * @param filePath
         *            The filePath
         *
         */
        public static void deleteFile(String filePath)
        {
            // Null is ignored; a failed delete, including one for a missing file, is only logged.
            Log.d(TAG, "deleteFile() filePath:" + filePath);
            if (filePath != null)
            {
                File file = new File(filePath);
                boolean isSucceed = file.delete();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "deleteFile failed");
                }
            } // end of if

        }

        /**
         * Determine whether the file exists in the system
         * @param path
         * 			file path cannot be null
         * @return
         * 		file exists  return true, else return false
         */
        public static boolean isFileExist(String path) {
            // An empty path is false without touching the file system.
            if (TextUtils.isEmpty(path))
            {
                return false;
            }
            
            File file = new File(path);
            if (file.exists())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        /**
         *  get filelist
         *  
         * @param path 文件目录
         * @param extName 文件后缀名
         * @param isdepth 是否遍历子目录
         * @return
         */
        public static List<String> getListFiles(String path, String extName, boolean isdepth)
        {
            // Resets the shared list and walks from path. With isdepth false the path is treated
            // as a single entry even if it is a directory; with isdepth true every file below it
            // is visited and directories themselves are never added. extName is compared exactly
            // and case-sensitively with the text after the last dot: "log" matches "a.log" but not
            // "a.LOG". Null or empty extName accepts every file.
            fileList = new ArrayList<String>();
            File file = new File(path);
            return getListFiles(file, extName, isdepth);
        }
        
        private static List<String> getListFiles(File f, String extName, boolean isdepth){
            
            if (f.isDirectory() && isdepth) {
                File[] t = f.listFiles();
                // A directory that cannot be listed gives null from listFiles and is skipped.
                if (t == null)
                {
                    return fileList;
                }
                for (int i = 0; i < t.length; i++) {
                    getListFiles(t[i], extName, isdepth);
                }
            } else {
                
                String filePath = f.getAbsolutePath();
                
                if (extName == null || extName.equals("")){
                    fileList.add(filePath);
                }else{
                    int begIndex = filePath.lastIndexOf(".");
                    String tempsuffix = "";
                    
                    if (begIndex != -1){
                        tempsuffix = filePath.substring(begIndex + 1, filePath.length());
                    }
                    
                    if (tempsuffix.equals(extName)){
                        fileList.add(filePath);
                    }
                }
            }
            return fileList;
        }

        /**
         * copy file to another path
         * @param fromFile
         * @param toFile
         * @param rewrite
         * @return
         */
        public static boolean copyfile(File fromFile, File toFile, boolean rewrite)
        {
            // Returns false for a source that is missing, not a regular file or unreadable, and
            // for an existing target when rewrite is false. Otherwise it deletes any existing
            // target, streams the bytes, and reports success only if both files have the same
            // length afterwards, since writeToOutFile swallows its own IO errors.
            if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead())
            {
                return false;
            }
            if (!toFile.getParentFile().exists())
            {
                boolean isSucceed = toFile.getParentFile().mkdirs();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "copyfile mkdirs failed");
                }
            }
            if (toFile.exists() && !rewrite)
            {
                return false;
            }
            if (toFile.exists() && rewrite)
            {
                boolean isSucceed = toFile.delete();
                if(!isSucceed)
                {
                    LogApi.e(TAG, "copyfile delete failed");
                }
            }

            FileInputStream fosfrom = null;
            try {
                fosfrom = SysApi.getFileInputStream(fromFile);
                writeToOutFile(toFile, fosfrom);
                return toFile.length() == fromFile.length();
            } catch (IOException e) {
                LogApi.e(TAG, "copyfile:" + e.getMessage());
                return false;
            } finally{
                if (fosfrom != null){
                    try {
                        fosfrom.close();
                        fosfrom = null;
                    } catch (Exception e) {
                        LogApi.e(TAG, "copyfile:" + e.getMessage());
                    }
                }
            }
        }

        /**
         * write the input stream to the target file
         * @param toFile
         * @param fosfrom
         */
        private static void writeToOutFile(File toFile, FileInputStream fosfrom)
        {
            // Copies in 1 KB chunks and closes only the output stream; the input stays open for
            // the caller, which copyfile closes in its finally.
            FileOutputStream fosto = null;
            try {
                fosto = new FileOutputStream(toFile);
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
            } catch (IOException e) {
                LogApi.e(TAG, "writeToOutFile:" + e.getMessage());
            }finally{
                if ( fosto != null){
                    try {
                        fosto.close();
                    } catch (Exception e) {
                        LogApi.e(TAG, "writeToOutFile:" + e.getMessage());
                    }
                }
            }
        }

        /**
         * rename the file when the target exit.
         * @param filePath
         * @return
         */
        public static String existThenRenameFile(String filePath)
        {
            // Finds the first free name by putting "(n)" before the last dot, counting from 1: if
            // "a.txt" exists it tries "a(1).txt", "a(2).txt" and so on; without a dot the counter
            // goes at the end, as in "a(1)". The name is only chosen, never created. Empty input
            // returns null.
            String availableFilePath = null;
            if (TextUtils.isEmpty(filePath))
            {
                LogApi.e(TAG, "existThenRenameFile filePath is empty.");
                return availableFilePath;
            }
            File file = new File(filePath);
            String name = file.getName();
            String parent = file.getParent();
            int pointPosition = name.lastIndexOf(".");
            if (-1 != pointPosition)
            {
                String filePrefix = name.substring(0, pointPosition);
                String filePostfix = name.substring(pointPosition + 1);
                int i = 0;
                while (file.exists())
                {
                    i++;
                    // Each try is built from the original prefix, so names never stack as
                    // "a(1)(2)".
                    name = filePrefix + "(" + i + ")." + filePostfix;
                    file = new File(file.getParent(), name);
                }
            }
            else
            {
                String filePrefix = name;
                int i = 0;
                while (file.exists())
                {
                    i++;
                    name = filePrefix + "(" + i + ")";
                    file = new File(file.getParent(), name);
                }
            }

            // Joins the original parent with the last name tried, which is the free one, or the
            // original name when it did not exist.
            availableFilePath = parent + File.separator + name;
            return availableFilePath;
        }

    }

}
