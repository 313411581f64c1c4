package com.huawei.rcs.system;

/**
 * Loads the STG library for SysApi.loadStg. The application supplies it.
 */
public interface StgHelper {
    int load();
}
