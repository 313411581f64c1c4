/*
 * Helpers for file transfer: a progress percentage, a MIME-style type guessed from a path's
 * extension, the last path segment as a file name, and file deletion. FileDeleteUtils deletes a
 * single file at once on the caller's thread. For a list, it queues each path as its own Callable
 * on one shared single-thread executor, so list deletions run one after another in the background
 * in submission order.
 */
package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileTransUtils {
    private static final String TAG = FileTransUtils.class.getSimpleName();

    public static final String CONTENT_TYPE_AUDIO = "audio/*";
    public static final String CONTENT_TYPE_IMAGE = "image/*";
    public static final String CONTENT_TYPE_VIDEO = "video/*";
    public static final String CONTENT_TYPE_TEXT = "text/*";
    public static final String CONTENT_TYPE_OTHER = "*/*";

    private static final String audioFileSuffix = "mp3|wma|wmv|wav|ogg|amr";
    private static final String imageFileSuffix = "png|jpg|jpeg|bmp|gif";
    private static final String videoFileSuffix = "3gp|avi|mp4|mpeg|asf";
    private static final String textFileSuffix = "txt|xml|java|html|htm|sh|log|h|c|cpp";
    private static final String powerpointFileSuffix = "ppt|pps";

    /**
     * Integer percentage rounded down. For example, 512 of 2048 bytes gives 25, and a total of 0
     * or less gives 0 instead of dividing by zero.
     */
    public static long getFileProgress(long trsfSize, long totalSize) {
        long progress = 0;
        if (totalSize > 0) {
            progress = trsfSize * 100 / totalSize;
        }
        return progress;

    }

    /**
     * Each list test matches the suffix against whole entries of the "|"-joined text, and every
     * later match overwrites the type. The last matching check in this order therefore decides the
     * result. With no dot, lastIndexOf gives -1 and the whole lower-cased path is tested.
     */
    public static String getFileType(String path) {
        String type = CONTENT_TYPE_OTHER;
        if (path == null) {
            return type;
        }
        String p = path.toLowerCase();
        String pathSuffix = p.substring(p.lastIndexOf(".") + 1);
        if (isListed(audioFileSuffix, pathSuffix)) {
            type = CONTENT_TYPE_AUDIO;
        }

        if (isListed(textFileSuffix, pathSuffix)) {
            type = CONTENT_TYPE_TEXT;
        }

        // The pdf, zip and doc checks look at the end of the whole lower-cased path rather than
        // the extracted suffix, so they need the dot; a bare "pdf" is not matched.
        if (p.endsWith(".pdf")) {
            type = "application/pdf";
        }

        if (p.endsWith(".zip")) {
            type = "application/zip";
        }

        if (isListed(imageFileSuffix, pathSuffix)) {
            type = CONTENT_TYPE_IMAGE;
        }

        if (isListed(videoFileSuffix, pathSuffix)) {
            type = CONTENT_TYPE_VIDEO;
        }

        if (p.endsWith(".doc")) {
            type = "application/msword";
        }

        if (isListed(powerpointFileSuffix, pathSuffix)) {
            type = "application/vnd.ms-powerpoint";
        }
        return type;
    }

    /** Whether suffix is a whole entry of the "|"-joined list: "jpg" of "jpg|png", but not "pg". */
    private static boolean isListed(String suffixes, String suffix) {
        return ("|" + suffixes + "|").contains("|" + suffix + "|");
    }

    /**
     * Splits on "/" and keeps the last piece, so "a/b/c.txt" gives "c.txt" and a path with no
     * slash comes back whole. split drops trailing empty strings, so "a/b/" gives "b", and an
     * empty path gives an empty name.
     */
    public static String getFileName(String filePath) {
        String fileName = "unknown";

        if (filePath != null) {
            String[] path = filePath.split("\\/");
            fileName = path[path.length - 1];
        }
        return fileName;
    }

    /**
     * Each instance carries one path and is run by the shared executor; the private constructors
     * mean instances come only from deleteFileList.
     */
    public static class FileDeleteUtils implements Callable<Integer> {
        private static final int OK = 0;
        private static final int FAILED = 1;
        private static final int FILE_NOT_EXIST = 2;
        private static final int FILE_PATH_ERROR = 3;

        private static final int IS_NOT_FILE = 3;

        private String filePath;

        private static ExecutorService mService = null;

        static {
            // A single worker thread for the whole process, created when the class is first
            // loaded, so queued deletions run strictly one at a time.
            mService = Executors.newSingleThreadExecutor();
        }

        private FileDeleteUtils() {
        }

        private FileDeleteUtils(String file) {
            this.filePath = file;
        }

        /**
         * Runs on the caller's thread and returns nothing. Empty paths, missing paths and
         * directories are logged and skipped without touching the disk.
         */
        public static void deleteFile(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                LogApi.e(TAG, "deleteFile filePath is null");
                return;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                LogApi.e(TAG, "deleteFile file does not exist, filePath : "
                        + filePath);
                return;
            }
            if (!file.isFile()) {
                LogApi.e(TAG, "deleteFile this is not a file, filePath : "
                        + filePath);
                return;
            }
            LogApi.i(TAG, "deleteFile filePath : " + filePath);
            file.delete();
        }

        public static void deleteFileList(List<String> filePathList) {
            if (filePathList == null) {
                LogApi.e(TAG, "deleteFileList fileList is null");
                return;
            }
            long startTime = System.currentTimeMillis();
            // Each path is queued and the returned Future is dropped, so callers never see the
            // result codes. The method can return before any deletion has run, and the logged
            // duration covers only the queuing.
            for (String filePath : filePathList) {
                mService.submit(new FileDeleteUtils(filePath));
            }
            long durationTime = System.currentTimeMillis() - startTime;
            LogApi.i(TAG, "deleteFileList duration : " + durationTime);
        }

        @Override
        public Integer call() throws Exception {
            Integer errorCode = OK;
            // A null entry in the list ends here with FILE_PATH_ERROR, as does an empty string.
            if (TextUtils.isEmpty(filePath)) {
                errorCode = FILE_PATH_ERROR;
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    LogApi.e(TAG, "deleteFileList file does not exist, filePath : " + filePath);
                    errorCode = FILE_NOT_EXIST;
                } else if (!file.isFile()) {
                    LogApi.e(TAG, "deleteFileList this is not a file, filePath : " + filePath);
                    errorCode = IS_NOT_FILE;
                } else {
                    LogApi.i(TAG, "deleteFileList filePath : " + filePath);
                    file.delete();
                }
            }
            return errorCode;
        }
    }
}
