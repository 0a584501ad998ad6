// Stand-in for the aggregator platform's channel user info reply.
package com.lanlevio.platfrom.model;

public class AuModul {

    private final DataBean data;

    public AuModul(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private final String data; // URL-encoded
        private final int paydelay;

        public DataBean(String data, int paydelay) {
            this.data = data;
            this.paydelay = paydelay;
        }

        public String getData() {
            return data;
        }

        public int getPaydelay() {
            return paydelay;
        }
    }
}
