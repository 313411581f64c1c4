// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciUplogCb {
    public interface Callback {
        void sciUplogCbUplogNotify(String url);
        void sciUplogCbUplogResult(int result, boolean bNonAuthFlag);
        void sciUplogCbUplogFileClosed(String LogFileName);
        void sciUplogCbLogErrorCode(String strErrorCode, String strTime, String strDes);
    }

    public static void setCallback(Callback cb) {
    }
}
