/*
 * Holds one pay order read from the game's JSON. The object exposes its values only through
 * getters and has no setters, so nothing in this class changes it after it is filled.
 */
package com.torsatro.gamesdk.channel;

/**
 * Order JSON the game passes to ChannelImpl.pay; the field names are the JSON keys. Price is in fen.
 */
public class OrderJsonBean {

    private String productName;
    private String openid;
    /**
     * Price is an int, so a 6.00 price arrives as 600. If nothing sets it, Java's default of 0
     * remains.
     */
    private int price;
    /**
     * buyNum is the only other int. Every remaining field, including roleLevel and vip, keeps the
     * value as a string exactly as it was given.
     */
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    private String extension1;
    private String signature;
    private String tradecode;
    private String props;

    public String getProductName() {
        return productName;
    }

    public String getOpenid() {
        return openid;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public String getExtension1() {
        return extension1;
    }

    public String getSignature() {
        return signature;
    }

    public String getTradecode() {
        return tradecode;
    }

    public String getProps() {
        return props;
    }
}
