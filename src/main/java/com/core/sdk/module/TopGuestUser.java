package com.core.sdk.module;

/**
 * Name and password of the quick-registered account, kept in a local file.
 */
public class TopGuestUser {
    private String name;
    private String pw;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
