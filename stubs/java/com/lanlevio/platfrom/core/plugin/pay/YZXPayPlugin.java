// Stand-in for the aggregator platform's pay plug-in base; the platform creates the subclass named by meta-data yzx.plugin.pay.
package com.lanlevio.platfrom.core.plugin.pay;

public abstract class YZXPayPlugin {

    public void init() {
    }

    public abstract void pay(YZXPayParams params);
}
