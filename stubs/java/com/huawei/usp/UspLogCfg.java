// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.usp;

public class UspLogCfg {
    public int fileCnt;
    public int fileSize;
    public int cacheSize;

    public UspLogCfg(int fileCnt, int fileSize, int cacheSize) {
        this.fileCnt = fileCnt;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
