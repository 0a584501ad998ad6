/*
 * Carries a reply code and the generated account's username and password; getData() is null when
 * the reply has no data object.
 */
package com.core.sdk.module;

/**
 * Reply of /user/randomaccount and /user/register.
 */
public class GuestBean {
    /**
     * Top-level code, 0 when absent.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
