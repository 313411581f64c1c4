package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;

public class HmeVideo {
    
     /**
     * 日志标志TAG
     */
    private static final String TAG = "HmeVideo";  
    
    /** <br>
     * VT视频模式
     * 
     */
    public static final int VIDEO_MODE_VT = 1;
    
    /** <br>
     *RCS视频模式，硬编码
     * 
     */
    public static final int VIDEO_MODE_NATIVE_RCS = 2;
    
    /** <br>
     * STB（IPTV终端）视频模式
     * 
     */
    public static final int VIDEO_MODE_STB = 3;
    
    /** <br>
     * VT视频模式H264编码，摄像头采集
     * 
     */
    public static final int VIDEO_MODE_H264_CAMERA = 4;
    
    /** <br>
     * 默认视频模式
     * 
     */
    public static final int VIDEO_MODE_DEFAULT = 0;
    
    /** <br>
     * 视频引擎的日志等级
     * 
     */
    public static final int CALL_HME_V_LOG_NONE  = 0;
    public static final int CALL_HME_V_LOG_API   = 1;
    public static final int CALL_HME_V_LOG_ERROR = 2;
    public static final int CALL_HME_V_LOG_IO    = 3;
    public static final int CALL_HME_V_LOG_ALL   = 4;
    
    /**
     * 初始视频引擎的功能。<br>
     * 
     * 
     * @param phohBase 应用注册的时候的上下文
     * 
     * @return 0 成功 - 表示处理成功</br>
     *       等于0为成功，其它为失败。
     */
	public static int setup(final Context phohBase)
    {
	    SciLog.logApi(TAG, "setup");
		// The engine's result is returned unchanged. 0 means success.
		return SciHmeVideo.setup(phohBase);
    }
	

    /**
     * 获取视频引擎版本号的功能。<br>
     * 
     * 
     * @return 视频引擎版本号
     * 
     */
    public static String getVersion()
    {
        return SciHmeVideo.getVersion();
    }
    
    /**
     * 设置RCS视频模式，硬编码。<br>
     * 
     */
    public static int setModeNativeRcs()
    {
        return SciHmeVideo.setModeNativeRcs();
    }
    
    /**
     * 设置视频模式。<br>
     * 
     * @param iVideoMode <br>
     *          1 VT视频模式</br>
     *          2 RCS视频模式，硬编码</br>
     *          3 STB（IPTV终端）视频模式</br>
     *          4 VT视频模式H264编码，摄像头采集，同时关闭OpenGLES</br>
     * 
     * @return 0 成功 - 表示处理成功</br>
     *          -1 失败 - 参数错误</br>
     *          -2 失败 –加载库错误</br>
     *		    -3 失败 –没初始化</br>
     * 
     */
    public static int setVideoMode(int iVideoMode)
    {
        SciLog.logApi(TAG, "setVideoMode " + iVideoMode);
    	
    	// Mode 4 turns OpenGL ES off in the call layer before the engine is switched. This happens
    	// even if the engine then rejects the mode, and no other mode turns it back on.
    	if(iVideoMode == VIDEO_MODE_H264_CAMERA)
    	{
    		_CallApi.setOpenGles(false);
    	}

        return SciHmeVideo.setVideoMode(iVideoMode);
    }
    
    /**
     * 设置是否支持surfaceview显示。<br>
     * 
     * @param bFlag false 不支持surfaceview</br>
     *          true 支持surfaceview</br>
     * 
     * @return 0 成功 - 表示处理成功</br>
     *          -2 失败 –加载库错误</br>
     *          -3 失败 –没初始化</br>
     * 
     */
    public static int setIsSupportSurface(boolean bFlag)
    {
    	// The native call takes an int: 1 means surfaces are supported, 0 means they are not.
    	int iFlag = 0;
    	if (bFlag)
    	{
    		iFlag = 1;
    	}

        SciLog.logApi(TAG, "setIsSupportSurface " + iFlag);
    	
        return SciHmeVideo.setIsSupportSurface(iFlag);
    }
    
    /** 
	 * 视频引擎的日志控制接口。
	 *  
	 * @param mode 日志输出等级
	 *       - 0：日志关闭
	 *       - 1: API日志(高级)
	 *       - 2: 错误日志(中级)
	 *       - 3: 普通日志(低级)
	 *       - 4: 所有日志打开
	 * @return 0  成功; 
	 *         -1 设置失败； 
	 *         -2 引擎未初始化
	 *         -3 初始化失败
     * 
	 * 
	 */
	public static int loglevel(long mode)
    {
	    // The engine's status is passed through as documented above.
	    return SciHmeVideo.loglevel(mode);
    }

}
