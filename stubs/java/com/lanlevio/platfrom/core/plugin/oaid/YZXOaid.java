// Stand-in for the aggregator platform's OAID holder.
package com.lanlevio.platfrom.core.plugin.oaid;

public class YZXOaid {

    private static final YZXOaid instance = new YZXOaid();
    private String oaid;

    public static YZXOaid getInstance() {
        return instance;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
