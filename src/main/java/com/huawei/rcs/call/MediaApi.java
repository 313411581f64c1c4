package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * Media API used to set media parameters.
 */
public class MediaApi
{
    /**
     * Only one of the two constants equal to 1 is a config id. MEDIA_MAXENCODER_INCONF_720P shares
     * that value with MEDIA_CFG_HME_LOGPATH, so pick constants by name and not by number.
     */
    private static final String TAG = "MediaApi";
    
    /**
     * Vedio render layers
     */
    public static final int VEDIO_RENDER_LAYER_TOP = 0;
    public static final int VEDIO_RENDER_LAYER_UP = 1;
    public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
    public static final int VEDIO_RENDER_LAYER_DOWN = 3;
    /**
     * hisi camera type :video call
     * hisi assist type :video conference
     */
    public static final int TYPE_HISI_CAMERA = 0;
    public static final int TYPE_HISI_ASSIST = 1;
    /**
     * Hisi camera periodical error
     */
    public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
    public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";  
    /**
     * Hisi camera error state
     */
    public static final int MEDIA_CAMERA_ERR_CAPTURE = 0;
    public static final int MEDIA_CAMERA_ERR_DECODER = 1;
    
    /**
     * The context used to send local broadcasts. This value must be passed to the <code>init</code> function.
     *
     * @see #init 
     */
    private static Context mContext;
    
    /**
     * Config
     */
    public static final int MEDIA_CFG_PAUSE_MODE            = 0;
    public static final int MEDIA_CFG_HME_LOGPATH           = 1;
    public static final int MEDIA_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int MEDIA_CFG_ALOGLEVEL             = 10;
    public static final int MEDIA_CFG_VLOGLEVEL             = 11;
    public static final int MEDIA_CFG_CONF_MAX_ENCLEVEL     = 12;
    public static final int MEDIA_MAXENCODER_INCONF_720P    = 1;
    
    private static final int JUMME_CAMERA_ERROR = 0;
    
    private static final int JEN_UMME_IE_RESULT_STATE = 0;
    
    /**
     * Called when a message is received from UM; camera errors are forwarded as a local broadcast.
     */
    private static UspSysCb mOnRecvMsg = new UspSysCb() {
        
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            // The result is read before the switch. It is therefore taken from every message,
            // including message types that are only logged.
            int retCode = uspMsg.getUint(JEN_UMME_IE_RESULT_STATE, 0);
            switch (uspMsg.getMsg()) {
                case JUMME_CAMERA_ERROR:
                    sendCameraStartedBroadcast(retCode);
                    break;
                default:
                    LogApi.e(TAG, "recive undefine msg:"+ uspMsg.getMsg());
                    break;
            }
            
            // Returns 0 for every message, known or not.
            return 0;
        }
    };
    
    /**
     * Initializes the class, which is indispensable before the other classes can be used.
     *
     * @param context The context used to send local broadcasts.
     */
    public static void init(Context context) {
        mContext = context;
        // mContext is assigned before the callback is registered, because a camera error arriving
        // right after registration goes straight to sendCameraStartedBroadcast, which needs
        // mContext.
        setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), mOnRecvMsg);
    }

    
    /**
     * Set UM call back
     *
     * @param uiSolutionInst instance of Solution
     * @param c UspSysCb
     *
     * @return result of the UM registration
     */
    public static int setCallback(int uiSolutionInst, UspSysCb c)
    {
        return UspSys.registerCallBack(63, uiSolutionInst, c);
    }

    /**
     * set int configuration 
     *
     * @param type config id
     * @param Value config param
     *
     * @return result of the UM config call
     */
    public static int setConfigInt(int type, int Value)
    {
        SciLog.logApi(TAG, "setConfigInt type " +  type + " value " + Value);
        
        // A new UspCfg is built on each call for the login instance id current at that moment. The
        // value goes to whichever instance is current then, not the one that was current at init.
        UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 40); 
        return uptCfg.setUint(type, Value);
    }
   
    /**
     * set string configuration 
     *
     * @param type config id
     * @param Value config param
     *
     * @return result of the UM config call
     */
    public static int setConfigString(int type, String Value)
    {
        SciLog.logApi(TAG, "setConfigString type " +  type + " value " + Value); 

        // Same target as setConfigInt: a fresh UspCfg for the current login instance id.
        UspCfg uptCfg = new UspCfg(_LoginApi.getInstanceId(), 40);
        return uptCfg.setString(type, Value); 
    }
    
    /**
     *Sends a camera error local broadcast.
     *
     *@param result result code reported by UM
     */
    private static void sendCameraStartedBroadcast(int result) {
        // Receivers filter on MEDIA_EVENT_CAMERA_ERROR and read the code from the
        // MEDIA_PARAM_RESULT int extra. Renaming either constant breaks them.
        Intent intent = new Intent(MEDIA_EVENT_CAMERA_ERROR);
        intent.putExtra(MEDIA_PARAM_RESULT, result);
 
        // LocalBroadcastManager delivers only within this app's process. The broadcast relies on
        // mContext set by init.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);      
        SciLog.logNty(TAG, MEDIA_EVENT_CAMERA_ERROR +": result:" + result);            
    }
}
