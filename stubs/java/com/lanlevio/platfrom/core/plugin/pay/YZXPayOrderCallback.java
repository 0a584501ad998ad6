// Stand-in for the aggregator platform's order callback.
package com.lanlevio.platfrom.core.plugin.pay;

public interface YZXPayOrderCallback {

    void order(YZXPayParams params);
}
