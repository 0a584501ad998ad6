// Stand-in for the aggregator platform's user plug-in base; the platform creates the subclass named by meta-data yzx.plugin.user.
package com.lanlevio.platfrom.core.plugin.user;

import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;

public abstract class YZXUserPlugin {

    public void init() {
    }

    public abstract boolean isSupportMethod(String methodName);

    public abstract void switchLogin();

    public abstract void loginCustom(String customData);

    public abstract void changeLanguage(String countryCode);

    public abstract void realNameRegister();

    public abstract void queryAntiAddiction();

    public abstract void checkOrShowGMStore(String typeData);

    public abstract boolean showAccountCenter();

    public abstract void exit();

    public abstract void login();

    public abstract void queryProducts();

    public abstract void submitExtraData(YZXAnalyticsParams extraData);

    public abstract void logout();

    public abstract void postGiftCode(String code);
}
