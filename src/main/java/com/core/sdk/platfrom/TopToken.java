/*
 * Plain holder of one user's login state: a success flag, identifiers, session token and
 * signature, account name, and several verification and age values, each with a setter and no
 * checks. userid, pw, sign, phone and authtype have setters only, so nothing can read them back
 * through this class.
 */
package com.core.sdk.platfrom;

/**
 * The logged-in user as handed to the game; built by TopManager.setToken.
 */
public class TopToken {
    /**
     * suc defaults to false, so a token whose setSuc is never called reads as unsuccessful.
     */
    private boolean suc;
    private String openid;
    private String channelid;
    private String userid;
    private String pw;
    private String token;
    private String sign;
    private String username;
    private String id;
    /**
     * resetflag and isauth are Strings here while TopUserBean.DataBean holds them as ints, so
     * filling them needs a conversion.
     */
    private String resetflag;
    private String isauth;
    /**
     * phoneType has a getter, but phone does not.
     */
    private String phoneType;
    private String phone;
    /**
     * authtype is an int like the DataBean field, so it copies across directly.
     */
    private int authtype;
    private boolean rnClose;
    /**
     * age and showAgreement default to 0 when never set.
     */
    private int age;
    private int showAgreement;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResetflag() {
        return resetflag;
    }

    public void setResetflag(String resetflag) {
        this.resetflag = resetflag;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public boolean isRnClose() {
        return rnClose;
    }

    public void setRnClose(boolean rnClose) {
        this.rnClose = rnClose;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getShowAgreement() {
        return showAgreement;
    }

    public void setShowAgreement(int showAgreement) {
        this.showAgreement = showAgreement;
    }
}
