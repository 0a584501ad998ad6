/*
 * Implements the analytics plugin interface without doing anything. Every event hook, lifecycle
 * callback and permission callback has an empty body, and both channel and version getters return
 * an empty string, so callers get a working plugin that records nothing.
 */
package com.core.sdk.plugin.impl;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;

/**
 * 数据统计。
 */
public class DefaultAnalytics implements YZXTopAnalyticsPlugin {

    @Override
    public void init() {

    }

    @Override
    public void payRequest(String orderID, String product, int money, String type) {

    }

    @Override
    public void paySuccess(String orderID, String product, int money, String type) {

    }

    @Override
    public void login(String userID) {

    }

    @Override
    public void register() {

    }

    @Override
    public void createRole(TopRoleModule roleModule) {

    }

    @Override
    public void updateLevel(TopRoleModule roleModule) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns an empty string rather than null, so callers always get a non-null value.
     */
    @Override
    public String getTTChannel() {
        return "";
    }

    @Override
    public String getTTVersion() {
        return "";
    }

   
   
}
