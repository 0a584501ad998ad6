/*
 * Holds the reply's data object, whose single url field can only be read through getUrl.
 */
package com.core.sdk.module;

/**
 * Reply of /user/ucurl.
 */
public class UserCenterWebBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
