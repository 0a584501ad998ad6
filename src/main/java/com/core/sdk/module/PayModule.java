/*
 * Mutable holder of one order's game-side fields (item, count, price, server, role, extra string),
 * its signature fields, and the PayOrderModule reply once one is attached.
 */
package com.core.sdk.module;

/**
 * An order on its way through the pay screens (paybill in cents).
 */
public class PayModule {
    private String warename;
    private String orderId;
    /**
     * count, paybill, rolelevel and timestamp are kept as strings, so any arithmetic on them needs
     * parsing first, e.g. paybill "600" is 600 cents.
     */
    private String count;
    private String paybill;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extstr;
    /**
     * openid has a setter but no getter, so other classes can only write it.
     */
    private String openid;
    private String timestamp;
    /**
     * timestamp and signature are plain strings set from outside; this class computes neither.
     */
    private String signature;
    /**
     * Null until setPayOrderModule runs; getPayOrderModule() then returns that reply object.
     */
    private PayOrderModule payOrderModule;

    public String getWarename() {
        return warename;
    }

    public void setWarename(String warename) {
        this.warename = warename;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPaybill() {
        return paybill;
    }

    /**
     * No check is made: empty, negative or non-numeric strings are stored as given.
     */
    public void setPaybill(String paybill) {
        this.paybill = paybill;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtstr() {
        return extstr;
    }

    public void setExtstr(String extstr) {
        this.extstr = extstr;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PayOrderModule getPayOrderModule() {
        return payOrderModule;
    }

    /**
     * Replaces any earlier reply, so the holder keeps only the latest one.
     */
    public void setPayOrderModule(PayOrderModule payOrderModule) {
        this.payOrderModule = payOrderModule;
    }
}
