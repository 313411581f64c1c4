/*
 * Reads and writes socket settings for the current login instance, always under config ID 8, so
 * callers pass only an item name such as USOCK_CFG_PROXY_SERVER_IP. The EN_* constants are values
 * for items, not item names: two TLS method codes and four verify modes.
 */
package com.huawei.rcs.caassys;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

/**
 * 用于socket 相关配置设置
 */
public class CaasSockCfg {

    /** UOsal 配置项*/
    public static final int USOCK_CFG_TRUST_CA_FILE         =       5;
    /**
     * Item numbers are sparse (5, 10 to 15, 17, 18, 20), so pass these constants rather than
     * counting from the first one.
     */
    public static final int USOCK_CFG_PROXY_MODE            =       10;
    public static final int USOCK_CFG_PROXY_DOMAIN          =       11;
    public static final int USOCK_CFG_PROXY_NAME            =       12;
    public static final int USOCK_CFG_PROXY_PASSWD          =       13;
    public static final int USOCK_CFG_PROXY_SERVER_IP       =       14;
    public static final int USOCK_CFG_PROXY_SERVER_PORT     =       15;
    public static final int USOCK_CFG_TLS_MODE              =       17;
    public static final int USOCK_CFG_TLS_VERIFY_MODE       =       18;
    public static final int USOCK_CFG_IPV6_PRIORITY         =       20;

    /**
     * TLS method values skip 1, so 2 stands for TLS 1.2 as marked and is not a count of versions
     * after 1.0.
     */
    public static final int EN_USOCK_UTLS_METHOD_VER1_0         =      0;      /*!< TLS 1.0 */
    public static final int EN_USOCK_UTLS_METHOD_VER1_2         =      2;      /*!< TLS 1.2 */

    /**
     * TLS 认证模式
     */
    public static final int EN_USOCK_CFG_UTLS_VERY_NONE             =       0;              /*!< 不验证对端证书 */
    public static final int EN_USOCK_CFG_UTLS_VERY_REQUIRE          =       1;              /*!< 验证对端证书，校验失败则不通讯 */
    public static final int EN_USOCK_CFG_UTLS_VERY_OPTION           =       2;              /*!< 验证对端证书，校验失败仍通讯 */
    public static final int EN_USOCK_CFG_UTLS_VERY_OPTION_NO_CA     =       3;              /*!< 无CA验证对端证书，校验失败仍通讯 */

    // 8为socket配置项所属的配置ID
    public static int setUint(int uiCfgName, int uiVal) {
        // The instance ID is read on every call, so a setting goes to whichever login instance is
        // current at that moment. The UspCfg result is returned unchanged.
        return UspCfg.setUint(_LoginApi.getInstanceId(), 8, uiCfgName, uiVal);
    }

    public static int setString(int uiCfgName, String pucVal) {
        return UspCfg.setString(_LoginApi.getInstanceId(), 8, uiCfgName, pucVal);
    }

    public static int getUint(int uiCfgName) {
        return UspCfg.getUint(_LoginApi.getInstanceId(), 8, uiCfgName);
    }

    public static String getString(int uiCfgName) {
        return UspCfg.getString(_LoginApi.getInstanceId(), 8, uiCfgName);
    }
}
