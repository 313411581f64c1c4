package com.huawei.rcs.system;

/**
 * The device management version that SysApi.setDMVersion reports.
 */
public class DmVersionInfo {
    private String versionInfo;

    public DmVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getVersionInfo() {
        return versionInfo;
    }
}
