/*
 * Front end for log upload and log-file settings that delegates to UpLogApi, SciLog and SciUplog.
 * init hands the context to UpLogApi, then writes UpLogApi's current log path into a UspCfg for
 * the login instance. setLogFilePath repeats that write after changing the path, so the configured
 * upload path follows the latest setting. Each upload method replaces a size of zero or less with
 * 512000 and runs on a new UpLogApi instance; the nonAuth variants also pass an identity string.
 */
package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;
import com.huawei.usp.UspCfg;

/**
 *日志上传功能接口类
 */

public class LogApi {
    /** 
     * 日志TAG
     */
    private final static String TAG = "LogApi";

    /**
     *日志上传请求事件
     */
    public final static String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";

    /**
     *上传结果指示
     */
    public final static String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";

    /**
     *上传成功
     */
    public final static int RESULT_SUCCESS = 900;

    /**
     *上传失败
     */
    public final static int RESULT_FAILED = 1;

    /**
     *超时，你可尝试重新上传日志。
     */
    public final static int RESULT_TIMEOUT = 2;

    /**
     *You network connection is unavailable.
     */
    public final static int RESULT_NET_UNAVAILABLE = 3;

    /**
     *上传结果参数
     */
    public final static String PARAM_LOG_UPLOAD_RESULT = "upload_result";

    public final static int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    /**
     * Log api初始化
     * 
     * @param ctx - app context
     */
    public static void init(Context ctx) {
        // A null context is only logged; the upload-path configuration below still runs.
        if (ctx != null) {
            UpLogApi.initialApi(ctx);
        } else {
            SciLog.e(TAG, "init(), ctx = null");
        }

        // 设置上传日志路径
        UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 1);
        // The path is read back from UpLogApi rather than taken from the caller, so it is whatever
        // UpLogApi holds after initialApi.
        uptCfg.setString(14, UpLogApi.getCurrentLogPath());
    }

    /**
     * Plain pass-throughs to SciLog with the same tag and message.
     */
    public static void e(String pcLogName, String pcLogString) {
        SciLog.e(pcLogName, pcLogString);
    }

    public static void i(String pcLogName, String pcLogString) {
        SciLog.i(pcLogName, pcLogString);
    }

    public static void d(String pcLogName, String pcLogString) {
        SciLog.d(pcLogName, pcLogString);

    }

    /**
     * 上传日志
     * 
     * @param lMaxLogSize 日志最大大小，不大于0时使用默认值512000
     */
    public static void uploadLog(int lMaxLogSize) {
        SciLog.logApi(TAG, "uploadLog maxSize = " + lMaxLogSize);

        int maxLogSize = lMaxLogSize;
        // Only a non-positive size is replaced: 0 or -5 become 512000, while 1000 is passed on as
        // 1000.
        if (lMaxLogSize <= 0) {
            maxLogSize = 512000;
        }
        // A new UpLogApi is created for each request and not kept, so this class holds no state
        // between uploads.
        new UpLogApi().uploadLog(maxLogSize);
    };

    /**
     * nonAuthUploadLog 非认证模式上传日志
     */

    public static void nonAuthUploadLog(int lMaxLogSize, String strIdentity) {
        SciLog.logApi(TAG, "nonAuthUploadLog maxSize = " + lMaxLogSize);

        int maxLogSize = lMaxLogSize;
        if (lMaxLogSize <= 0) {
            maxLogSize = 512000;
        }
        // Same size rule as uploadLog; strIdentity is passed on unchecked.
        new UpLogApi().nonAuthUploadLog(maxLogSize, strIdentity);
    }

    /**
     * uploadLog 上传日志
     */
    public static void uploadLog(int lMaxLogSize, String pcNeedUploadedPath) {
        SciLog.logApi(TAG, "uploadLog maxSize = " + lMaxLogSize + " additionalPath "
                + pcNeedUploadedPath);

        int maxLogSize = lMaxLogSize;
        if (lMaxLogSize <= 0) {
            maxLogSize = 512000;
        }
        new UpLogApi().uploadLog(maxLogSize, pcNeedUploadedPath);
    }

    /**
     * nonAuthUploadLog非认证模式上传日志
     */

    public static void nonAuthUploadLog(int lMaxLogSize, String pcNeedUploadedPath,
            String strIdentity) {

        // The identity string is written to the log together with the size and the extra path.
        SciLog.logApi(TAG, "nonAuthUploadLog maxSize = " + lMaxLogSize + " additionalPath "
                + pcNeedUploadedPath + " userAccount " + strIdentity);

        int maxLogSize = lMaxLogSize;
        if (lMaxLogSize <= 0) {
            maxLogSize = 512000;
        }
        new UpLogApi().nonAuthUploadLog(maxLogSize, pcNeedUploadedPath, strIdentity);
    }

    /**
     * Synchronized on the LogApi class, so concurrent copyLastLog calls made through here run one
     * at a time.
     */
    public static synchronized void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    public static void setLogFilePath(String path) {
        SciLog.logApi(TAG, "setLogFilePath: " + path);
        // The path is set in UpLogApi first and then read back for the UspCfg write, so the config
        // receives UpLogApi's value.
        UpLogApi.setCurrentLogPath(path);
        // 设置上传日志路径
        UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 1);
        uptCfg.setString(14, UpLogApi.getCurrentLogPath());
    }

    public static void setLogFileCount(int logfileCount) {
        UpLogApi.setLogFileCount(logfileCount);
    }

    /**
     * 设置日志信息，包括日志路径
     * 
     * @param logFileInfo 日志文件信息，
     * @return 设置成功返回true，失败返回false
     */
    public static boolean setLogFileInfo(LogFileInfo logFileInfo) {
        // Null gives false; any non-null info is handed on and reported as true.
        if (null == logFileInfo) {
            return false;
        }
        UpLogApi.setLogFileInfo(logFileInfo);
        return true;
    }

    /**
     * 获取日志信息，包括日志路径，里面有公共函数，可供调用。
     * 
     * @return 日志信息。
     */
    public static LogFileInfo getLogFileInfo() {
        return UpLogApi.getLogFileInfo();
    }

    public static int setConfig(int majortp, int mintp, String value) {
        return 0;
    }

    public static String getConfig(int majortp, int mintp) {
        return null;
    }

    public static int setLogQoeEnable(boolean isEnable) {
        SciLog.logApi(TAG, "setLogQoeEnable isEnable = " + isEnable);
        // Returns SciUplog's result unchanged.
        return SciUplog.setLogQoeEnable(isEnable);

    }

    public static void uploadLogQoe(int lMaxLogSize) {
        SciLog.logApi(TAG, "uploadLogQoe maxSize = " + lMaxLogSize);
        int maxLogSize = lMaxLogSize;
        if (lMaxLogSize <= 0) {
            maxLogSize = 512000;
        }
        new UpLogApi().uploadLogQoe(maxLogSize);
    }
}
