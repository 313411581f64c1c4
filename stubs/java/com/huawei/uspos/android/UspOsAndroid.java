// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.uspos.android;

import android.content.Context;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

public class UspOsAndroid implements UspSysInterface {
    public UspOsAndroid(Context context) {
    }

    public void loadThirdLibrary() {
    }

    public String getLibPath() {
        return null;
    }

    public String getLibIgnore() {
        return null;
    }

    /** No thread of its own: the message is driven on the caller's thread, down to libuspbase. */
    public int sendMessage(int uiDir, Object objMsg) {
        return UspSys.driveMsg(uiDir, objMsg);
    }
}
