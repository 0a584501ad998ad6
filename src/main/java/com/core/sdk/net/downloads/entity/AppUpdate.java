package com.core.sdk.net.downloads.entity;

/**
 * What to download: the apk url, where to keep it (a directory under the app's external files dir)
 * and the texts shown for it.
 */
public class AppUpdate {
    private String newVersionUrl;
    private boolean isSilentMode;
    private int forceUpdate;
    private String updateTitle;
    private String updateInfo;
    private String savePath;
    private String md5;

    private AppUpdate(Builder builder) {
        newVersionUrl = builder.newVersionUrl;
        isSilentMode = builder.isSilentMode;
        forceUpdate = builder.forceUpdate;
        updateTitle = builder.updateTitle;
        updateInfo = builder.updateInfo;
        savePath = builder.savePath;
        md5 = builder.md5;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public boolean isSilentMode() {
        return isSilentMode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMd5() {
        return md5;
    }

    public static class Builder {
        private String newVersionUrl;
        private boolean isSilentMode;
        private int forceUpdate;
        private String updateTitle;
        private String updateInfo;
        private String savePath;
        private String md5;

        public Builder newVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
            return this;
        }

        public Builder isSilentMode(boolean isSilentMode) {
            this.isSilentMode = isSilentMode;
            return this;
        }

        public Builder forceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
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
