/*
 * Reads and writes call configuration items in the USP configuration store for the current login
 * instance, under the fixed category 4. Each method passes the item id straight through and
 * returns UspCfg's result.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.login._LoginApi;
import com.huawei.usp.UspCfg;

/**
 * 
 * Description:CALL Cfg management Include:set/get cfg
 */
public class CaasCallCfg
{
    /**
     * Item ids to pass as uiCfgName to the methods below.
     */
    public static final int EN_CALL_CFG_SPTAVPF = 52;
    public static final int EN_CALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;

    public static int setUint(int uiCfgName, int uiVal)
    {
        return UspCfg.setUint(_LoginApi.getInstanceId(), 4, uiCfgName, uiVal);
    }

    public static int setString(int uiCfgName, String pucVal)
    {
        return UspCfg.setString(_LoginApi.getInstanceId(), 4, uiCfgName, pucVal);
    }

    public static int getUint(int uiCfgName)
    {
        return UspCfg.getUint(_LoginApi.getInstanceId(), 4, uiCfgName);
    }

    public static String getString(int uiCfgName)
    {
        return UspCfg.getString(_LoginApi.getInstanceId(), 4, uiCfgName);
    }

}
