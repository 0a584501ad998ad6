/*
 * Holds one heartbeat reply: three int flags and a tip text, all inside data.
 */
package com.core.sdk.module;

/**
 * Reply of /user/heartBeat.
 */
public class HeartBeatBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Int flags; a missing value leaves 0, and tip stays null.
         */
        private int stop;
        private int limitPreStatus;
        private int limitStatus;
        private String tip;

        public int getStop() {
            return stop;
        }

        public int getLimitPreStatus() {
            return limitPreStatus;
        }

        public int getLimitStatus() {
            return limitStatus;
        }

        public String getTip() {
            return tip;
        }
    }
}
