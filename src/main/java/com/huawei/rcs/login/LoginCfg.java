package com.huawei.rcs.login;

/**
 * Login options kept with an account.
 */
public class LoginCfg {
    public boolean isAutoLogin;
    public boolean isRememberPassword;
    public boolean isVerified;
}
