/*
 * Holds pay settings: walletsurplus, gamediscountstrength, two int flags and the tbRechargeUrl
 * link.
 */
package com.core.sdk.module;

/**
 * Reply of /pay/config.
 */
public class PayConfig {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int walletsurplus;
        /**
         * The only double here; walletsurplus is an int, so it holds whole numbers only.
         */
        private double gamediscountstrength;
        /**
         * Flags arrive as ints, not booleans; a missing value reads 0.
         */
        private int ishasgamediscount;
        private int isallowusevoucher;
        private String tbRechargeUrl;

        public int getWalletsurplus() {
            return walletsurplus;
        }

        public double getGamediscountstrength() {
            return gamediscountstrength;
        }

        public int getIshasgamediscount() {
            return ishasgamediscount;
        }

        public int getIsallowusevoucher() {
            return isallowusevoucher;
        }

        public String getTbRechargeUrl() {
            return tbRechargeUrl;
        }
    }
}
