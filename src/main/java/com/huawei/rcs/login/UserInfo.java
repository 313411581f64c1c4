package com.huawei.rcs.login;

/**
 * Account data of a login.
 */
public class UserInfo {
    public String username;
    public String countryCode;
    public String areaCode;
    public String password;
    public String authname;
}
