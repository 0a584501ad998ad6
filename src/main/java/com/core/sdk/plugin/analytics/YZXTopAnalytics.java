/*
 * Chooses one analytics plugin from the type field of the analyticsconfig.json asset and forwards
 * lifecycle, permission, payment, login, registration and role events to it. init must run first,
 * because every forwarding method except getTTChannel and getTTVersion returns quietly while no
 * plugin is set. Plugins are created by numeric id through TopPluginFactory. When the type matches
 * none of them, or the factory yields null for gdt, ks or bd, DefaultAnalytics is used instead,
 * and the catch does the same when reading or casting fails.
 */
package com.core.sdk.plugin.analytics;

import android.content.Context;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.impl.DefaultAnalytics;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class YZXTopAnalytics {
    /**
     * Null until init assigns it.
     */
    private YZXTopAnalyticsPlugin analyticsPlugin;

    public static YZXTopAnalytics instance;

    public static YZXTopAnalytics getInstance() {
        if (instance == null) {
            instance = new YZXTopAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            String conf = SDKTools.getJson(context, "analyticsconfig.json");
            JSONObject object = new JSONObject(conf);
            String type = object.getString("type");

            Log.d("TopAnalytics", conf);

            // The type checks are independent ifs, not else-if. type equals at most one literal,
            // so at most one branch runs; gdt and gdt_live both map to id 2.
            if (type.equals("gdt") || type.equals("gdt_live")) {
                this.analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(2);
            }
            // For tt types, getTTChannel and getTTVersion are called right after creation and
            // their results are discarded. If the factory returned null, this call throws into the
            // catch below.
            if (type.equals("tt") || type.equals("tt_live")) {
                this.analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(1);
                analyticsPlugin.getTTChannel();
                analyticsPlugin.getTTVersion();
            }
            if (type.equals("ks")) {
                this.analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(3);
            }
            if (type.equals("bd")) {
                this.analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(4);
            }
            // Reached for an unrecognised type, or when the factory returned null for gdt, ks or
            // bd.
            if (this.analyticsPlugin == null) {
                this.analyticsPlugin = new DefaultAnalytics();
            }
        } catch (Exception exp) {
            Log.d("TopAnalytics", exp.getMessage());
            exp.printStackTrace();
            analyticsPlugin = new DefaultAnalytics();
        }


    }

    /**
     * Has no null guard, unlike the methods below, so calling this before init throws
     * NullPointerException; the same holds for getTTVersion.
     */
    public String getTTChannel() {
        return analyticsPlugin.getTTChannel();
    }

    public String getTTVersion() {
        return analyticsPlugin.getTTVersion();
    }

    public void initAnalytics() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.init();
    }

    public void onResume() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onResume();
    }

    public void onPause() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void payRequest(String orderID, String product, int money, String type) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.payRequest(orderID, product, money, type);
    }

    public void paySuccess(String orderID, String product, int money, String type) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.paySuccess(orderID, product, money, type);
    }

    public void login(String user) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.login(user);
    }

    public void register() {
        if (analyticsPlugin == null) return;
        analyticsPlugin.register();
    }

    public void createRole(TopRoleModule roleModule) {
        if (analyticsPlugin == null) return;
        analyticsPlugin.createRole(roleModule);
    }

    public void updateLevel(TopRoleModule analyticsRoleBean) {
        if (analyticsPlugin == null) return;
        // 等级不是数字时按0上报
        try {
            // The parse result is unused, as the call only tests the string. A non-numeric or null
            // level, such as "10a", is overwritten with "0" on the caller's own TopRoleModule
            // before it is forwarded.
            Integer.parseInt(analyticsRoleBean.getRolelevel());
        } catch (Exception exp) {
            analyticsRoleBean.setRolelevel("0");
        }
        analyticsPlugin.updateLevel(analyticsRoleBean);
    }

}
