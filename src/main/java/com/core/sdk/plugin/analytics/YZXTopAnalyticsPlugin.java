/*
 * Contract for each analytics plug-in: SDK events (start-up, payment request and success, login,
 * registration, role creation and level changes), activity resume and pause, and permission
 * results are handed to it. It reports back its channel and version strings.
 */
package com.core.sdk.plugin.analytics;

import com.core.sdk.module.TopRoleModule;

/**
 * An analytics plug-in; YZXTopAnalytics forwards its events to every one created.
 */
public interface YZXTopAnalyticsPlugin {
    void init();

    void payRequest(String orderID, String product, int money, String type);

    void paySuccess(String orderID, String product, int money, String type);

    void login(String userID);

    void register();

    void createRole(TopRoleModule roleModule);

    void updateLevel(TopRoleModule roleModule);

    void onResume();

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String getTTChannel();

    String getTTVersion();
}
