/*
 * Holds a discount calculation: the final price and a discount amount, plus separate game and
 * voucher discount objects, each with its own amount.
 */
package com.core.sdk.module;

/**
 * Reply of /pay/calculation (amounts in yuan).
 */
public class DiscountModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Doubles, so an amount with a fraction such as 12.5 is kept; a missing number reads 0.0.
         */
        private double finalprice;
        private double discountmoney;
        /**
         * Null when the reply has no game discount object; the voucher field below behaves the
         * same.
         */
        private GamediscountBean gamediscount;
        private VoucherdiscountBean voucherdiscount;

        public double getFinalprice() {
            return finalprice;
        }

        public double getDiscountmoney() {
            return discountmoney;
        }

        public GamediscountBean getGamediscount() {
            return gamediscount;
        }

        public VoucherdiscountBean getVoucherdiscount() {
            return voucherdiscount;
        }

        public static class GamediscountBean {
            private double discountmoney;

            public double getDiscountmoney() {
                return discountmoney;
            }
        }

        public static class VoucherdiscountBean {
            private double discountmoney;

            public double getDiscountmoney() {
                return discountmoney;
            }
        }
    }
}
