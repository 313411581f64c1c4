/*
 * Wraps the native SOCKS5 initial, deactivate and test calls, logging each API entry and
 * collapsing any nonzero native result to 1, so callers see only 0 for success and 1 otherwise.
 */
package com.huawei.rcs.caassocks5;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspSocks5;

public class CaasSocks5 {
    private static final String TAG = "CaasSocks5";

    public static int init(){
        SciLog.logApi(TAG,"initial");
        int iRet = UspSocks5.initial();
        if(iRet == 0)
        {
            return 0;
        }
        return 1;
    }

    public static int destroy(){
        SciLog.logApi(TAG,"destroy");
        int iRet = UspSocks5.deactivate();
        if(iRet == 0)
        {
            return 0;
        }
        return 1;
    }
    /**
     * Passes credentials and proxy address straight through with no checks, so empty or null
     * values reach the native test as given.
     */
    public static int test(String AuthName, String AuthPasswd, String ProxyIp, int ProxyPort){
        SciLog.logApi(TAG,"test");
        int iRet = UspSocks5.test(AuthName, AuthPasswd, ProxyIp, ProxyPort);
        if(iRet == 0)
        {
            return 0;
        }
        return 1;
    }

}
