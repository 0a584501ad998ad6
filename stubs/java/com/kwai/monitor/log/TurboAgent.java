// Stand-in for Kuaishou Turbo SDK's agent: logs what it is given.
package com.kwai.monitor.log;

import android.app.Activity;

/**
 * Each method only prints to standard output; the library's agent reports these events to its
 * server instead.
 */
public class TurboAgent {

    public static void init(TurboConfig config) {
        System.out.println("[kwai] init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        System.out.println("[kwai] onAppActive");
    }

    public static void onOrderSubmit(double amount) {
        System.out.println("[kwai] onOrderSubmit " + amount);
    }

    public static void onOrderPayed(double amount) {
        System.out.println("[kwai] onOrderPayed " + amount);
    }

    public static void onRegister() {
        System.out.println("[kwai] onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        System.out.println("[kwai] onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        System.out.println("[kwai] onGameUpgradeRole " + level);
    }

    public static void onPageResume(Activity activity) {
        System.out.println("[kwai] onPageResume");
    }

    public static void onPagePause(Activity activity) {
        System.out.println("[kwai] onPagePause");
    }
}
