/*
 * Holds a posted message as a type string and a DataBean of optional text fields; it offers
 * getters only.
 */
package com.core.sdk.module;

/**
 * A message a web page posts through TopWeb.postMessage.
 */
public class JSWebviewModule {
    private String type;
    private DataBean data;

    /**
     * Null when the message has no type.
     */
    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All fields are strings, including gid, giftid and tagid; whichever fields a message leaves
     * out read back as null.
     */
    public static class DataBean {
        private String url;
        private String title;
        private String text;
        private String gid;
        private String giftid;
        private String tagid;
        private String direction;
        private String linkText;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getGid() {
            return gid;
        }

        public String getGiftid() {
            return giftid;
        }

        public String getTagid() {
            return tagid;
        }

        public String getDirection() {
            return direction;
        }

        public String getLinkText() {
            return linkText;
        }
    }
}
