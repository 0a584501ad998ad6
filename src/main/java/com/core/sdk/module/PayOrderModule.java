/*
 * Holds the order reply: an order number, pay type, a params string, payHost, and int fields for
 * platform pay and medium payback.
 */
package com.core.sdk.module;

/**
 * Reply of /pay/dopay.
 */
public class PayOrderModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ordernum;
        private int paytype;
        /**
         * params is one string; this bean does not split or parse it.
         */
        private String params;
        private String payHost;
        private int isplatformpay;
        private int mediumPaybackType;
        /**
         * Int, so the amount has no fraction; a missing value reads 0.
         */
        private int mediumPaybackAmount;

        public String getOrdernum() {
            return ordernum;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getParams() {
            return params;
        }

        public String getPayHost() {
            return payHost;
        }

        public int getIsplatformpay() {
            return isplatformpay;
        }

        public int getMediumPaybackType() {
            return mediumPaybackType;
        }

        public int getMediumPaybackAmount() {
            return mediumPaybackAmount;
        }
    }
}
