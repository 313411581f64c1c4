/*
 * Bridges Java code and a native message library through JNI: it loads the native libraries,
 * starts the native side and converts messages in both directions. An outgoing UspMessage goes
 * through sendMessage to driveJavaMessage, which builds a native message handle and copies each
 * tagged value into it through GetRunner callbacks, recursing into nested bundles with
 * convertJavaBundle. When onRecvMsg is called with a native handle and the upper-run flag,
 * convertJniMessage walks the handle's linked chain of tagged values into a UspMessage, and
 * driveCjniMessage passes it to the callback registered for its solution instance and source pid.
 * All state is static and shared, and initial must run first because it loads "uspbase", which
 * backs every native method.
 */
package com.huawei.usp;

import java.util.HashMap;

public class UspSys {
    /**
     * Direction codes that driveMsg switches on: send builds a native message from a Java one,
     * recv hands a converted message to a registered callback, and drive passes a raw native
     * handle to dispatchMsg.
     */
    public static final int JUSP_DIR_SEND_MESSAGE = 100;
    public static final int JUSP_DIR_RECV_MESSAGE = 101;
    public static final int JUSP_DIR_DRIVE_MESSAGE = 102;
    public static final int J_UGP_WINDOWS = 1;
    public static final int J_UGP_ANDROID = 2;
    public static final int J_UGP_IOS = 3;
    public static final int J_UGP_LINUX = 4;
    public static final int J_UGP_VXWORKS = 5;
    public static final int J_UGP_WINPHONE = 6;
    public static final int J_UGP_LITEOS = 7;

    /**
     * Flag values onRecvMsg understands: MAIN_DRIVE re-posts the raw handle for dispatch,
     * UPPER_RUN converts it to a UspMessage; any other flag, BUTT included, makes onRecvMsg return
     * JUSP_ERR.
     */
    private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
    private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
    private static final int JEN_GHOST_FLAG_BUTT = 255;

    /**
     * Type codes read from element 0 of tvalGetPara's output; NULL, BUTT and any unknown code
     * reach the default branch of the converters and are only logged.
     */
    private static final int JEN_TVAL_TYPE_NULL = 0;
    private static final int JEN_TVAL_TYPE_UINT = 1;
    private static final int JEN_TVAL_TYPE_STR = 2;
    private static final int JEN_TVAL_TYPE_BSTR = 3;
    private static final int JEN_TVAL_TYPE_HANDLE = 4;
    private static final int JEN_TVAL_TYPE_BUNDLE = 5;
    private static final int JEN_TVAL_TYPE_ULLONG = 6;
    private static final int JEN_TVAL_TYPE_BUTT = 255;

    /**
     * initial folds any nonzero native result into JUSP_ERR, while keepAlive, deactivate and the
     * send paths return native results unchanged.
     */
    public static final int JUSP_OK = 0;
    public static final int JUSP_ERR = 1;

    /**
     * 文本日志缓存大小
     */
    private static final int logCacheSize = 1024;

    /**
     * Optional host hook; when set, every internal sendMessage is forwarded to it instead of
     * calling driveMsg directly.
     */
    private static UspSysInterface mSysInterface = null;
    /**
     * When non-empty, loadLibrary loads "<path>/lib<name>.so" by absolute path; null or "" falls
     * back to System.loadLibrary and the JVM's library search path.
     */
    private static String mLibPath = null;
    /**
     * Matched by substring, so a library is skipped when this string contains "L_<name>."; for
     * example a value containing "L_uspbase." stops initial from loading uspbase.
     */
    private static String mLibIgnore = null;
    /**
     * Defaults of 0 files, 0 size and a 1024 cache; setLogConfig overwrites the fields of this
     * same object, and the values in place when initial runs are the ones passed to init.
     */
    private static UspLogCfg logCfg = new UspLogCfg(0, 0, logCacheSize);
    /**
     * Outer key is the solution instance, inner key the pid; registerCallBack and
     * unregisterCallBack maintain it and driveCjniMessage reads it.
     */
    private static HashMap<Integer, HashMap<Integer, UspSysCb>> mCallBackPool = new HashMap<>();

    /**
     * Loads one native library, honouring the ignore list and the optional library directory taken
     * from the host hook.
     */
    public static void loadLibrary(String libName) {
        /* 跳过忽略列表中的库 */
        if ((mLibIgnore != null) && (mLibIgnore.contains("L_" + libName + "."))) {
            UspLog.i("USP", " lib" + libName + " is in ignore");
            return;
        }
        try {
            // An empty path is treated like null, so System.loadLibrary is used in both cases.
            if ((mLibPath != null) && !"".equals(mLibPath)) {
                System.load(mLibPath + "/lib" + libName + ".so");
            } else {
                System.loadLibrary(libName);
            }
        } catch (UnsatisfiedLinkError e) {
            /* 库加载失败，打印后抛出 */
            UspLog.i("USP", "load exception " + libName + ": " + e);
            // Flushing before the rethrow gets the failure entry written even if the error ends
            // the process.
            UspLog.flush();
            throw e;
        }
    }

    /* USP SDK log config */
    public static int setLogConfig(UspLogCfg logConfig) {
        int iRet = JUSP_OK;

        if (logConfig == null) {
            iRet = JUSP_ERR;
            UspLog.e("USP", "setLogConfig logConfig is null");
        } else {
            logCfg.fileCnt = logConfig.fileCnt;
            logCfg.fileSize = logConfig.fileSize;
            logCfg.cacheSize = logConfig.cacheSize;
        }

        return iRet;
    }

    /* USP SDK System Initial */
    public static int initial(String pucWorkPath, String logPath, UspSysInterface sysInterface) {
        int iRet = JUSP_OK;

        mSysInterface = sysInterface;

        // Runs before loadLibrary so that the host's third-party libraries, path and ignore list
        // already apply to uspbase; with a null interface, mLibPath and mLibIgnore keep whatever
        // values they held before.
        if (mSysInterface != null) {
            mSysInterface.loadThirdLibrary();
            mLibPath = mSysInterface.getLibPath();
            mLibIgnore = mSysInterface.getLibIgnore();
        }

        loadLibrary("uspbase");

        // Any nonzero native code, such as 3, is logged and reported to the caller as JUSP_ERR.
        iRet = init(pucWorkPath, logPath, logCfg);
        if (iRet != JUSP_OK) {
            UspLog.e("USP", "usp system load err iRet:" + iRet);
            iRet = JUSP_ERR;
        }

        return iRet;
    }

    public static int keepAlive() {
        return appKeepAlive();
    }

    public static int setKeepAliveTimeLen(int uiValue) {
        return setAppKeepAliveTimeLen(uiValue);
    }

    public static int deactivate() {
        return destroy();
    }

    /**
     * Casts objMsg by direction: send and recv need a UspMessage and drive needs a Long, and a
     * mismatched type throws ClassCastException; an unknown direction returns JUSP_ERR.
     */
    public static int driveMsg(int uiDirect, Object objMsg) {
        int iRet = JUSP_ERR;

        switch (uiDirect) {
            case JUSP_DIR_SEND_MESSAGE: /* send message */
                iRet = driveJavaMessage((UspMessage)objMsg);
                break;
            case JUSP_DIR_RECV_MESSAGE: /* recv message */
                iRet = driveCjniMessage((UspMessage)objMsg);
                break;
            case JUSP_DIR_DRIVE_MESSAGE: /* drive message */
                iRet = dispatchMsg((Long) objMsg);
                break;
            default:
                break;
        }

        return iRet;
    }

    /**
     * Catches Throwable so no exception escapes to the caller; any failure, including a null
     * converted message, returns JUSP_ERR.
     */
    public static int onRecvMsg(int uiFlag, long objMsg) {
        int iRet = JUSP_ERR;

        try {
            switch (uiFlag) {
                case JEN_GHOST_FLAG_MAIN_DRIVE:
                    // The primitive handle is autoboxed to Long here, which is the type driveMsg's
                    // drive branch casts back.
                    iRet = sendMessage(JUSP_DIR_DRIVE_MESSAGE, objMsg);
                    break;
                case JEN_GHOST_FLAG_UPPER_RUN:
                    UspMessage uspMsg = convertJniMessage(objMsg);
                    if (uspMsg != null) {
                        iRet = sendMessage(JUSP_DIR_RECV_MESSAGE, uspMsg);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            UspLog.e("USP", "onRecvMsg Throwable " + e);
        }

        return iRet;
    }

    /**
     * With a host hook the host receives the direction and message; otherwise the message is
     * handled at once on the calling thread through driveMsg.
     */
    private static int sendMessage(int uiDir, Object objMsg) {
        int iRet = JUSP_ERR;

        if (mSysInterface != null) {
            iRet = mSysInterface.sendMessage(uiDir, objMsg);
        } else {
            iRet = UspSys.driveMsg(uiDir, objMsg);
        }

        return iRet;
    }

    public static int sendMessage(UspMessage uspMsg) {
        return sendMessage(JUSP_DIR_SEND_MESSAGE, uspMsg);
    }

    /**
     * createMsg returning 0 skips all work and yields JUSP_ERR; the do-while(false) exists only so
     * that break can jump to the return.
     */
    private static int driveJavaMessage(UspMessage uspMsg) {
        long hMsg = 0;
        int iRet = JUSP_ERR;

        /* 创建消息结构 */
        hMsg = createMsg(uspMsg.getInstId(), uspMsg.getSrcPid(), uspMsg.getDstPid(),
                uspMsg.getSrcResId(), uspMsg.getDstResId(), uspMsg.getMsg());
        do {
            if (0 == hMsg) {
                break;
            }

            /* 获取msg中的usptval中的数据 */
            UspBundle.GetRunner runner = new UspBundle.GetRunner() {
                @Override
                public int doUint(Object cookie, int uiTag, int uiIdx, int uiVal) {
                    return UspSys.msgAddUint((long)(cookie), uiTag, uiIdx, uiVal);
                }

                @Override
                public int doUllong(Object cookie, int uiTag, int uiIdx, long ullVal) {
                    return UspSys.msgAddUllong((long)(cookie), uiTag, uiIdx, ullVal);
                }

                @Override
                public int doString(Object cookie, int uiTag, int uiIdx, String strVal) {
                    return UspSys.msgAddString((long)(cookie), uiTag, uiIdx, strVal);
                }

                @Override
                public int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal) {
                    return UspSys.msgAddByteArray((long)(cookie), uiTag, uiIdx, bstrVal);
                }

                @Override
                public int doHandle(Object cookie, int uiTag, int uiIdx, long hVal) {
                    return UspSys.msgAddHandle((long)(cookie), uiTag, uiIdx, hVal);
                }

                @Override
                public int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund) {
                    int iRet = JUSP_OK;
                    long hBund = convertJavaBundle(bund);
                    if (0 == hBund) {
                        iRet = JUSP_ERR;
                    } else {
                        iRet = UspSys.msgAddBundle((long)(cookie), uiTag, uiIdx, hBund);
                    }
                    return iRet;
                }
            };
            uspMsg.loopGetter(hMsg, runner);

            /* 发送消息 */
            iRet = sendMsg(hMsg);
        } while (false);

        return iRet;
    }

    /**
     * Builds a native bundle from a Java one, recursing for nested bundles, and returns its
     * handle, or 0 when createBundle fails.
     */
    private static long convertJavaBundle(UspBundle bund) {
        long hBund = createBundle();
        if (0 == hBund) {
            hBund = 0;
        } else {
            UspBundle.GetRunner runner = new UspBundle.GetRunner() {
                @Override
                public int doUint(Object cookie, int uiTag, int uiIdx, int uiVal) {
                    return UspSys.bundleAddUint((long)(cookie), uiTag, uiIdx, uiVal);
                }

                @Override
                public int doUllong(Object cookie, int uiTag, int uiIdx, long ullVal) {
                    return UspSys.bundleAddUllong((long)(cookie), uiTag, uiIdx, ullVal);
                }

                @Override
                public int doString(Object cookie, int uiTag, int uiIdx, String strVal) {
                    return UspSys.bundleAddString((long)(cookie), uiTag, uiIdx, strVal);
                }

                @Override
                public int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal) {
                    return UspSys.bundleAddByteArray((long)(cookie), uiTag, uiIdx, bstrVal);
                }

                @Override
                public int doHandle(Object cookie, int uiTag, int uiIdx, long hVal) {
                    return UspSys.bundleAddHandle((long)(cookie), uiTag, uiIdx, hVal);
                }

                @Override
                public int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund) {
                    int iRet = JUSP_OK;
                    long hBund = convertJavaBundle(bund);
                    if (0 == hBund) {
                        iRet = JUSP_ERR;
                    } else {
                        iRet = UspSys.bundleAddBundle((long)(cookie), uiTag, uiIdx, hBund);
                    }
                    return iRet;
                }
            };
            bund.loopGetter(hBund, runner);
        }

        return hBund;
    }

    private static int driveCjniMessage(UspMessage uspMsg) {
        int iRet = JUSP_ERR;

        // The solution instance comes from native code by the message's instance id, then the
        // callback is chosen by the message's source pid; a missing map or callback gives
        // JUSP_ERR.
        HashMap<Integer, UspSysCb> cbMap = mCallBackPool.get(UspSys.instanceSolutionGet(uspMsg.getInstId()));

        if (cbMap != null) {
            UspSysCb callback = cbMap.get(uspMsg.getSrcPid());
            if (callback != null) {
                iRet = callback.onRecvMsg(uspMsg);
            }
        }

        return iRet;
    }

    /**
     * Arrays act as out-parameters for the native readers: msgGetHdr fills seven header ints, the
     * first six of which feed the UspMessage constructor, and hHdrNext[0] receives the first
     * tagged value or 0.
     */
    private static UspMessage convertJniMessage(long hMsg) {
        int[] uiHdrPara = new int[7];
        long[] hHdrNext = new long[1];
        int[] uiTValPara = new int[3];
        long[] hTvalNext = new long[1];

        long hTval = 0;
        int iRet = JUSP_OK;
        UspMessage uspMsg = null;

        do {
            /* 获取Msg的Hdr */
            iRet = msgGetHdr(hMsg, uiHdrPara, hHdrNext);
            // Only a failed header read returns null; every later failure still returns the
            // message built so far.
            if (iRet != JUSP_OK) {
                break;
            }

            /* 创建消息结构 */
            uspMsg = new UspMessage(uiHdrPara[0], uiHdrPara[1], uiHdrPara[2],
                uiHdrPara[3], uiHdrPara[4], uiHdrPara[5]);
            // A header with no tagged values yields a message with only header fields set.
            if (0 == hHdrNext[0]) {
                /* 没有数据，直接结束 */
                break;
            }

            /* 读取usptval中的数据 */
            hTval = hHdrNext[0];
            // Each pass reads type, tag and index into uiTValPara and the next handle into
            // hTvalNext; the walk stops when the next handle is 0 or a read fails, so a
            // three-value chain takes three passes.
            do {
                iRet = tvalGetPara(hTval, uiTValPara, hTvalNext);
                if (iRet != JUSP_OK) {
                    break;
                }

                /* 根据数据类型添加到msg结构中 */
                try {
                    switch (uiTValPara[0]) {
                        case JEN_TVAL_TYPE_UINT: {
                            uspMsg.addUint(uiTValPara[1], uiTValPara[2], UspSys.tvalGetUint(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_ULLONG: {
                            uspMsg.addUllong(uiTValPara[1], uiTValPara[2], UspSys.tvalGetUllong(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_STR: {
                            uspMsg.addString(uiTValPara[1], uiTValPara[2], UspSys.tvalGetString(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_BSTR: {
                            uspMsg.addByteArray(uiTValPara[1], uiTValPara[2], UspSys.tvalGetByteArray(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_BUNDLE: {
                            // Nested bundles are converted recursively; a null result, from a
                            // failed bundleGetStart, drops this entry without error.
                            UspBundle bund = convertJniBundle(UspSys.tvalGetBundle(hTval));
                            if (bund != null) {
                                uspMsg.addBundle(uiTValPara[1], uiTValPara[2], bund);
                            }
                            break;
                        }
                        case JEN_TVAL_TYPE_HANDLE: {
                            uspMsg.addHandle(uiTValPara[1], uiTValPara[2], UspSys.tvalGetHandle(hTval));
                            break;
                        }
                        default: {
                            UspLog.d("USP", "not support type " + uiTValPara[0]);
                            break;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    UspLog.e("USP", "convertJniMessage exception");
                }

                hTval = hTvalNext[0];
            } while (0 != hTval);
        } while (false);

        return uspMsg;
    }

    /**
     * Mirrors convertJniMessage for a native bundle: it returns null only if bundleGetStart fails,
     * and an empty UspBundle when the first handle is 0.
     */
    private static UspBundle convertJniBundle(long hBund) {
        long[] hBundNext = new long[1];
        int iRet = JUSP_OK;
        UspBundle uspBund = null;
        int[] uiTValPara = new int[3];
        long hTval = 0;
        long[] hTvalNext = new long[1];

        do {
            iRet = bundleGetStart(hBund, hBundNext);
            if (iRet != JUSP_OK) {
                break;
            }

            /* 创建bundle结构 */
            uspBund = new UspBundle();
            if (0 == hBundNext[0]) {
                /* 没有数据，直接结束 */
                break;
            }

            /* 读取usptval中的数据 */
            hTval = hBundNext[0];
            do {
                iRet = tvalGetPara(hTval, uiTValPara, hTvalNext);
                if (iRet != JUSP_OK) {
                    break;
                }

                try {
                    switch (uiTValPara[0]) {
                        case JEN_TVAL_TYPE_UINT: {
                            uspBund.addUint(uiTValPara[1], uiTValPara[2], UspSys.tvalGetUint(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_ULLONG: {
                            uspBund.addUllong(uiTValPara[1], uiTValPara[2], UspSys.tvalGetUllong(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_STR: {
                            uspBund.addString(uiTValPara[1], uiTValPara[2], UspSys.tvalGetString(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_BSTR: {
                            uspBund.addByteArray(uiTValPara[1], uiTValPara[2], UspSys.tvalGetByteArray(hTval));
                            break;
                        }
                        case JEN_TVAL_TYPE_BUNDLE: {
                            UspBundle bund = convertJniBundle(UspSys.tvalGetBundle(hTval));
                            if (bund != null) {
                                uspBund.addBundle(uiTValPara[1], uiTValPara[2], bund);
                            }
                            break;
                        }
                        case JEN_TVAL_TYPE_HANDLE: {
                            uspBund.addHandle(uiTValPara[1], uiTValPara[2], UspSys.tvalGetHandle(hTval));
                            break;
                        }
                        default: {
                            UspLog.d("USP", "not support bundle type " + uiTValPara[0]);
                            break;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    UspLog.e("USP", "convertJniBundle exception");
                }

                hTval = hTvalNext[0];
            } while (0 != hTval);
        } while (false);

        return uspBund;
    }

    /* register callback for a pid in a solution instance */
    public static int registerCallBack(int uiPid, int uiSolutionInst, UspSysCb callback) {
        int iRet = JUSP_OK;

        HashMap<Integer, UspSysCb> cbMap = mCallBackPool.get(uiSolutionInst);

        if (cbMap == null) {
            cbMap = new HashMap<>();
        }

        cbMap.put(uiPid, callback);
        // Needed for a newly created inner map; for an existing one it stores the same object
        // again.
        mCallBackPool.put(uiSolutionInst, cbMap);

        return iRet;
    }

    /* unregister callback for a pid in a solution instance */
    public static int unregisterCallBack(int uiPid, int uiSolutionInst) {
        int iRet = JUSP_OK;

        HashMap<Integer, UspSysCb> cbMap = mCallBackPool.get(uiSolutionInst);

        if (cbMap != null) {
            cbMap.remove(uiPid);
            if (cbMap.size() == 0) {
                mCallBackPool.remove(uiSolutionInst);
            } else {
                mCallBackPool.put(uiSolutionInst, cbMap);
            }
        }

        return iRet;
    }

    /* USP SDK APIs */
    public static native int getInitialInstanceId();
    public static native int instanceAlloc();
    public static native void instanceFree(int uiInstId);
    public static native int instanceSolutionSet(int uiInstId, int uiSolutionInst);
    public static native int instanceSolutionGet(int uiInstId);
    public static native int stateChange(int uiInstId, int uiStateType);
    public static native int setLocalIp(String localIp);
    public static native String getUsdkLibs();
    public static native int getOsPlatform();

    /* 共享的jni接口 */
    private static native int init(String pucWorkPath, String logPath, UspLogCfg logConfig);
    private static native int appKeepAlive();
    private static native int setAppKeepAliveTimeLen(int uiValue);
    private static native int destroy();
    private static native int dispatchMsg(long hMsg);

    /* 消息处理的jni接口 */
    private static native long createMsg(int uiInstId, int uiSrcPid, int uiDstPid,
        int uiSrcResId, int uiDstResId, int uiMsgId);
    private static native int msgAddUint(long hMsg, int uiTag, int uiIdx, int uiVal);
    private static native int msgAddUllong(long hMsg, int uiTag, int uiIdx, long ullVal);
    private static native int msgAddByteArray(long hMsg, int uiTag, int uiIdx, byte[] bstrVal);
    private static native int msgAddString(long hMsg, int uiTag, int uiIdx, String strVal);
    private static native int msgAddBundle(long hMsg, int uiTag, int uiIdx, long hBund);
    private static native int msgAddHandle(long hMsg, int uiTag, int uiIdx, long hVal);
    private static native long tvalGetBundle(long hTval);
    private static native long tvalGetHandle(long hTval);
    private static native String tvalGetString(long hTval);
    private static native byte[] tvalGetByteArray(long hTval);
    private static native int tvalGetUint(long hTval);
    private static native long tvalGetUllong(long hTval);
    /**
     * Writes type, tag and index into uiPara[0..2] and the next tagged-value handle, or 0 at the
     * end of the chain, into hNext[0].
     */
    private static native int tvalGetPara(long hTval, int[] uiPara, long[] hNext);
    /**
     * Writes seven header ints into uiPara and the first tagged-value handle, or 0 when the
     * message is empty, into hNext[0].
     */
    private static native int msgGetHdr(long hMsg, int[] uiPara, long[] hNext);
    private static native int sendMsg(long hMsg);

    /* bundle接口 */
    private static native long createBundle();
    private static native int bundleAddUint(long hBund, int uiTag, int uiIdx, int uiVal);
    private static native int bundleAddUllong(long hBund, int uiTag, int uiIdx, long ullVal);
    private static native int bundleAddByteArray(long hBund, int uiTag, int uiIdx, byte[] bstrVal);
    private static native int bundleAddString(long hBund, int uiTag, int uiIdx, String strVal);
    private static native int bundleAddBundle(long hBund, int uiTag, int uiIdx, long hSubBund);
    private static native int bundleAddHandle(long hBund, int uiTag, int uiIdx, long hVal);
    /**
     * Writes the bundle's first tagged-value handle, or 0 when it is empty, into hNext[0].
     */
    private static native int bundleGetStart(long hBund, long[] hNext);
}
