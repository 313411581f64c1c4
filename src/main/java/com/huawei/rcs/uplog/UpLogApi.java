/*
 * Gathers the SDK's log, QoE, provisioning and crash files into size-limited zip archives and
 * passes them to the native SciUplog layer for upload. An upload uses either a URL saved from a
 * native notification or fetched from SciUplog, or, without authentication, a URL built from two
 * LoginApi configuration values. initialApi must run first: it stores the Context, creates the
 * single worker thread and registers the callback that turns native events into local broadcasts
 * and queues closed log files for fix-up. All state is static and shared, including the log
 * settings and archiveLogPath, which links an upload to the cleanup in handlerResult. Helpers near
 * the end write a device information report to a text file.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志上载接口类.
 */
public class UpLogApi {
    private static final String TAG = "UpLogApi";

    /**
     * Either spelling marks a file as an HME log: copyLastLog moves such files instead of fixing
     * them up, compressHMELog zips them one by one, and deleteHMEEnLog removes the resulting zips
     * after an upload.
     */
    private static final String HMELOG_PREFIX = "HME_";
    private static final String HMELOG_PREFIX_V = "hme_";
    private static final String ZIP_SUFFIX = ".zip";
    /**
     * Tested with endsWith, so it matches any name ending in the letters log, not only a .log
     * extension; copyLog2ZipPath also uses it as the extension of the files it writes.
     */
    private static final String COMPRESS_SUFFIX = "log";
    private static final String TXT_SUFFIX = ".txt";
    private static final String QOE_SUFFIX = ".csv";
    private static final String HME_TRACE_SUFFIX = ".pcm";
    /**
     * Prefix of files written by copyLog2ZipPath; names containing it are treated as already
     * processed and are not fixed up again.
     */
    private static final String COMPRESS_PREFIX = "En_";
    private static final String COMPRESS_SUFFIX_NAME_ZIP = "zip";

    /**
     * The three names starting with a slash are appended to the app data directory, which has no
     * trailing separator; the crash report names below are appended directly to
     * getCurrentLogPath() with no separator added.
     */
    private static final String provisionsFileName = "/provisions.xml";
    private static final String provisionFileName = "/provision.xml";
    private static final String paramPlistFileName = "/conf/param.plist";
    private static final String crashLogFileName = "crashreport.txt";
    private static final String sdkCrashLogFileNmae = "SDKCrashreport.txt";
    /**
     * Added first by checkFileSize, ahead of every other file and regardless of the size limit.
     */
    private static final String feedbackFileName = "feedback.txt";
    /**
     * Preferences key in setting_config that handlerResult resets to false after a successful
     * upload.
     */
    public static final String CRASH_TAG = "crash_tag";

    /*not define for non auth upload log fail*/
    public static final int RESULT_FAILED = 952;//Upload Failed
    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_USERCANCELED = 902; //User Canceled
    /**
     * Action and string extras of the broadcast that relays error code notifications from the
     * native layer unchanged.
     */
    private static final String EVENT_UPLOAD_LOG_ERROR_CODE = "com.huawei.rcs.log.LOG_ERRORCODE";
    private static final String PARAM_LOG_ERRORCODE_CODE = "log_errorcode_code"; //String error code
    private static final String PARAM_LOG_ERRORCODE_TIME = "log_errorcode_time"; //String time
    private static final String PARAM_LOG_ERRORCODE_DESC = "log_errorcode_desc"; //String desc
    
    /**
     * Log settings mirrored into LogFileInfo and SciLogCfg; a null or empty mFilePath makes
     * getCurrentLogPath fall back to SciSys.getCurLogPath().
     */
    private static String mFilePath = null;
    private static String mFileName = "hrcs.log";
    private static long mFileCount = 40;
    private static long mFileSize = 512000;
    private static boolean mCloseCache = false;
    
    /**
     * Path of the last non-authenticated archive: the nonAuthUploadLog methods set it,
     * readyUploadInfo deletes the old file before building a new one, checkFileSize keeps it out
     * of archives and handlerResult deletes it when a result arrives.
     */
    private static String archiveLogPath = "/storage/emulated/0/hrslog/log.zip";

    /**
     * Created by initialApi; while it is null, startCopyLogFile drops closed-file notifications
     * instead of queuing them.
     */
    private static ExecutorService mSingleThreadExecutor = null;

    /**
     * Preferences key under which saveUrl keeps the URL from the native upload request; getLogUrl
     * reads it first and a successful upload clears it.
     */
    private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";

    /**
     * Status codes; UPLOAD_SUCCESS has the same value as RESULT_SUCCESS and is the only result
     * handlerResult treats as success.
     */
    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1; //File is not exist for for upload
    public static final int UPLOAD_FAILED_TIME_OUT = -2; // time out
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3; // http failed
    public static final int UPLOAD_SUCCESS = 900;

    /**
     * Set only by initialApi; the preference helpers and readyUploadInfo check it for null, while
     * the broadcasts use it directly.
     */
    private static Context mContext;

    /**
     * Target file of the device report, set by createDeviceInfo before printInfo reads it.
     */
    private static String fileDir = "";

    private static final String ROUTE_TABLE = "Route Table:";
    private static final String PORT_TABLE = "Port Table:";

    /**
     * Directory of the cat and netstat binaries, also used as the working directory of the
     * processes dealCMD starts.
     */
    private static final String binPath = "/system/bin/";

    /**
     * Registered with SciUplogCb by initialApi; it forwards native upload events to the static
     * helpers and to local broadcasts.
     */
    private static SciUplogCb.Callback sciUplogCb = new SciUplogCb.Callback() {

        @Override
        public void sciUplogCbUplogNotify(String url) {
            // The URL is stored in preferences before the UPLOAD_REQUEST broadcast goes out, so a
            // receiver that starts uploadLog finds it through getLogUrl.
            UpLogApi.startUpLoadLogBroadcast(url);
        }

        @Override
        public void sciUplogCbUplogResult(int result, boolean bNonAuthFlag) {
            // Archives are deleted and any failure is reported back to SciUplog before the
            // broadcast, and receivers get the raw result code, where UPLOAD_SUCCESS means
            // success.
            UpLogApi.handlerResult(result, bNonAuthFlag);
            SciLog.logNty(TAG, "EVENT_LOG_UPLOAD_RESULT: result:" + result);
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", result);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }

        @Override
        public void sciUplogCbUplogFileClosed(String LogFileName) {
            SciLog.d(TAG, "access sciUplogCbUplogFileClosed");
            // Handing the work to the executor keeps the fix-up and deletion of the closed file
            // out of this callback and serialises it with other copies.
            UpLogApi.startCopyLogFile(LogFileName);
        }

        @Override
        public void sciUplogCbLogErrorCode(String strErrorCode, String strTime, String strDes) {
            SciLog.d(TAG, " " + strErrorCode + " " + strTime + " " + strDes);
            // The three strings are passed through as received, without parsing.
            Intent intent = new Intent(EVENT_UPLOAD_LOG_ERROR_CODE);
            intent.putExtra(PARAM_LOG_ERRORCODE_CODE, strErrorCode);
            intent.putExtra(PARAM_LOG_ERRORCODE_TIME, strTime);
            intent.putExtra(PARAM_LOG_ERRORCODE_DESC, strDes);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }
    };

    /**
     * 通过sdk控制Uplog回调消息.
     * @param context Context
     */
    public static void initialApi(Context context) {
        // mContext is set before the callback is registered because the callback methods use it
        // for broadcasts and preferences.
        mContext = context;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        SciUplogCb.setCallback(sciUplogCb);
    }
    
    /**
     * Set log file count.
     * @param iSize Set the count of the log files.
     * @return Return result.
     */
    public static int setLogFileCount(int iSize) {
        // Values below 2 are not passed on and the method returns 1; for example 0 or 1 return 1,
        // while 5 returns whatever SciUplog.setLogFileCount reports.
        return iSize < 2 ? 1 : SciUplog.setLogFileCount(iSize);
    }

    /**
     * Determining the results of uplog.
     * @param iResult Return result.
     * @return Return result.
     */
    private static int notifyUploadLogResult(int iResult) {
        // Passes a result code back to the native layer; handlerResult uses it only with
        // RESULT_FAILED.
        return SciUplog.result(iResult);
    }

    /**
     * Gets uplog address.
     * @param strUrl Back to the uplog address by parameters.
     * @return Return result.
     */
    private static int getAutoLogUploadUrl(String[] strUrl) {
        // strUrl is an out-parameter of length one; callers treat a return of 0 as success and
        // then read strUrl[0].
        return SciUplog.getUrl(strUrl);
    }

    private static int getNonAuthLogUploadUrl(String userName, long phoneType,
                                              String[] logUpLoadUrl) {
        // Same out-parameter contract as getAutoLogUploadUrl, with the account and the numeric
        // value used to build the non-authenticated URL.
        return SciUplog.getNonAuthUploadUrl(userName, phoneType,
                logUpLoadUrl);
    }
   
    /**
     * Get the current log path.
     * @return the path.
     */
    public static String getCurrentLogPath() {
        // A non-empty configured path wins; otherwise the SDK's current log path is used. Callers
        // append file names directly to the result.
        String path = "";
        if (!TextUtils.isEmpty(mFilePath)) {
            path = mFilePath;
        } else {
            path = SciSys.getCurLogPath();
        }
        return path;
    }

    /**
     * Set the current log path.
     */
    public static void setCurrentLogPath(String path) {
        // Only an existing path is accepted; otherwise the previous value stays and the call only
        // logs. setLogFileInfo sets the same field without this check.
        File file = new File(path);
        if (!file.exists()) {
            SciLog.d(TAG, "setCurrentLogPath is not exist.");
            return;
        }
        mFilePath = path;
    }

    public static LogFileInfo getLogFileInfo() {
        // Returns a new snapshot of the static settings; fileDir is null until a directory has
        // been set.
        LogFileInfo mLogFileInfo = new LogFileInfo();
        mLogFileInfo.fileCount = mFileCount;
        mLogFileInfo.fileSize = mFileSize;
        mLogFileInfo.fileDir = mFilePath;
        mLogFileInfo.fileName = mFileName;
        mLogFileInfo.closeCache = mCloseCache;
        return mLogFileInfo;
    }
    
    /**
     * Null info is ignored; non-positive counts and sizes and empty strings keep the current
     * values, while closeCache is always copied. The settings reach the SDK only when ClientApi
     * reports that it is initialised; otherwise they are only stored.
     */
    public static void setLogFileInfo(LogFileInfo info) {
        if (info != null) {
            if (info.fileCount > 0) {
                mFileCount = info.fileCount;
            } 
            if (info.fileSize > 0) {
                mFileSize = info.fileSize;
            } 
            if (!TextUtils.isEmpty(info.fileDir)) {
                mFilePath = info.fileDir;
            } 
            if (!TextUtils.isEmpty(info.fileName)) {
                mFileName = info.fileName;
            } 
            mCloseCache = info.closeCache;

            if (ClientApi.getInitFlag()) {
                SciLogCfg logCfg = getLogCfgInfo();
                SciUplog.setLogFileInfo(logCfg);
            }
        }
    }
    
    /**
     * Builds the SDK config with fileName turned into a full path, creating the directory first.
     * With fileDir /sdcard/logs and name hrcs.log the result is /sdcard/logs/hrcs.log; with no
     * fileDir the name is appended to SciSys.getCurLogPath() without a separator. An empty name is
     * passed through unchanged.
     */
    private static SciLogCfg getLogCfgInfo() {
        LogFileInfo info = getLogFileInfo();
        SciLogCfg logCfg = new SciLogCfg();
        logCfg.fileCount = info.fileCount;
        logCfg.fileSize = info.fileSize;
        logCfg.fileName = info.fileName;
        logCfg.filePath = info.fileDir;
        logCfg.closeCache = info.closeCache;
        if (!TextUtils.isEmpty(logCfg.fileName) && TextUtils.isEmpty(logCfg.filePath)) {
            String logFilePath = SciSys.getCurLogPath();
            FileUtils.createDir(logFilePath);
            logCfg.fileName = logFilePath + logCfg.fileName;
        } else if (!TextUtils.isEmpty(logCfg.fileName) && !TextUtils.isEmpty(logCfg.filePath)) {
            FileUtils.createDir(logCfg.filePath);
            logCfg.fileName = logCfg.filePath + "/" + logCfg.fileName;
        }
        return logCfg;
    }
    
    /**
     * Get the path to Log.
     * @return LogPath.
     */
    public static String getLogPathInWorkPath() {
        // Paths come straight from SciSys; the work path is where logs are found before
        // copyLastLog and checkOtherFile move them into the current log path.
        return SciSys.getLogPathInWorkPath();
    }
    
    /**
     * Get Log to SdcardPath.
     * @return SdcardPath.
     */
    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }
    
    /**
     * Set the uploading of error messages.
     * @param bEnable log errorcode notify inteface,true-notify false-cancel notify
     * @return Return result.
     */
    public static int setLogNtyErrCode(boolean bEnable) {
        return SciUplog.setLogNtyErrCode(bEnable);
    }

    public static void closeApi() {
    }

    /**
     * 上传日志.
     * @param filterLen  压缩日志文件大小上限
     * @return 接口调用是否成功 0成功；非0失败
     */
    public int uploadLog(int filterLen) {
        SciLog.d(TAG, "====================Start upload log========================");
        int iResult = 0;
        String name = "log" + ZIP_SUFFIX;
        // The authenticated archive is always log.zip in the current log path, the same path
        // getZipPath returns and the upload below sends.
        String archivePath = getCurrentLogPath() + name;

        readyUploadInfo(filterLen, archivePath);

        // The URL comes from preferences or SciUplog and can be null. With a return of 0 no
        // broadcast is sent here; the result broadcast then comes from sciUplogCbUplogResult.
        iResult = SciUplog.upload(getLogUrl(), getZipPath());
        if (iResult != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }
        // Removes the per-file HME zips made by compressHMELog; the archive itself is deleted
        // later by handlerResult.
        deleteHMEEnLog();
        SciLog.d(TAG, "====================End upload log========================");
        return iResult;
    }

    /**
     * 上传日志(非鉴权).
     *
     * @param filterLen  压缩日志文件大小上限
     * @param userAccount  用户账号
     * @return 接口调用是否成功 0成功；非0失败
     */
    public int nonAuthUploadLog(int filterLen, String userAccount) {
        // Both values are required; if either is missing, a failure broadcast with result 1 is
        // sent and no archive is built.
        String uplogFtpIpAddr = LoginApi.getConfig(1, Integer.MAX_VALUE);
        String uplogFtpPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        int iResult = 0;
        if ((uplogFtpIpAddr == null) || (uplogFtpPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
            SciLog.d(TAG, "getNonAuthLogUrl get parameter failed IP:" + uplogFtpIpAddr + "Port:"
                    + uplogFtpPort);
            return 1;
        }
        
        String userName = userAccount;
        // The platform tag becomes part of the archive name; the overload taking an extra path
        // uses STB instead.
        String platForm = "Mobile";
        String zipPacketName = getNonAuthZipPacketName(userName, platForm);
        String archivePath = getCurrentLogPath() + zipPacketName;
        
        readyUploadInfo(filterLen, archivePath);

        // Set after readyUploadInfo so that call still deletes the previous run's archive; from
        // here on handlerResult and checkFileSize refer to this archive.
        archiveLogPath = archivePath;
        
        // Long.parseLong throws NumberFormatException for a non-numeric value, and it is not
        // caught here.
        long phoneType = Long.parseLong(uplogFtpPort);
        String urlPath = this.getNonAuthUploadLogUrl(uplogFtpIpAddr, phoneType);
        // The archive name is appended to the URL returned by SciUplog; a null URL counts as
        // failure with code 1.
        if (urlPath != null) {
            urlPath += zipPacketName;
            iResult = SciUplog.nonAuthUpload(urlPath, archivePath);
        } else {
            iResult = 1;
        }
        if (iResult != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }
        // Runs whether or not the upload started.
        deleteHMEEnLog();
        return iResult;
    }

    /**
     * 上传日志.
     * @param filterLen  日志文件大小上限
     * @param logPath     额外的日志文件路径
     * @return 接口调用是否成功 0成功；非0失败
     */
    public int uploadLog(int filterLen, String logPath) {
        SciLog.d(TAG, "====================Start upload log========================");
        int iResult = 0;
        String name = "log" + ZIP_SUFFIX;
        String archivePath = getCurrentLogPath() + name;

        // Unlike the single-argument form, this one also packs logPath into addtion.zip, which is
        // then added to the archive.
        readyUploadInfo(filterLen, logPath, archivePath);

        iResult = SciUplog.upload(getLogUrl(), getZipPath());
        if (iResult != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }
        deleteHMEEnLog();
        // Removes every .zip under logPath, including the per-file zips compressAdditionalPathLog
        // created there.
        deleteAdditionalPathLog(logPath);
        SciLog.d(TAG, "====================End upload log========================");
        return iResult;
    }

    /**
     * 上传日志(非鉴权).
     *
     * @param filterLen  日志文件大小上限
     * @param logPath     额外的日志文件路径
     * @param userAccount  用户账号
     * @return 接口调用是否成功 0成功；非0失败
     */
    public int nonAuthUploadLog(int filterLen, String logPath, String userAccount) {
        String uplogFtpIpAddr = LoginApi.getConfig(1, Integer.MAX_VALUE);
        String uplogFtpPort = LoginApi.getConfig(2, Integer.MAX_VALUE);
        int iResult = 0;
        if ((uplogFtpIpAddr == null) || (uplogFtpPort == null)) {
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.d(TAG, "getNonAuthLogUrl get parameter failed IP:" + uplogFtpIpAddr + "Port:"
                    + uplogFtpPort);
            return 1;
        }

        String userName = userAccount;
        // Same flow as the other nonAuthUploadLog, except for the STB tag and the extra directory
        // that is packed into the archive and cleaned afterwards.
        String platForm = "STB";
        String zipPacketName = getNonAuthZipPacketName(userName, platForm);
        String archivePath = getCurrentLogPath() + zipPacketName;

        readyUploadInfo(filterLen, logPath, archivePath);

        archiveLogPath = archivePath;
        
        long phoneType = Long.parseLong(uplogFtpPort);
        String urlPath = this.getNonAuthUploadLogUrl(uplogFtpIpAddr, phoneType);
        if (urlPath != null) {
            urlPath += zipPacketName;
            iResult = SciUplog.nonAuthUpload(urlPath, archivePath);
        } else {
            iResult = 1;
        }
        if (iResult != 0) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        deleteHMEEnLog();
        deleteAdditionalPathLog(logPath);
        return iResult;
    }

    private static void handlerResult(int iResult, boolean bNonAuthFlag) {
        // All three archives are deleted for every result, success or not, so a retry always
        // rebuilds them.
        SysApi.FileUtils.deleteFile(getZipPath());
        SysApi.FileUtils.deleteFile(getTMPZipPath());
        SysApi.FileUtils.deleteFile(archiveLogPath);
        switch (iResult) {
        // Writing null removes the saved URL, so the next getLogUrl asks SciUplog again; the crash
        // flag is cleared as well.
        case UPLOAD_SUCCESS:
            if (mContext != null) {
                SharedPreferences sp = mContext.getSharedPreferences(
                        "setting_config", Context.MODE_PRIVATE);
                sp.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
                sp.edit().putBoolean(CRASH_TAG, false).commit();
            }
            break;
        default:
            // Failures are reported back to SciUplog only for authenticated uploads.
            if (!bNonAuthFlag) {
                notifyUploadLogResult(RESULT_FAILED);
            }
            break;
        }
    }

    /**
     * Returns the URL saved from the last native request, else asks SciUplog; null when the
     * context is missing or SciUplog returns non-zero.
     */
    private String getLogUrl() {
        String url = null;
        if (mContext == null) {
            return null;
        }
        SharedPreferences sp = mContext.getSharedPreferences(
                "setting_config", Context.MODE_PRIVATE);
        url = sp.getString(UPLOAD_LOG_URL_TAG, "");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        String[] strUrl = new String[1];
        if (getAutoLogUploadUrl(strUrl) == 0) {
            url = strUrl[0];
        }
        return url;
    }
    
    // next step to get url
    private String getNonAuthUploadLogUrl(String SrvAddr, long SrvPort) {
        // Null when SciUplog returns non-zero, which the callers treat as failure.
        SciLog.d(TAG, "getNonAuthLogUrl() start!" + ",SrvAddr = " + SrvAddr + " SrvPort =" + SrvPort);
        String url = null;
        String[] Uplogurl = new String[1];
        if (getNonAuthLogUploadUrl(SrvAddr, SrvPort, Uplogurl) == 0) {
            url = Uplogurl[0];
        }
        return url;
    }

    /**
     * Gathers files into the current log path, adds config and crash files, keeps what fits in
     * filterLen and zips it to archivePath. If the listing is null or the context is missing, the
     * method returns without building the archive.
     */
    private void readyUploadInfo(int filterLen, String archivePath) {
        SciLog.d(TAG, "readyUploadInfo() start!, maxSize = " + filterLen);
        // copyLastLog runs first so freshly flushed logs are in the current log path before it is
        // listed; compressHMELog then adds a zip next to each HME log.
        copyLastLog();
        compressHMELog();
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFile == null) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
            return;
        }

        if (mContext == null) {
            SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            return;
        }
        // Application data directory; provision and parameter files are taken from here only if
        // they exist.
        String packDir = "/data/data/" + mContext.getApplicationContext().getPackageName();
        if (SysApi.FileUtils.isFileExist(packDir + provisionsFileName)) {
            allFile.add(packDir + provisionsFileName);
        }
        if (SysApi.FileUtils.isFileExist(packDir + provisionFileName)) {
            allFile.add(packDir + provisionFileName);
        }
        if (SysApi.FileUtils.isFileExist(packDir + paramPlistFileName)) {
            allFile.add(packDir + paramPlistFileName);
        }
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + crashLogFileName)) {
            allFile.add(getCurrentLogPath() + crashLogFileName);
        }
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + sdkCrashLogFileNmae)) {
            allFile.add(getCurrentLogPath() + sdkCrashLogFileNmae);
        }

        // The stale archive is removed so the new zip is written from scratch; if it was already
        // listed, checkFileSize drops it by path.
        if (SysApi.FileUtils.isFileExist(archivePath)) {
            SysApi.FileUtils.deleteFile(archivePath);
        }
        
        if (SysApi.FileUtils.isFileExist(archiveLogPath)) {
            SysApi.FileUtils.deleteFile(archiveLogPath);
        }
        

        // If nothing passes the filter or fits filterLen, logZipFiles writes no archive.
        allFile = checkFileSize(allFile, filterLen);
        logZipFiles(allFile, archivePath);
        SciLog.d(TAG, "readyUploadInfo() end!");
    }
    
    private void readyUploadInfo(int filterLen, String logPath, String archivePath) {
        // Stale archives are deleted before gathering so the listing below picks up neither
        // addtion.zip nor an old archive.
        SciLog.d(TAG, "readyUploadInfo with extra start!, maxSize = " + filterLen);
        if (SysApi.FileUtils.isFileExist(archivePath)) {
            SysApi.FileUtils.deleteFile(archivePath);
        }
        
        if (SysApi.FileUtils.isFileExist(getTMPZipPath())) {
            SysApi.FileUtils.deleteFile(getTMPZipPath());
        }
        
        if (SysApi.FileUtils.isFileExist(archiveLogPath)) {
            SysApi.FileUtils.deleteFile(archiveLogPath);
        }
        copyLastLog();
        compressHMELog();
        // Zips each file of the extra directory into that directory, and these zips pass the
        // checkFileSize name filter.
        compressAdditionalPathLog(logPath);
        List<String> allFile = SysApi.FileUtils.getListFiles(getCurrentLogPath(), null, true);
        if (allFile == null) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
            return;
        }

        if (mContext == null) {
            SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            return;
        }
        String packDir = "/data/data/" + mContext.getApplicationContext().getPackageName();
        if (SysApi.FileUtils.isFileExist(packDir + provisionsFileName)) {
            allFile.add(packDir + provisionsFileName);
        }
        if (SysApi.FileUtils.isFileExist(packDir + provisionFileName)) {
            allFile.add(packDir + provisionFileName);
        }
        if (SysApi.FileUtils.isFileExist(packDir + paramPlistFileName)) {
            allFile.add(packDir + paramPlistFileName);
        }
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + crashLogFileName)) {
            allFile.add(getCurrentLogPath() + crashLogFileName);
        }
        if (SysApi.FileUtils.isFileExist(getCurrentLogPath() + sdkCrashLogFileNmae)) {
            allFile.add(getCurrentLogPath() + sdkCrashLogFileNmae);
        }
        
        // filterLen is applied separately to the extra directory and again to the whole list, in
        // which addtion.zip counts as one file.
        List<String> mTempFile = SysApi.FileUtils.getListFiles(logPath, null, true);
        
        mTempFile = checkFileSize(mTempFile, filterLen);
        // checkFileSize returns null only when the logPath listing was null, and in that case no
        // addtion.zip is made.
        if (mTempFile != null) {
            logZipFiles(mTempFile, getTMPZipPath());
        }
        
        if (SysApi.FileUtils.isFileExist(getTMPZipPath())) {
            allFile.add(getTMPZipPath());
        }
        
        allFile = checkFileSize(allFile, filterLen);
        
        logZipFiles(allFile, archivePath);
        SciLog.d(TAG, "readyUploadInfo() end!");
    }

    /**
     * An empty list writes nothing and leaves any existing file at zipDestName untouched.
     */
    private void logZipFiles(List<String> arrayList, String zipDestName) {
        File zipfile = new File(zipDestName);
        if (arrayList.size() != 0) {
            List<File> arraylist = new ArrayList<File>();
            for (int i = 0; i < arrayList.size(); i++) {
                File file = new File(arrayList.get(i));
                arraylist.add(file);
            }

            Object[] obs = arraylist.toArray();
            File[] files = new File[obs.length];
            for (int i = 0; i < obs.length; i++) {
                files[i] = (File) obs[i];
                Log.e("km", "sss[i]" + files[i]);
            }
            SysApi.FileUtils.zipFiles(files, zipfile);
        }
    }

    /**
     * Fixed path of the authenticated archive; handlerResult deletes it and checkFileSize excludes
     * it.
     */
    private static String getZipPath() {
        String logZip = getCurrentLogPath() + "log" + ZIP_SUFFIX;
        return logZip;
    }

    // Generate zip package name
    private static String getNonAuthZipPacketName(String userAccount, String terminalType) {
        // nextInt(899999) gives 0 to 899998, so the number always has six digits, from 100000 to
        // 999998.
        SecureRandom secureRandom = new SecureRandom();
        int random = secureRandom.nextInt(899999) + 100000;
        String randomString = String.valueOf(random);

        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); // 设置日期格式
        String curTime = df.format(date);// new Date()为获取当前系统时间

        String phoneVersion = android.os.Build.VERSION.RELEASE;
        // Format is account#type_Android<release>_<random>_<yyyyMMddHHmmss>.zip, for example
        // user1#Mobile_Android10_482913_<local time>.zip; the time uses the device's default time
        // zone.
        String archivePacketName = userAccount + "#" + terminalType
                + "_Android" + phoneVersion + "_" + randomString + "_" + curTime
                + ZIP_SUFFIX;

        return archivePacketName;
    }

    private static String getTMPZipPath() {
        // Holds the extra directory's selection; readyUploadInfo and handlerResult delete a file
        // at this path.
        String logZip = getCurrentLogPath() + "addtion" + ZIP_SUFFIX;
        return logZip;
    }

    /**
     * Saving the URL before broadcasting lets a receiver that reacts at once find it in
     * preferences.
     */
    private static void startUpLoadLogBroadcast(String logUrl) {
        Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SciLog.logNty(TAG, "EVENT_LOG_UPLOAD_REQUEST: logUrl:" + logUrl);
        saveUrl(logUrl);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private static void saveUrl(String strUrl) {
        if (mContext == null) {
            SciLog.e(TAG, "mContext == null");
            return;
        }

        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the broadcast is sent.
        sharedPreferences.edit().putString(UPLOAD_LOG_URL_TAG, strUrl).commit();
    }

    /**
     * Copies run one at a time on the single worker thread; before initialApi the request is
     * dropped silently.
     */
    private static void startCopyLogFile(final String LogFileName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                copyFilledLog(LogFileName);
            }
        };

        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.execute(runnable);
        }
    }

    /**
     * 获取最后一个日志.
     */
    public static synchronized void copyLastLog() {
        // Asks the SDK to flush, then brings finished files from the work path into the current
        // log path. A flush failure is only logged and the copy still runs.
        SciLog.d(TAG, "----------------------------------------");
        int iRet = SciUplog.getFlushLog();
        if (iRet != 0) {
            SciLog.d(TAG, "getFlushLog() failed.");
        }
        
        List<String> allFile = SysApi.FileUtils.getListFiles(
                getLogPathInWorkPath(), null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }
        String curPath = getCurrentLogPath();
        for (String file : allFile) {
            // Already processed En_ files, HME logs and files not ending in log are moved as they
            // are, with .csv files left behind; without an SD card this whole group is skipped.
            // The remaining raw logs go through copyLog2ZipPath and keep their source, e.g.
            // hrcs.log becomes En_hrcs.log in the current path.
            if (file.contains(COMPRESS_PREFIX) || file.contains(HMELOG_PREFIX) || file.contains(HMELOG_PREFIX_V)
                    || !file.endsWith(COMPRESS_SUFFIX)) {
                if (!SysApi.FileUtils.isExistSDCard()) {
                    continue;
                }
                if (file.contains(QOE_SUFFIX)) {
                    continue;
                }
                moveFile2ZipPath(file, curPath, true);
                continue;
            }
            copyLog2ZipPath(file, false);
        }
    }
    
    /**
     * Each HME file ending in log or .txt gets its own zip in the current log path, e.g. HME_a.txt
     * becomes HME_a.zip. The originals fail the checkFileSize name filter, so only the zips reach
     * the archive, and deleteHMEEnLog removes them afterwards.
     */
    private static synchronized void compressHMELog() {
        SciLog.d(TAG, "---------------Start compressHMELog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(
                getCurrentLogPath(), null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }

        for (String file : allFile) {
            if (!(file.contains(HMELOG_PREFIX) || file.contains(HMELOG_PREFIX_V))) {
                continue;
            }
            if (!(file.endsWith(COMPRESS_SUFFIX) || file.endsWith(TXT_SUFFIX))) {
                continue;
            }
            compressLog(file, getCurrentLogPath());
        }
    }
    
    /**
     * Every listed file is zipped whatever its extension, and files from subdirectories are zipped
     * into the root of addPath rather than beside themselves.
     */
    private static synchronized void compressAdditionalPathLog(String addPath) {
        SciLog.d(TAG, "---------------Start compressAdditionalPathLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(addPath, null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }

        for (String file : allFile) {
            compressLog(file, addPath);
        }
    }
    
    /**
     * The zip is named after the file without its last extension: /x/HME_1.txt becomes
     * logPath/HME_1.zip. A file name with no dot makes substring throw, which is caught and
     * logged, so no zip is written.
     */
    private static void compressLog(String filePath, String logPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        
        try {
            int index = filePath.lastIndexOf("/");
            int nSuffix = filePath.lastIndexOf(".");
            String file = filePath.substring(index + 1,nSuffix);
            file += ZIP_SUFFIX;

            String dest = logPath + File.separator + file;
            File zipfile = new File(dest);
            File f1 = new File(filePath);
            File[] files = { f1 };
            SysApi.FileUtils.zipFiles(files, zipfile);
        } catch (Exception e) {
            SciLog.e(TAG, "compressLog() failed! error message : " + e.getMessage());
        }
    }

    /**
     * Deletes only HME zips in the current log path; the originals stay, and a failed delete is
     * logged while the loop continues.
     */
    private static synchronized void deleteHMEEnLog() {
        SciLog.d(TAG, "---------------Start deleteHMEEnLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(
                getCurrentLogPath(), null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }
        
        boolean isSucceed = false;
        File todeleteFile;

        for (String file : allFile) {
            if (!(file.contains(HMELOG_PREFIX) || file.contains(HMELOG_PREFIX_V)) || !file.endsWith(ZIP_SUFFIX)) {
                continue;
            }
            todeleteFile = new File(file);
            isSucceed = todeleteFile.delete();
            if (!isSucceed) {
                SciLog.e(TAG, "copyLog2ZipPath delete failed");
            }
        }
       
    }
    
    /**
     * Deletes every .zip found under addPath, not only those made by compressAdditionalPathLog.
     */
    private static synchronized void deleteAdditionalPathLog(String addPath) {
        SciLog.d(TAG, "---------------Start deleteAdditionalPathLog---------------------");
        List<String> allFile = SysApi.FileUtils.getListFiles(
                addPath, null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }

        boolean isSucceed = false;
        File todeleteFile;

        for (String file : allFile) {
            if (file.endsWith(ZIP_SUFFIX)) {
                todeleteFile = new File(file);
                isSucceed = todeleteFile.delete();
                if (!isSucceed) {
                    SciLog.e(TAG, "copyLog2ZipPath delete failed");
                }
            }
        }
       
    }
    
    /**
     * 上传whaleqoe.
     * @param filterLen Threshold
     * @return returnvalue.
     */
    public int uploadLogQoe(int filterLen) {
        // Moves QoE files in, keeps what fits filterLen, rebuilds qoe.zip and sends it to the
        // authenticated URL. Returns 1 without a broadcast if the QoE directory cannot be listed;
        // handlerResult does not delete qoe.zip, so it is only replaced on the next call.
        SciLog.d(TAG, "====================Start upload QoE========================");
        int iResult = 0;

        // Brings QoE files from the work path into the current QoE path first, so the listing
        // below includes them.
        copyLastQoeFile();

        List<String> allFile = SysApi.FileUtils.getListFiles(getCurQoePath(), null, true);
        if (allFile == null) {
            SciLog.d(TAG, "uploadLogQoE(), allFile is null, upload failed!");
            return 1;
        }

        // The old qoe.zip may be in the listing; checkFileSize drops it by path before it is
        // deleted.
        allFile = checkFileSize(allFile, filterLen);
        if (SysApi.FileUtils.isFileExist(getQoeZipPath())) {
            SysApi.FileUtils.deleteFile(getQoeZipPath());
        }
        logZipFiles(allFile, getQoeZipPath());

        String url = getLogUrl();
        iResult = SciUplog.upload(url, getQoeZipPath());
        if (iResult != 0) {
            SciLog.d(TAG, "SciUplog.upload QoE return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    intent);
        }
        SciLog.d(TAG, "====================End upload QoE========================");
        return iResult;
    }

    /**
     * QoE locations come from SciSys, parallel to the log path getters.
     */
    private static String getCurQoePath() {
        return SciSys.getCurLogQoePath();
    }

    private static String getQoePathInWorkPath() {
        return SciSys.getLogQoePathInWorkPath();
    }

    private static String getQoePathInSDCard() {
        return SciSys.getLogQoePathInSDCard();
    }

    private static String getQoeZipPath() {
        String qoeLogZip = getCurQoePath() + "qoe" + ZIP_SUFFIX;
        return qoeLogZip;
    }

    /**
     * Copies keep their source because isDel is false, but moveFile2ZipPath still deletes a source
     * whose destination copy is newer.
     */
    public static synchronized void copyLastQoeFile() {
        List<String> allFile = SysApi.FileUtils.getListFiles(getQoePathInWorkPath(), null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }
        String curPath = getCurQoePath();
        for (String file : allFile) {
            moveFile2ZipPath(file, curPath, false);
        }
    }

    /**
     * The modification time is read first because copyLog2ZipPath deletes the file; checkOtherFile
     * then handles raw logs older than it.
     */
    private static synchronized void copyFilledLog(String strFileName) {
        File copyFile = new File(strFileName);
        long lCopyFileTime = copyFile.lastModified();
        copyLog2ZipPath(strFileName, true);
        checkOtherFile(lCopyFileTime);
    }
    
    /**
     * With one file or fewer in the work path nothing is done. When the current path differs from
     * the work path, En_ files, .txt files and names ending in zip are moved there. Other non-HME
     * raw logs ending in log and modified before lLimitTime are fixed up and deleted; e.g. with
     * the closed file at time T, a log from T minus 5 s is converted and one written after T is
     * left alone.
     */
    private static void checkOtherFile(long lLimitTime) {
        SciLog.d(TAG, "checkOtherFile() start! modifyTime = " + lLimitTime);
        List<String> allFile = SysApi.FileUtils.getListFiles(
                getLogPathInWorkPath(), "", true);

        if (allFile == null || allFile.size() <= 1) {
            return;
        }
        String curPath = getCurrentLogPath();
        // Plain string comparison, so the same directory written two different ways counts as
        // different.
        boolean isSameDir = curPath.equals(getLogPathInWorkPath());
        for (String file : allFile) { // control file
            if (!isSameDir
                    && (file.contains(COMPRESS_PREFIX) || file.endsWith(TXT_SUFFIX) || file
                            .endsWith(COMPRESS_SUFFIX_NAME_ZIP))) {
                moveFile2ZipPath(file, curPath, true);
                continue;
            }

            if (file.contains(COMPRESS_PREFIX)
                    || (file.contains(HMELOG_PREFIX) || file.contains(HMELOG_PREFIX_V))
                    || !file.endsWith(COMPRESS_SUFFIX)) {
                continue;
            }

            File curFile = new File(file);
            if (curFile.lastModified() < lLimitTime) {
                copyLog2ZipPath(file, true);
            }

        }
    }

    /**
     * The destination is newFilePath plus the file name with no separator added. If it already
     * exists and is newer than the source, the source is deleted and nothing is copied; otherwise
     * the file is copied and the source deleted only when isDel is true.
     */
    private static void moveFile2ZipPath(String filePath, String newFilePath, boolean isDel) {
        SciLog.d(TAG, " moveFile2ZipPath() start! file is " + filePath);
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1, filePath.length());
        File cpFile = new File(filePath);
        if (!cpFile.exists()) {
            SciLog.d(TAG, " copyZip2CurPath() failed! file : " + filePath + " not exist!");
            return;
        }

        File curFile = new File(newFilePath + fileName);
        if (curFile.exists() && curFile.lastModified() > cpFile.lastModified()) {
            boolean isSucceed = cpFile.delete();
            if (!isSucceed) {
                LogApi.e(TAG, "moveFile2ZipPath delete failed");
            }
            return;
        }

        SysApi.FileUtils.copyfile(cpFile, curFile, true);
        if (isDel) {
            if (!cpFile.delete()) {
                LogApi.e(TAG, "moveFile2ZipPath delete2 failed");
            }
        }
        SciLog.d(TAG, " moveFile2ZipPath() end!");
    }

    /**
     * Converts one raw log with SciUplog.fixupXLogFile into an En_ file in the current log path.
     * Processed files, zips, .txt and .csv files are skipped; the class lock keeps this from
     * interleaving with copyLastLog and the worker thread's copies.
     */
    private static synchronized void copyLog2ZipPath(String file, boolean isDel) {
        SciLog.d(TAG, "copyLogToCurPath() start! filePath = " + file + " ,isDelete = " + isDel);

        if (TextUtils.isEmpty(file)) {
            return;
        }

        if ((file.contains(COMPRESS_PREFIX) && file.endsWith(COMPRESS_SUFFIX)) || file.endsWith(COMPRESS_SUFFIX_NAME_ZIP)
                || file.endsWith(TXT_SUFFIX) || file.endsWith(QOE_SUFFIX)) {
            return;
        }

        try {
            int index = file.lastIndexOf("/");
            String fileName = file.substring(index + 1,
                    file.length());
            File cpFile = new File(file);
            int i = fileName.lastIndexOf(".");
            // Keeps the name up to and including its last dot: hrcs.1.log becomes En_hrcs.1.log,
            // and a name without a dot becomes En_log.
            fileName = COMPRESS_PREFIX + fileName.substring(0, i + 1) + COMPRESS_SUFFIX;
            
            File target = SysApi.FileUtils.createFile(getCurrentLogPath() + File.separator + fileName);
            // If the target cannot be created, the method returns and the source is kept.
            if (target == null) {
                return;
            }
            int iRet = SciUplog.fixupXLogFile(file, target.getPath());
            if (iRet != 0) {
                SciLog.d(TAG, "fixupXLogFile() failed. result = " + iRet);
            }
            
            // Deletion depends only on isDel, not on the fix-up result.
            if (isDel) {
                if (cpFile.exists()) {
                    boolean isSucceed = cpFile.delete();
                    if(!isSucceed) {
                        SciLog.e(TAG, "copyLog2ZipPath delete failed");
                    }
                }
            }
        } catch (Exception e) {
            SciLog.e(TAG, "copyLogToCurPath() failed! error message : " + e.getMessage());
        }
    }

    /**
     * Selects files for an archive: filters by name, orders newest first and adds files while the
     * total stays within filterLen. Returns null for null input, and the files selected so far if
     * an exception occurs.
     */
    private List<String> checkFileSize(List<String> files, int filterLen) {
        SciLog.d(TAG, " checkFileSize() start!, fileMaxSize = " + filterLen);
        if (files == null) {
            return null;
        }

        SciLog.d(TAG, "checkFileSize(), cur files are : " + files);

        List<String> allfiles = new ArrayList<String>();

        int sum = 0;

        Map<String, Long> mapFiles = new TreeMap<String, Long>();
        try {
            for (String filePath : files) {
                // only the known log, crash and config files, excluding the archives built here
                if (!(filePath.contains(COMPRESS_PREFIX) || filePath.contains(COMPRESS_SUFFIX_NAME_ZIP)
                    || filePath.contains(QOE_SUFFIX) || filePath.contains(crashLogFileName)
                    || filePath.contains(provisionsFileName)
                    || filePath.contains(provisionFileName)
                    || filePath.contains(paramPlistFileName)
                    || filePath.contains(sdkCrashLogFileNmae))
                    || filePath.equals(getZipPath()) || filePath.equals(archiveLogPath) || filePath.equals(getQoeZipPath())) {
                    continue;
                }
                // .pcm traces are dropped even when their path matches a marker above.
                if (filePath.contains(HME_TRACE_SUFFIX)) {
                    continue;
                }
                // The path must also contain one of these extensions; e.g. En_hrcs.log and
                // HME_a.zip pass, while a plain hrcs.log already failed the first test.
                if (! (filePath.contains(TXT_SUFFIX) || filePath.contains(".log")
                    || filePath.contains(QOE_SUFFIX) || filePath.contains(".xml")
                    || filePath.contains(".plist") || filePath.contains(ZIP_SUFFIX))) {
                    continue;
                }

                File f = new File(filePath);
                // Negated times make the ascending sort below put the newest file first; keying
                // the TreeMap by path collapses duplicates, such as a crash report found by the
                // directory scan and added again by readyUploadInfo.
                mapFiles.put(filePath, f.lastModified() * (-1));
            }

            List<Map.Entry<String, Long>> loglist = new ArrayList<Map.Entry<String, Long>>(mapFiles.entrySet());
            Collections.sort(loglist, 
                     new Comparator<Map.Entry<String, Long>>() {
                        @Override
					public int compare(Map.Entry<String, Long> o1,
							Map.Entry<String, Long> o2) {
						return o1.getValue().compareTo(o2.getValue());
					}
            });
            // current feedback
            String curFeedback = getCurrentLogPath() + feedbackFileName;
            // feedback.txt goes in first regardless of filterLen; if it alone exceeds the limit,
            // no other file fits.
            if (SysApi.FileUtils.isFileExist(curFeedback)) {
                File f = new File(curFeedback);
                sum += f.length();
                allfiles.add(curFeedback);
            }
            // Stops at the first file that does not fit, so smaller, older files after it are not
            // tried. With filterLen 1000 and sizes 400, 500, 300 from newest, the first two are
            // taken, 900 in total, and the loop stops because adding 300 would make 1200.
            for (Map.Entry<String, Long> entry : loglist) {
                String pathValue = entry.getKey();
                File f = new File(pathValue);
                if (sum + f.length() <= filterLen) {
                    sum += f.length();
                    allfiles.add(pathValue);
                } else {
                    break;
                }
            }
            SciLog.d(TAG, " checkFileSize() end! result files size is : " + sum);
            SciLog.d(TAG, " checkFileSize() end! result files are : " + allfiles);
            return allfiles;
        } catch (Exception e) {
            SciLog.e(TAG, "checkFileSize() failed! error message : " + e.getMessage());
            return allfiles;
        }
    }
    
    /**
     * Writes a report with sections for hardware, screen, OS with CPU and memory, network and app
     * version to device.info. fileDir must be set before printInfo runs, and createFile empties
     * any previous report first.
     */
    private static void createDeviceInfo(Context context) {
        
        fileDir = getDeviceInfoSaveFileDir(context);
        createFile(fileDir);
        
        StringBuilder deviceInfo = new StringBuilder();
        
        String hardModelInfo = "************************* Hardware Model *************************\r\n";
        deviceInfo.append(hardModelInfo);
        String hardModelName = "Hardware Model Name:" + getDeviceModel() + "\r\n";
        deviceInfo.append(hardModelName);
        deviceInfo.append("\r\n\r\n");
        
        String screenResolution = "*********************** Screen Resolution ***********************\r\n";
        deviceInfo.append(screenResolution);
        String resolutionSize = "Screen Resolution Size:" + getScreenResolution(context) + "\r\n";
        deviceInfo.append(resolutionSize);
        deviceInfo.append("\r\n\r\n");
        
        String osInfo = "****************** Operation System Information ******************\r\n";
        deviceInfo.append(osInfo);
        deviceInfo.append("Operation System Name:" + getOSName() + "\r\n");
        deviceInfo.append("The Following Is CPU Information:" + getCpuName() + "\r\n");
        deviceInfo.append("Memory Size:" + getTotalMemory(context) + "\r\n");
        deviceInfo.append("\r\n\r\n");
        
        String netWorkInfo = "********************** Network Information **********************\r\n";
        deviceInfo.append(netWorkInfo);
        deviceInfo.append(getNetworkInfo(context));
        deviceInfo.append("\r\n\r\n\r\n");
        
        String rcsInfo = "************************ RCS Information ************************\r\n";
        deviceInfo.append(rcsInfo);
        deviceInfo.append("RCS Version:" + getCurVersion(context) + "\r\n");
        
        printInfo(deviceInfo.toString());
    }
    
    /**
     * Returns the app's versionCode, or 0 if the package cannot be found.
     */
    private static int getCurVersion(Context context) {
        int versionCode = 0;
        PackageInfo currPackageinfo = null;
        try {
            currPackageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.e(TAG, "getPackageName failed, error message: " + e.getMessage());
        }
        if (currPackageinfo != null) {
            versionCode = currPackageinfo.versionCode;
        }
        return versionCode;
    }

    private static final String HARDWARE_MODEL = "************************* Hardware Model *************************";
    
    private static final String HARDWARE_MODEL_NAME = "Hardware Model Name:";
    
    private static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
    
    private static final String SCREEN_RESOLUTION = "*********************** Screen Resolution ***********************";
    
    private static final String SCREEN_RESOLUTION_SIZE = "Screen Resolution Size:";
    
    private static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Format is width*height in pixels, e.g. 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
    
    private static final String OPERATION_SYSTEM_INFORMATION = "****************** Operation System Information ******************";
    
    private static final String OPERATION_SYSTEM_NAME = "Operation System Name:";
    
    private static String getOSName() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }
    
    private static final String CPU_INFO = "The Following Is CPU Information:";
    
    /**
     * Reads only the first line of /proc/cpuinfo and drops its first two whitespace-separated
     * tokens: Processor : AArch64 rev 4 gives AArch64 rev 4 with a trailing space. An unreadable
     * file gives an empty string.
     */
    private static String getCpuName() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] cpuInfo = {""};
        String[] arrayOfString;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(str1), 8192);
            str2 = localBufferedReader.readLine();
            if (str2 != null) {
                arrayOfString = str2.split("\\s+");
                for (int i = 2; i < arrayOfString.length; i++) {
                    cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getCpuName(): BufferedReader read failed, error message: " + e.getMessage());
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "getCpuName(): BufferedReader close failed, error message: " + e.getMessage());
                }
                localBufferedReader = null;
            }
        }
        return cpuInfo[0];
    }

    private static final String MEMORY_SIZE = "Memory Size:";

    /**
     * Takes the second token of the first line of /proc/meminfo as a count of 1024-byte units;
     * MemTotal: 3809180 kB becomes 3809180 × 1024 bytes before Formatter renders it. On any
     * failure 0 is formatted.
     */
    private static String getTotalMemory(Context context) {
        String str1 = "/proc/meminfo";
        String str2 = "";
        long initial_memory = 0;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(str1), 8192);
            str2 = localBufferedReader.readLine();
            
            if (str2 != null) {
                String[] arrayOfString = str2.split("\\s+");
                initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getTotalMemory(): BufferedReader catch failed, error message: "
                    + e.getMessage());
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                LogApi.e(TAG, "getTotalMemory(): BufferedReader close failed, error message: "
                        + e.getMessage());
            }
            localBufferedReader = null;
        }
        return Formatter.formatFileSize(context, initial_memory);
    }

    // ip格式转换
    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    
    private static final String NETWORK_TYPE = "Network type:";
    private static final String IP_ADDRESS = "IP Address:";
    private static final String MAC_ADDRESS = "MAC Address:";
    private static final String DNS = "DNS:";
    private static final String DNS_ALTERNATE = "Alternate DNS:";
    private static final String GATEWAY = "Gateway:";
    
    private static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Returns the type name of the active network, or no network when there is none or it is
        // unavailable.
        if (info != null && info.isAvailable()) {
            return info.getTypeName();
        }
        return "no network";
    }
    
    private static String getLocalMacAddress(Context context) {
        String macAddress = null;
        // Each missing step yields a placeholder string instead of null.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null){
            return "no network";
        }
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null){
            return "no network";
        }
        macAddress = info.getMacAddress();
        if(macAddress == null){
            macAddress = "mac address is null";
        }
        return macAddress;
    }
    
    private static String getNetworkInfo(Context context) {
        StringBuilder ip = new StringBuilder();
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // An empty string, with no network lines at all, is returned when WifiManager or its DHCP
        // info is missing, even if another network is active.
        if (wifiManager == null){
            return "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null){
            return "";
        }

        ip.append("Network type:" + getNetworkType(context));
        ip.append("\r\n");
        
        ip.append("IP Address:" + SysApi.NetUtils.getIP(context));
        ip.append("\r\n");
        ip.append("MAC Address:" + getLocalMacAddress(context));
        ip.append("\r\n");

        // DNS servers and gateway come from the Wi-Fi DHCP info, converted by intToIp.
        ip.append("DNS:" + intToIp(dhcpInfo.dns1));
        ip.append("\r\n");
        ip.append("Alternate DNS:" + intToIp(dhcpInfo.dns2));
        ip.append("\r\n");
        ip.append("Gateway:" + intToIp(dhcpInfo.gateway));
        ip.append("\r\n");
        
        ip.append("Route Table:\r\n" + getRouteTable());
        ip.append("\r\n");
        
        ip.append("Port Table:\r\n" + getPortTable());
        ip.append("\r\n");
                
        return ip.toString();
    }
    
    private static String getRouteTable() {
        // Runs cat on /proc/net/route through dealCMD; getPortTable does the same with netstat.
        String[] cmds = { getBinPath() + "cat", "/proc/net/route" };
        return dealCMD(cmds);
    }
    
    private static String getPortTable() {
        String[] cmds = { getBinPath() + "netstat"};
        return dealCMD(cmds);
    }
    
    /**
     * Starts the command with stderr merged into stdout and collects output until end of stream in
     * 1024-byte chunks decoded with the default charset. Returns what was read so far when an
     * exception occurs, and null only if the stream is null.
     */
    private static String dealCMD(String[] cmds) {
        StringBuffer result = new StringBuffer();
        try {
            ProcessBuilder builder = new ProcessBuilder(cmds);
            builder.directory(new File(getBinPath()));
            builder.redirectErrorStream(true);
            Process process = builder.start();
            InputStream in = process.getInputStream();
            if (in == null)
                return null;

            byte temp[] = new byte[1024];
            int size = 0;
            while ((size = in.read(temp)) != -1) {
                result = result.append(new String(temp, 0, size));
            }
            in.close();
        } catch (Exception ex) {
            SciLog.e(TAG, "CMDExecute run failed! error message : " + ex.getMessage(), ex);
        }

        return result.toString();
    }
    
    private static String getBinPath() {
        return binPath;
    }
    
    /**
     * Appends content and a CRLF to fileDir, creating the file if missing; errors are logged and
     * the writer is always closed.
     */
    private static void printInfo(String content) {
        PrintWriter pWriter = null;
        try {
            File file_2 = new File(fileDir);

            // Build new file
            if (!file_2.exists()) {
                boolean isSucceed = file_2.createNewFile();
                if(!isSucceed) {
                    LogApi.e(TAG, "printInfo createNewFile failed");
                }
            }
            // Open file and write log in the end.
            pWriter = new PrintWriter(new FileWriter(file_2,true));
            pWriter.print(content);
            pWriter.print("\r\n");
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "printInfo(): new File failed, error message: " + e.getMessage());
        } catch (Exception e2) {
            LogApi.e(TAG, "printInfo(): (new FileWriter failed, error message: " + e2.getMessage());
        } finally {
            if (pWriter != null) {
                pWriter.close();
                pWriter = null;
            }
        }
    }

    /**
     * An existing file is deleted and recreated empty, and if the delete fails the old file is
     * left as it is. Otherwise the parent directories are created and then the file.
     */
    private static void createFile(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()) {
                boolean isSucceed = file.delete();
                if (!isSucceed) {
                    return;
                }
                File dir = new File(file.getParent());
                if (!dir.exists()) {
                    boolean isSucceedmkdir = dir.mkdir();
                    if (!isSucceedmkdir) {
                        LogApi.e(TAG, " createFile mkdir1 failed");
                    }
                }
                boolean isSucceedmkdir = file.createNewFile();
                if (!isSucceedmkdir) {
                    LogApi.e(TAG, " createFile createNewFile failed");
                }
            } else {
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        boolean isSucceedmkdir = dir.mkdirs();
                        if (!isSucceedmkdir) {
                            LogApi.e(TAG, " createFile mkdir2 failed");
                        }
                    }

                    try {
                        boolean isSucceedmkdir = file.createNewFile();
                        if (!isSucceedmkdir) {
                            LogApi.e(TAG, " createFile createNewFile2 failed");
                        }
                    } catch (IOException e) {
                        LogApi.e(TAG, " createFile createNewFile2 failed, IOException: "
                                + e.getMessage());
                    }
                }

            }

        } catch (Exception e) {
            LogApi.e(TAG, " newFile  failed, Exception: " + e.getMessage());
        }
    }
    
    /**
     * Returns the report file path, not a directory: RCS/log/device.info on external storage when
     * an SD card is present, otherwise under the app data directory.
     */
    private static String getDeviceInfoSaveFileDir(Context context) {
        String sdDirectory = "";
        if (SysApi.FileUtils.isExistSDCard()) {
            sdDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "RCS" + File.separator + "log" + File.separator + "device.info";
        } else {
            sdDirectory = "/data/data/" + context.getPackageName() + File.separator + "RCS"
                    + File.separator + "log" + File.separator + "device.info";
        }
        return sdDirectory;
    }
}
