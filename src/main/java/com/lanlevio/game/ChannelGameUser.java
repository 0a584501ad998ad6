/*
 * Adapts the platform user plugin to the channel SDK by forwarding init, login, logout, account
 * switching, exit and extra-data submission to the shared SDKUtils instance. The remaining hooks
 * have empty bodies, and isSupportMethod and showAccountCenter return false.
 */
package com.lanlevio.game;

import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;

public class ChannelGameUser extends YZXUserPlugin{
    @Override
    public void init() {
        // The parent's initialization runs first; SDKUtils then registers itself as the platform
        // init callback and installs the lifecycle proxy.
        super.init();
        SDKUtils.getInstance().init();
    }
    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as unsupported here, regardless of what SupportMethod
        // would return.
        return false;
    }
    @Override
    public void switchLogin() {
        // Switching is carried out as a plain channel logout, the same call that logout() makes.
        SDKUtils.getInstance().switchAccount();
    }
    @Override
    public void loginCustom(String customData) {

    }

    @Override
    public void changeLanguage(String countryCode) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void checkOrShowGMStore(String typeData) {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void exit() {
        SDKUtils.getInstance().exit();
    }

    @Override
    public void login() {
        SDKUtils.getInstance().login();
    }
    @Override
    public void queryProducts() {

    }

    @Override
    public void submitExtraData(YZXAnalyticsParams extraData) {
        SDKUtils.getInstance().submit(extraData);
    }
    @Override
    public void logout() {
        SDKUtils.getInstance().logout();
    }
    @Override
    public void postGiftCode(String code) {

    }
}
