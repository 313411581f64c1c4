/*
 * Connects STUN checks between the app and the native layer. init stores a LocalBroadcastManager
 * and registers a callback with the native solution instance. stunAlloc and stunFree manage a STUN
 * object ID, and stunCheck sends a request message for that ID. The answer arrives later through
 * the callback, which turns message 100 into a local broadcast carrying the object ID and result
 * code. init must run before any result arrives, because the callback sends through the manager
 * that init sets.
 */
package com.huawei.rcs.caasstun;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspStun;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasStun
{
    private static final String TAG = "CaasStun";
    public static final int EN_USTUN_RESULT_NOT_DETECT    =  0;
    public static final int EN_USTUN_RESULT_NORMAL_RSP    =  1;
    public static final int EN_USTUN_RESULT_NOT_RSP       =  2;
    public static final String PARAM_STUN_ID = "stun_id";
    public static final String PARAM_STUN_RESULT = "stun_result";

    public static final String EVENT_STUN_RESULT = "com.huawei.rcs.login.STUN_RESULT";

    /**
     * Shared by all calls and null until init runs; the callback sends every STUN result through
     * it.
     */
    private static LocalBroadcastManager   mLocalBroadcastManager ;

    private static UspSysCb mOnRecvMsg = new UspSysCb() { //用于处理USP侧上报的各种带外消息
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            int retCode;
            // 标签10为结果码
            retCode = uspMsg.getUint(10, 0);
            // The result code falls back to 0 when tag 10 is absent. Message types other than 100
            // are ignored, and the callback returns 0 for every message.
            switch (uspMsg.getMsg()) {
            case 100: // STUN检测结果
                Intent intentStun = new Intent(EVENT_STUN_RESULT);
				intentStun.putExtra(PARAM_STUN_ID,uspMsg.getSrcResId());
                intentStun.putExtra(PARAM_STUN_RESULT,retCode);
                mLocalBroadcastManager.sendBroadcast(intentStun);
                SciLog.logNty(TAG,"EVENT_STUN_RESULT: " + retCode);
                break;
            default:
                break;
            }
            return 0;
        }
    };

    public static int init(Context context){
        SciLog.logApi(TAG, "init");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        return UspStun.setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), mOnRecvMsg);
    }

    public static int stunAlloc(){
        return UspStun.objAlloc(_LoginApi.getInstanceId(), 0);
    }

    public static int stunFree(int iStunID){
        // Only positive IDs are released; zero or negative IDs are skipped, and the method returns
        // 0 either way.
        if (iStunID > 0) {
            UspStun.objFree(iStunID);
        }
        return 0;
    }

    /**
     * Sends the server address, port and repeat count under tags 0, 1 and 2 to the given STUN
     * object. The check outcome comes back later as EVENT_STUN_RESULT; this method returns only
     * what send returns.
     */
    public static int stunCheck(int iStunID,String serverAddr,int serverPort,int icount){
        int instId = _LoginApi.getInstanceId();
        SciLog.logApi(TAG,"stunCheck");
        // 目的模块7为STUN模块
        UspMessage uspMessage = new UspMessage(instId, 7, 0, iStunID,
                0);
        uspMessage.addString(0, serverAddr);
        uspMessage.addUint(1, serverPort);
        uspMessage.addUint(2, icount);
        return uspMessage.send();
    }
}
