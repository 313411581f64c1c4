// Stand-in for the native engine bindings: only the members the SDK calls, with no engine behind
// them. They return success codes, empty values or what the caller passes in.
package com.huawei.sci;

public class SciCfgLogin {
    public int autoLogin;
    public int remPass;
    public int verified;
}
