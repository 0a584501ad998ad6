/*
 * Carries one role report read from the game's JSON and exposes each value only through a getter.
 * Most values stay strings, even numeric-looking ones such as roleLevel and moneyNum. Only
 * roleCreateTime and roleUpgradeTime are longs.
 */
package com.torsatro.gamesdk.channel;

/**
 * Role JSON the game passes to ChannelImpl.reportRoleInfo; the field names are the JSON keys.
 */
public class RoleInfoJsonBean {

    /**
     * type is a string code. BoardsTest passes "4" here when it reports a level-up through
     * ChannelImpl.
     */
    private String type;
    private String openid;
    private String serverid;
    private String servername;
    /**
     * Key casing is not uniform: roleID and partyID differ from roleName, and serverid differs
     * from servername. Each field has to match its JSON key exactly, so renaming a field changes
     * which key fills it.
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String signature;
    private String props;
    private String partyID;
    private String partyName;
    private String partyRoleID;
    private String partyRoleName;
    private String moneyNum;
    private String vip;
    private String gender;
    /**
     * The two times are the only non-string fields. If the JSON omits them, they stay at Java's
     * default of 0.
     */
    private long roleCreateTime;
    private long roleUpgradeTime;
    private String roleCombatVal;

    public String getType() {
        return type;
    }

    public String getOpenid() {
        return openid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getSignature() {
        return signature;
    }

    public String getProps() {
        return props;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleID() {
        return partyRoleID;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getVip() {
        return vip;
    }

    public String getGender() {
        return gender;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleUpgradeTime() {
        return roleUpgradeTime;
    }

    public String getRoleCombatVal() {
        return roleCombatVal;
    }
}
