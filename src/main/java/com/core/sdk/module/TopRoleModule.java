/*
 * Plain holder for one role report: role id, name and level, server id and name, and the report
 * type, each kept as a String with a getter and setter and no checks, so any field left unset
 * stays null.
 */
package com.core.sdk.module;

/**
 * A role report; type 1 choose server, 2 create role, 3 enter game, 4 level up.
 */
public class TopRoleModule {
    private String roleid;
    private String rolename;
    /**
     * Level is text, not a number, so comparing two levels needs a conversion first.
     */
    private String rolelevel;
    private String serverid;
    private String servername;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
