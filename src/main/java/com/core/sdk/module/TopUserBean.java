/*
 * Holds a reply with a result code, message, type and a nested DataBean of account, session and
 * verification fields, plus two small nested holders for status values. From the top level,
 * outside code can read only data, while msg and type can be set but not read here. DataBean and
 * its nested holders offer getters, with setters only for the two status fields, so their values
 * come from whatever fills the fields directly.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * Reply of the login-like calls (/user/login, /user/register, ...); also stored as the login info.
 */
public class TopUserBean {
    /**
     * code has neither a getter nor a setter in this class.
     */
    private int code;
    private String msg;
    private String type;
    private DataBean data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String openid;
        private String token;
        private String userid;
        private String password;
        private String username;
        private String sign;
        private long timestamp;
        /**
         * resetflag, isauth, isbindphone and authtype are ints here, while TopToken keeps
         * resetflag and isauth as Strings, so copying them across needs a conversion.
         */
        private int resetflag;
        private int isauth;
        private int isbindphone;
        private int authtype;
        private AntiaddictionBean antiaddiction;
        private int age;
        /**
         * Nothing here replaces a missing list, so getAuth can return null, unlike VoucherModule's
         * disabled list, which falls back to an empty one.
         */
        private List<AuthBean> auth;
        private String gamePopupPlace;
        private int tbSurplus;
        private String tbRechargeUrl;
        private int isnewuser;

        public String getOpenid() {
            return openid;
        }

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }

        public String getSign() {
            return sign;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getResetflag() {
            return resetflag;
        }

        public int getIsauth() {
            return isauth;
        }

        public int getIsbindphone() {
            return isbindphone;
        }

        public int getAuthtype() {
            return authtype;
        }

        public AntiaddictionBean getAntiaddiction() {
            return antiaddiction;
        }

        public int getAge() {
            return age;
        }

        public List<AuthBean> getAuth() {
            return auth;
        }

        public String getGamePopupPlace() {
            return gamePopupPlace;
        }

        public int getTbSurplus() {
            return tbSurplus;
        }

        public String getTbRechargeUrl() {
            return tbRechargeUrl;
        }

        public int getIsnewuser() {
            return isnewuser;
        }

        public static class AntiaddictionBean {
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * [0] = rule at login, [1] = rule at pay.
         */
        public static class AuthBean {
            /**
             * status is the only AuthBean field with a setter; popupnum can only be read.
             */
            private int status;
            private int popupnum;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getPopupnum() {
                return popupnum;
            }
        }
    }
}
