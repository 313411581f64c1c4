package com.huawei.rcs.system;

/**
 * Loads the TLS library for SysApi.loadTls. The application supplies it.
 */
public interface TlsHelper {
    int load();
}
