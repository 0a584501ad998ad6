package com.lanlevio.game;

import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayPlugin;

/**
 * Pay plugin that hands the platform's pay call to the shared SDKUtils singleton.
 */
public class ChannelGamePay extends YZXPayPlugin {
    @Override
    public void pay(YZXPayParams params) {
        SDKUtils.getInstance().pay(params);
    }
}
