package com.huawei.rcs.log;

/**
 * Log file settings handed from UpLogApi to the log module.
 */
public class LogFileInfo {
    public long fileCount;
    public long fileSize;
    public String fileDir;
    public String fileName;
    public boolean closeCache;
}
