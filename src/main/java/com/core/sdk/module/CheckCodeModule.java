/*
 * Holds the reply's status as an int; with no data the getter returns null, and a missing status
 * reads 0.
 */
package com.core.sdk.module;

/**
 * Reply of /comm/checkcode.
 */
public class CheckCodeModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
