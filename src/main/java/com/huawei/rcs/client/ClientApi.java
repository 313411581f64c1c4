/*
 * Brings up and tears down the native SDK and keeps a few flags in the "setting_config"
 * preferences. initiateApi runs once per bInitFlag cycle. It starts a looper thread, copies log
 * settings from UpLogApi, and initialises SciSys, retrying once. Then it initialises the Usp
 * modules and their login plugins, and finally stores the context and starts keep-alive. closeApi
 * stops keep-alive, destroys SciSys and clears the flag. The tips-version and shortcut helpers
 * reach the preferences through the stored context, so before initiateApi they only log and return
 * a fallback.
 */
package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspSip;
import com.huawei.usp.UspStg;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

import java.io.File;
import java.util.regex.PatternSyntaxException;

/** 
 * SDK 初始化，版本检测等功能接口集合。 
 */
public class ClientApi {

    /** 
     * 日志TAG。 
     */
    private static final String TAG = "ClientApi";

    /**
     * Becomes true only at the end of initiateApi, after every module is initialised, so a repeat
     * call returns early instead of initialising again. closeApi resets it to false.
     */
    private static boolean bInitFlag = false;

    /**
     * SA线程的Handler处理线程事件
     */
    public static Handler mSAHandler = null;

    /**
     * 检查提示信息的版本的正则表达式为主版本.次版本.修订版本.编译版本-编译时间
     */
    private static final String TIPS_VERSION_REGULAR_EXPRESSION = "\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}";

    /**
     * Set only near the end of initiateApi and never cleared, so the preference helpers keep
     * working after closeApi.
     */
    private static Context mContext;

    /** 
     * 获取SDK是否已经初始化。 
     */
    public static boolean getInitFlag() {
        return bInitFlag;
    }

    /**
     * 设置Native Lib库的路径
     * @param path Lib库路径
     */
    public static void setLibPath(String path) {
        SciSys.setLibPath(path);
    }

    /**
     * 获取Native Lib库的路径
     */
    public static String getLibPath() {
        return SciSys.getLibPath();
    }

    /**
     * SDK 初始化函数，SDK 能力相关的接口调用前必需先调用该接口。
     */
    public static void initiateApi(Context context, String strFullVersion) {
        if (bInitFlag) {
            Log.d("SA", "initiateApi has been initial.");
            return;
        }

        // The new thread assigns mSAHandler from its own run method, so mSAHandler may still be
        // null for a short time after initiateApi returns.
        new SAThread().start();

        // The settings are copied from UpLogApi at this point, so log settings changed later do
        // not reach this SciSys initialisation.
        SciLogCfg logCfg = new SciLogCfg();
        logCfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
        logCfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
        logCfg.fileName = UpLogApi.getLogFileInfo().fileName;
        logCfg.filePath = UpLogApi.getLogFileInfo().fileDir;
        logCfg.closeCache = UpLogApi.getLogFileInfo().closeCache;

        // A failed mkdir of the "hrslog" folder is only logged, and initialisation carries on.
        File logSDPath = new File(SysApi.FileUtils.getSDCardRoot() + "hrslog");
        if (!logSDPath.exists() && !logSDPath.mkdir()) {
            SciLog.e(TAG, "initiateApi() failed.Exception error msg : logSDPath.mkdir() failed");
        }

        int retInit = SciSys.init(context, strFullVersion, logCfg, -1L);
        SciLog.d(TAG, "ClentApi initiateApi result = " + retInit);
        // A non-zero result destroys SciSys and initialises it once more; the second result is not
        // checked, and the modules below are initialised either way.
        if (0 != retInit) {
            // try again
            SciLog.e(TAG, "ClentApi initiateApi failed, try again");
            SciSys.destory();
            SciSys.init(context, strFullVersion, logCfg, -1L);
        }

        String strWorkFilePath = FileUtils.getAppPath(context);
        UspSys.initial(strWorkFilePath, strWorkFilePath, new UspOsAndroid(context));
        UspProtocol.initial();
        UspHttp.initial();
        UspSip.initial();
        UspLogin.initial();
        // The solution id is looked up from the login instance after UspLogin is initialised, and
        // the Dma, Stg and Stun plugins below are registered against that solution.
        int logiInsId = _LoginApi.getInstanceId();
        int solutionId = UspSys.instanceSolutionGet(logiInsId);
        UspDma.initial();
        UspDma.loginAddPlugin(solutionId, 200);
        UspStg.initial();
        UspStg.loginAddPlugin(solutionId, 310);
        UspStun.initial();
        UspStun.loginAddPlugin(solutionId, 300);

        SciSys.initCds();

        // save the context to be used by the preference helpers later
        mContext = context;
        // Set only after every module call above has returned and the context is stored, so
        // getInitFlag() turns true only after the full sequence.
        bInitFlag = true;
        // start KeepAlive
        SysApi.KeepAlive.startKeepAlive(context);
        SciLog.d(TAG, "KeepAlive.startKeepAlive");
        // 打印当前sys信息
        SysInfoUtil.startPrintSysMemInfo();

    }

    /**
     * 关闭SDK，释放相关内存。SDK 能力相关的接口，在调用此接口后，将无法被执行。
     */
    public static void closeApi() {
        // Uses the context saved by initiateApi, stops keep-alive before SciSys is destroyed, and
        // leaves mContext in place.
        SysApi.KeepAlive.stopKeepAlive(mContext);
        SciSys.destory();
        bInitFlag = false;
    }

    /**
     * 检测SDK版本更新标志。
     * 
     * @return 版本是否更新，TURE 已更新，FALSE 未更新。
     */
    public static boolean isVersionChanged() {
        SciLog.d("SA", "isVersionChanged = %b", Boolean.valueOf(SciSys.isVersionChanged()));
        return SciSys.isVersionChanged();
    }

    /**
     * 判断提示信息的版本是否发生了改变, 以点分份式的版本号 主版本.次版本.修订版本.编译版本进行判定, 比较到哪个为止由版本号确定
     * 
     * @return true 版本发生改变，false版本未发生改变
     */
    public static boolean isTipsVersionChanged() {
        boolean changeStatus = false;

        if (mContext == null) {
            SciLog.d(TAG, "getTipsVersionChanged(), mContext = null failed.");
            return changeStatus;
        }

        SharedPreferences preference = mContext
                .getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        String strLastTipsVersion = preference.getString("tips_version_key", "0.0.0.0-02230000");
        // Must match TIPS_VERSION_REGULAR_EXPRESSION, otherwise compareVersion returns false
        // whatever is saved.
        String strCurrentTipsVersion = "1.2.88.12-02230000";
        changeStatus = compareVersion(strLastTipsVersion, strCurrentTipsVersion);
        return changeStatus;

    }

    /**
     * 保存当前tips的版本到本地
     * 
     * @param strCurrentVersion 当前tips的版本值
     * 
     */
    public static void saveCurTipVersion(String strCurrentVersion) {
        if (mContext == null) {
            SciLog.d(TAG, "saveCurTipVersion(), mContext = null failed.");
            return;
        }

        SharedPreferences shareference = mContext.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);
        // The string is stored unchecked; a value that later fails checkVersionStyle makes
        // isTipsVersionChanged return false.
        shareference.edit().putString("tips_version_key", strCurrentVersion).commit();
    }

    /**
     * 判断tips version发生了改变, 以点分份式的版本号 主版本.次版本.修订版本.编译版本-编译日期 进行判定, 比较到哪个为止由版本号确定
     * 
     * @param strOldVersion 之前的版本号
     * @param strNewVersion 当前的版本号
     */
    private static boolean compareVersion(String strOldVersion, String strNewVersion) {
        SciLog.i(TAG, "oldVersion = " + strOldVersion + ", newVersion = " + strNewVersion);

        if (strOldVersion == null || strOldVersion.length() <= 0 || strNewVersion == null
                || strNewVersion.length() <= 0) {
            return false;
        }

        boolean isUpdaede = false;

        // Both strings must fully match the pattern; otherwise the result is false and no number
        // parsing is attempted.
        if (checkVersionStyle(strOldVersion) && checkVersionStyle(strNewVersion)) {
            // tips version 进行规范化的处理，过滤掉'-'后的字符串
            String[] strBackVerOld = strOldVersion.substring(0, strOldVersion.indexOf('-'))
                    .split("\\.");
            // Only the text before the first '-' is kept, so the date suffix plays no part. The
            // pattern gives both sides four numeric fields, so indexing the new array by the old
            // array's length stays in range.
            String[] strBackVerNew = strNewVersion.substring(0, strNewVersion.indexOf('-')).split(
                    "\\.");

            // 检查样式正确，则进行比较，从左到右依次比较
            for (int index = 0; index < strBackVerOld.length; index++) {
                if (0 < Integer.valueOf(strBackVerNew[index])
                        .compareTo(Integer.valueOf(strBackVerOld[index]))) {
                    isUpdaede = true;
                    break;
                } else if (0 > Integer.valueOf(strBackVerNew[index]).compareTo(
                        Integer.valueOf(strBackVerOld[index]))) {
                    isUpdaede = false;
                    break;
                }
            }

        } else {
            return false;
        }

        return isUpdaede;
    }

    /*
     * 检查版本的格式是否符合范围
     */
    private static boolean checkVersionStyle(String strVersionStyle) {
        boolean isOk = false;
        if (null == strVersionStyle) {
            return isOk;
        }

        try {
            isOk = strVersionStyle.matches(TIPS_VERSION_REGULAR_EXPRESSION);
        } catch (PatternSyntaxException ex) {
            SciLog.e(TAG, "checkVersionStyle() failed.PatternSyntaxException error msg : "
                    + ex.getMessage(), ex);
        } catch (NullPointerException ex) {
            SciLog.e(TAG, "checkVersionStyle() failed.NullPointerException error msg : "
                    + ex.getMessage(), ex);
        }

        return isOk;
    }

    /**
     * 检测是否支持 UC2 账户的一键自动创建功能。
     * 
     * @return BOOL, 是否支持 UC2 账户的一键自动创建，TRUE 支持，FALSE 不支持。
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * 读取是否创建短信或彩信快捷方式<br>
     * 
     * @return 已创建快捷方式返回true，未创建返回false；mContext为空时返回true
     */
    public static boolean isExistShortCut() {
        // Without a context this returns true, so callers treat the shortcut as already created.
        if (mContext == null) {
            SciLog.d(TAG, "isExistShortCut(), mContext = null failed.");
            return true;
        }

        SharedPreferences sharefernece = mContext.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);
        // False until setShortCutFlag has stored a value.
        return sharefernece.getBoolean("key_create_short_cut", false);
    }

    /**
     * 设置已经创建短信或彩信快捷方式标志<br>
     * 
     * @param isExistShortCut true,已经创建快捷方式false,未创建快捷方式
     */
    public static void setShortCutFlag(boolean isExistShortCut) {
        if (mContext == null) {
            SciLog.e(TAG, "setShortCutKey(), mContext = null failed.");
            return;
        }

        SharedPreferences sharefernece = mContext.getSharedPreferences("setting_config",
                Context.MODE_PRIVATE);
        sharefernece.edit().putBoolean("key_create_short_cut", isExistShortCut).commit();
    }

    /**
     * 获取SDK版本号。
     * 
     * @return String, SDK版本号。
     */
    public static String getSDKVersion() {
        return SciSys.getVersion();
    }

    /**
     * 获取SDK包的编译时间。
     * 
     * @return String, SDK编译时间。
     */
    public static String getSDKBuildTime() {
        return SciSys.getBuildTime();
    }
    
    /**
     * Runs a Looper on its own thread so that work posted to mSAHandler executes there; closeApi
     * does not stop this loop.
     */
    private static class SAThread extends Thread {
        @Override
        public void run() {
        	this.setName("SAThread");
            Looper.prepare();
            // Binds to this thread's Looper because Looper.prepare() ran first; a Handler created
            // on a thread without a Looper throws.
            mSAHandler = new Handler();
            Looper.loop();
        }
    }

}
