/*
 * Holds fifteen strings. The constructor stores each one, and each field has one getter that
 * returns it. There is no setter, so an object stays as it was built. The class checks nothing and
 * joins nothing itself.
 */
package com.huawei.rcs.system;

/**
 * The fields that SysApi.EncryptJointData joins, in buffer slot order 0 to 14. None may be null.
 */
public class SysJointInfo {
    private String param_A;
    private String phone;
    private String fix;
    private String param_B;
    private String param_SRC;
    private String nonce;
    private String smsCode;
    /**
     * A length kept as a string and never checked here against passwd; inviteCodeLen is likewise
     * not checked against inviteCode.
     */
    private String passwdLen;
    private String passwd;
    private String inviteCodeLen;
    private String inviteCode;
    private String param_C;
    private String appID;
    private String aesKey;
    private String aesIv;

    /**
     * The parameters come in slot order and are all String, so the compiler cannot catch two
     * swapped ones. Nothing here rejects null, so keeping out null is up to the caller.
     */
    public SysJointInfo(String param_A, String phone, String fix, String param_B,
            String param_SRC, String nonce, String smsCode, String passwdLen,
            String passwd, String inviteCodeLen, String inviteCode, String param_C,
            String appID, String aesKey, String aesIv) {
        this.param_A = param_A;
        this.phone = phone;
        this.fix = fix;
        this.param_B = param_B;
        this.param_SRC = param_SRC;
        this.nonce = nonce;
        this.smsCode = smsCode;
        this.passwdLen = passwdLen;
        this.passwd = passwd;
        this.inviteCodeLen = inviteCodeLen;
        this.inviteCode = inviteCode;
        this.param_C = param_C;
        this.appID = appID;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    /**
     * The getters follow slot order and return the stored references.
     */
    public String getParam_A() {
        return param_A;
    }

    public String getPhone() {
        return phone;
    }

    public String getFix() {
        return fix;
    }

    public String getParam_B() {
        return param_B;
    }

    public String getParam_SRC() {
        return param_SRC;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getPasswdLen() {
        return passwdLen;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getInviteCodeLen() {
        return inviteCodeLen;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getParam_C() {
        return param_C;
    }

    public String getAppID() {
        return appID;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }
}
