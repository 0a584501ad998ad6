/*
 * Holds an order's status and medium payback type and amount, all ints that read 0 when the reply
 * omits them.
 */
package com.core.sdk.module;

/**
 * Reply of /pay/orderstatus.
 */
public class PayOrderStatusModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Same payback fields as PayOrderModule.DataBean.
     */
    public static class DataBean {
        private int status;
        private int mediumPaybackType;
        private int mediumPaybackAmount;

        public int getStatus() {
            return status;
        }

        public int getMediumPaybackType() {
            return mediumPaybackType;
        }

        public int getMediumPaybackAmount() {
            return mediumPaybackAmount;
        }
    }
}
