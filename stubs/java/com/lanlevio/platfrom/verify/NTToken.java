// Stand-in for the aggregator platform's login token (only the members the project and the platform use).
package com.lanlevio.platfrom.verify;

public class NTToken {

    private String sdkUserID;
    private String channelPackageId;
    private int payDelay;
    private String extension;
    private String openid;
    private String sign;
    private String timeStamp;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setChannelPackageId(String channelPackageId) {
        this.channelPackageId = channelPackageId;
    }

    public void setPayDelay(int payDelay) {
        this.payDelay = payDelay;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
