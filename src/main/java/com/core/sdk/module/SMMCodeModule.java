package com.core.sdk.module;

/**
 * Reply of /comm/checkcode (forgot password).
 */
public class SMMCodeModule {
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
