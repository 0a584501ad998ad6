// Stand-in for the aggregator platform's game-facing entry: routes the game's calls to the plug-ins and
// forwards lifecycle calls to every registered ActivityProxyImlp (only the members the project uses).
package com.lanlevio.platfrom.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;

import java.util.ArrayList;
import java.util.List;

public class YZXGameSDK {

    private static final YZXGameSDK instance = new YZXGameSDK();

    public static YZXGameSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, YZXInitCallback callback) {
        YZXSDK.getInstance().init(activity, callback);
    }

    public void login(Activity activity) {
        YZXSDK.getInstance().setActivity(activity);
        YZXSDK.getInstance().getUserPlugin().login();
    }

    public void logOut() {
        YZXSDK.getInstance().getUserPlugin().logout();
    }

    public void pay(Activity activity, YZXPayParams params) {
        YZXSDK.getInstance().setActivity(activity);
        YZXSDK.getInstance().getPayPlugin().pay(params);
    }

    public void submitExtraData(YZXAnalyticsParams params) {
        YZXSDK.getInstance().getUserPlugin().submitExtraData(params);
    }

    public void exit() {
        YZXSDK.getInstance().getUserPlugin().exit();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        YZXSDK.getInstance().setActivity(activity);
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onStart();
        }
    }

    public void onResume() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onResume();
        }
    }

    public void onPause() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onPause();
        }
    }

    public void onStop() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onStop();
        }
    }

    public void onRestart() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onRestart();
        }
    }

    public void onDestroy() {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityProxyImlp proxy : proxies()) {
            proxy.onNewIntent(intent);
        }
    }

    // A copy, so a proxy may register another while being called.
    private List<ActivityProxyImlp> proxies() {
        return new ArrayList<>(YZXSDK.getInstance().getActivityProxies());
    }
}
