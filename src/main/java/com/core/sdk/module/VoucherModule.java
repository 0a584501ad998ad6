/*
 * Holds a reply whose data carries two lists of VoucherBean, one of usable and one of disabled
 * vouchers, each voucher a read-only set of text fields plus an int type. Only the disabled list
 * is guarded against null.
 */
package com.core.sdk.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /game/voucherList.
 */
public class VoucherModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VoucherBean> isusevouchers;
        private List<VoucherBean> disablevouchers;

        /**
         * Returned as stored, so this can be null when the list is absent; callers must check.
         */
        public List<VoucherBean> getIsusevouchers() {
            return isusevouchers;
        }

        /** A reply without the list has no disabled vouchers. */
        public List<VoucherBean> getDisablevouchers() {
            // The fallback is a new list on each call, so items added to it are not kept in the
            // bean.
            return disablevouchers != null ? disablevouchers : new ArrayList<VoucherBean>();
        }

        public static class VoucherBean {
            private String uservoucherid;
            private String vouchercode;
            private String title;
            private String remark;
            private String remainingtimetext;
            private String discountstrength;
            /**
             * type is the only numeric voucher field; discountstrength stays text.
             */
            private int type;
            private String discounttext;

            public String getUservoucherid() {
                return uservoucherid;
            }

            public String getVouchercode() {
                return vouchercode;
            }

            public String getTitle() {
                return title;
            }

            public String getRemark() {
                return remark;
            }

            public String getRemainingtimetext() {
                return remainingtimetext;
            }

            public String getDiscountstrength() {
                return discountstrength;
            }

            public int getType() {
                return type;
            }

            public String getDiscounttext() {
                return discounttext;
            }
        }
    }
}
