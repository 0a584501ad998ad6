package com.core.sdk.net.downloads.entity;

/**
 * What to download: the apk url, where to keep it (a directory under the app's external files dir)
 * and its md5.
 */
public class AppUpdate {
    private String newVersionUrl;
    private String savePath;
    private String md5;

    private AppUpdate(Builder builder) {
        newVersionUrl = builder.newVersionUrl;
        savePath = builder.savePath;
        md5 = builder.md5;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMd5() {
        return md5;
    }

    public static class Builder {
        private String newVersionUrl;
        private String savePath;
        private String md5;

        public Builder newVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
            return this;
        }

        // isSilentMode, forceUpdate, updateTitle and updateInfo are accepted for the callers;
        // UpdateManager uses none of them.
        public Builder isSilentMode(boolean isSilentMode) {
            return this;
        }

        public Builder forceUpdate(int forceUpdate) {
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            return this;
        }

        /**
         * Directory under the app's external files dir, e.g. Environment.DIRECTORY_DOWNLOADS.
         */
        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        /**
         * Expected md5 (hex) of the apk; empty means no check.
         */
        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public AppUpdate build() {
            return new AppUpdate(this);
        }
    }
}
