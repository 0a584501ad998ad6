/*
 * Holds a popup: a content type, HTML link, title, close flag, and the ad content as a raw string.
 */
package com.core.sdk.module;

/**
 * Reply of /notice/popupMsg.
 */
public class PopupModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * contentType 1 = html popup (read again as a NoticeBean), 2 = image ad.
     */
    public static class DataBean {
        private int contentType;
        private String htmlUrl;
        private String title;
        /**
         * title and canclose have no getters in this class.
         */
        private int canclose;
        /**
         * A string, not an object, so it needs a second parse.
         */
        private String popWindowContent;

        public int getContentType() {
            return contentType;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getPopWindowContent() {
            return popWindowContent;
        }
    }
}
