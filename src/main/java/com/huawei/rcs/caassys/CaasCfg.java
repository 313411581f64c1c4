/*
 * Exposes a fixed set of native configuration IDs and item names, with thin accessors that read
 * and write those items for the current login instance. Each accessor looks up
 * _LoginApi.getInstanceId() at call time and forwards to UspCfg, so the call changes whichever
 * instance is current when it runs. Callers pair a CAAS_CFGID_* value with an item name from the
 * same group. Integer results come straight from UspCfg with no translation here.
 */
package com.huawei.rcs.caassys;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

/**
 * 需要对外暴露的配置项
 */
public class CaasCfg {
    /**
     * Item names are numbered within their config ID, so one number can name different items under
     * different IDs. For example, 0 is the minimum port here and the user name under
     * CAAS_CFGID_UDMA.
     */
    public static final int CAAS_CFGID_UMEDIA_RMT        = 10;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT    = 0;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT    = 1;

    /**
     * The item numbers are sparse (12, 14, 15, 16), so each constant gives the native item number,
     * not a position in a list.
     */
    public static final int CAAS_CFGID_USIP = 30;
    public static final int CAAS_USIP_CFG_RANDOMPORT = 12;
    public static final int CAAS_USIP_CFG_LOCATION_INFO = 14;
    public static final int CAAS_USIP_CFG_PANI_VALUE = 15;
    public static final int CAAS_USIP_CFG_EXTHDL_VALUE = 16;

    public static final int CAAS_CFGID_UDMA                 = 31;
    public static final int CAAS_UDMA_CFG_USRNAME           = 0;
    public static final int CAAS_UDMA_CFG_PASSWORD          = 1;
    public static final int CAAS_UDMA_CFG_DM_MODE           = 2;
    public static final int CAAS_UDMA_CFG_DM_IP             = 3;
    public static final int CAAS_UDMA_CFG_DM_PORT           = 4;
    public static final int CAAS_UDMA_CFG_NOPLUSCOUNTRYCODE = 5;
    public static final int CAAS_UDMA_CFG_UPGRADE_CANCEL_TEM= 6;

    public static final int CAAS_CFGID_UOMP = 29;
    public static final int CAAS_UOMP_CFG_OPEN_CAPABILITY = 22;

    public static final int CAAS_CFGID_UPORTAL              = 33;
    public static final int CAAS_UPORTAL_CFG_WAIT_RSP_LEN   = 31;

    public static final int CAAS_CFGID_UMME = 40;
    public static final int CAAS_UMME_CFG_PAUSE_MODE                    =  0;   /*!< 是否是暂停模式 Bool型 */
    public static final int CAAS_UMME_CFG_HME_LOGPATH                   =  1;   /*!< HME日志保存路径 字符串型 */
    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE       =  2;   /*!< 本地视频编码裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_ENCODE_MODE       =  3;   /*!< 本地辅流编码裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE      =  4;   /*!< 本地视频显示裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE     =  5;   /*!< 远端视频显示裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_DISPLAY_MODE     =  6;   /*!< 本地辅流显示裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_REMOTE_ASSIST_DISPLAY_MODE     =  7;   /*!< 远端辅流显示裁剪方式 取值参考CAAS_UMME_CFG_VIDEO_MODE_* */
    public static final int CAAS_UMME_CFG_SUPTARS                        =  8;   /*!< bool类型  true表示集成的tar 支持tars的通讯方式 */
    /**
     * These are values for the encode and display mode items above, not item names. They reuse the
     * numbers 0 to 3, so passing one as uiCfgName would select a different item instead.
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE               =  0;  /*!< resolution adjust: none，使用最佳方案适应屏幕分辨率 */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD                =  1;  /*!< resolution adjust: pad，黑边适应屏幕分辨率  */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP               =  2;  /*!< resolution adjust: crop，裁剪适应屏幕分辨率 */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG               =  3;  /*!< resolution adjust: orig, 使用原分辨率 */

    /* 软编码分辨率的网络带宽自适应方式 */
    public static final int CAAS_UMME_CFG_SOFT_ENCODE_RESOLUTION_ADJUST = 20;   /*!< 软编码时的分辨率适应方式 */
    public static final int CAAS_UMME_CFG_AYSM_CODEC_MODE               = 18;   /*!< 软编码的时候,视频的解码方式 */
    /**
     * Codec type values, not item names; 1, 2 and 21 do not name items in this group.
     */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_SOFT_ENCODE_SOFT_DECODE        = 1; /*!< 软编码，软解码 */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_SOFT_ENCODE_JAVA_HARD_DECODE   = 2; /*!< 软编码，Java层硬解码 */
    public static final int CAAS_UMME_CFG_CODEC_TYPE_H264                           = 21; /*!< 业务只收发H264裸流 */
    public static final int CAAS_UCFG_TYPE_REG   =  3;

    public static final int CAAS_UREG_CFG_FLOWTIME = 26;
    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;
    public static final int CAAS_UREG_CFG_REQUEST_URI   = 60; /*!< 只读，属性为字符串型  */
    public static final int CAAS_UREG_CFG_EXTHDL_VALUE   = 61; /*!< 只读，属性为字符串型  */

    /* reg dns query type */
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ =  0;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ   =  1;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ     =  2;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ  =  3;


    /**
     * ucPolicy is a Java char handed to the native call; the ID and name arguments work the same
     * way as in setUint.
     */
    public static int setPolicy(int uiCfgId, int uiCfgName, char ucPolicy) {
        return UspCfg.setPolicy(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, ucPolicy);
    }

    public static int setUint(int uiCfgId, int uiCfgName, int uiVal) {
        return UspCfg.setUint(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, uiVal);
    }

    public static int setString(int uiCfgId, int uiCfgName, String pucVal) {
        return UspCfg.setString(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, pucVal);
    }

    /**
     * Getters return whatever UspCfg reports, and nothing here tells a stored 0 or null apart from
     * a failed lookup.
     */
    public static int getUint(int uiCfgId, int uiCfgName) {
        return UspCfg.getUint(_LoginApi.getInstanceId(), uiCfgId, uiCfgName);
    }

    public static String getString(int uiCfgId, int uiCfgName) {
        return UspCfg.getString(_LoginApi.getInstanceId(), uiCfgId, uiCfgName);
    }

    /**
     * Array variants address one element of an item by uiIdx; the valid index range is not checked
     * here and is left to UspCfg.
     */
    public static int arraySetUint(int uiCfgId, int uiCfgName, int uiIdx, int uiVal) {
        return UspCfg.arraySetUint(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, uiIdx, uiVal);
    }

    public static int arraySetString(int uiCfgId, int uiCfgName, int uiIdx, String pucVal) {
        return UspCfg.arraySetString(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, uiIdx, pucVal);
    }

    public static int arrayGetUint(int uiCfgId, int uiCfgName, int uiIdx) {
        return UspCfg.arrayGetUint(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, uiIdx);
    }

    public static String arrayGetString(int uiCfgId, int uiCfgName, int uiIdx) {
        return UspCfg.arrayGetString(_LoginApi.getInstanceId(), uiCfgId, uiCfgName, uiIdx);
    }
}
