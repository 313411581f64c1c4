package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.sci.SciHmeAudio;
import com.huawei.sci.SciLog;

public class HmeAudio {
    public static final String TAG = "HmeAudio";
    
    public final static int CALL_HME_LOG_LEVEL_NONE = 0;  
    public final static int CALL_HME_LOG_LEVEL_ERR  = 1;
    public final static int CALL_HME_LOG_LEVEL_INFO = 2;
    
    public final static int CALL_LOG_MODE_DEFAULT = 3;
    
    
    /**
     * 初始化音频引擎并注册应用的上下文信息
     *
     * @param con The context of APP
     *
     * @return the result : 0 is success
     */
    public static int setup(Context con)
    {
        SciLog.logApi(TAG, "setup");
        SciHmeAudio.setup();
        // Returns 0 no matter what the engine calls do.
        Audio.onCreate(con);
        
        return 0;
    }
    
    /**
     * 去销毁应用的上下文信息监听
     * 
     * @return the result : 0 is success
     */
    public static int destroy()
    {
        Audio.onDestroy();
        
	    return 0;
    }
    
    /**
     * 音频引擎的日志控制接口。<br>
     * 
     * 
     * @param lMode 日志模式
     * @param lLevel 日志参数
     * 
     * @return 0 成功 - 表示处理成功</br>
     * 
     */
    public static int loglevel(long lMode, long lLevel)
    {
        // The engine's result is not passed on, so this always returns 0.
        SciHmeAudio.loglevel(lMode,lLevel);
        
        return 0;
    }

}
