// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciSysCb {
    public interface Callback {
        int sciSysCbServerConnected();
        int sciSysCbRecvNotifyMsg(String strNotifyEvent);
        int sciSysCbMwiComing();
        int sciSysCbServerDisconnected(long dwStatCode);
        int sciSysCbServerTempUnavailable(long dwStatCode);
        int sciSysCbQueryIpByName(String pcDomainName, String[] pcIP4Addr);
        boolean sysCbChkIfAppOnForeGround();
    }

    public static void setCallback(Callback cb) {
    }
}
