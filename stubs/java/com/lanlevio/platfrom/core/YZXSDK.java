// Stand-in for the aggregator platform core: a small working replacement with only the members the project uses.
// It keeps the game activity and callback, creates the plug-ins named by meta-data yzx.plugin.user / yzx.plugin.pay
// and answers the plug-ins' calls locally (no platform server).
package com.lanlevio.platfrom.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationCallback;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayPlugin;
import com.lanlevio.platfrom.core.plugin.user.YZXUserPlugin;
import com.lanlevio.platfrom.model.AuModul;
import com.lanlevio.platfrom.net.http.callback.JosnCallback;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.verify.NTToken;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YZXSDK {

    private static final String TAG = "YZXSDK";
    private static final YZXSDK instance = new YZXSDK();

    private static YZXSDKInitCallback initCallback;
    private static boolean ready;

    private Activity activity;
    private YZXInitCallback callback;
    private YZXUserPlugin userPlugin;
    private YZXPayPlugin payPlugin;
    private final List<ActivityProxyImlp> proxies = new ArrayList<>();
    private NTToken token;
    private int orderSeq;

    public static YZXSDK getInstance() {
        return instance;
    }

    /** Called by YZXGameSDK.init: keeps activity and callback, creates and inits the plug-ins, then reports ready. */
    public void init(Activity activity, YZXInitCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // A new init replaces the plug-ins and what they registered.
        ready = false;
        proxies.clear();
        try {
            userPlugin = (YZXUserPlugin) newPlugin("yzx.plugin.user");
            payPlugin = (YZXPayPlugin) newPlugin("yzx.plugin.pay");
        } catch (Exception e) {
            Log.e(TAG, "plug-in creation failed", e);
            callback.onInitResult(2, "plug-in creation failed: " + e);
            return;
        }
        userPlugin.init();
        payPlugin.init();
        ready = true;
        if (initCallback != null) {
            initCallback.initSuc();
        }
    }

    private Object newPlugin(String metaKey) throws Exception {
        String name = getMetaData(metaKey);
        if (name == null) {
            throw new ClassNotFoundException("meta-data " + metaKey + " missing");
        }
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    public static void setinitCallback(YZXSDKInitCallback callback) {
        initCallback = callback;
        if (ready && callback != null) {
            callback.initSuc();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public YZXUserPlugin getUserPlugin() {
        return userPlugin;
    }

    public YZXPayPlugin getPayPlugin() {
        return payPlugin;
    }

    public List<ActivityProxyImlp> getActivityProxies() {
        return proxies;
    }

    public void registerActivity(ActivityProxyImlp proxy) {
        proxies.add(proxy);
    }

    /** Result codes from the plug-ins, mapped to the game's callback. */
    public void onResult(int code) {
        Log.d(TAG, "onResult " + code);
        if (callback == null) {
            return;
        }
        switch (code) {
            case 1:
                callback.onInitResult(1, "init success");
                break;
            case 2:
                callback.onInitResult(2, "init failed");
                break;
            case 5:
                callback.onLoginResult(5, null);
                break;
            case 10:
                callback.onPayResult(10, "pay success");
                break;
            case 11:
                callback.onPayResult(11, "pay failed");
                break;
            case 37:
            case 38:
                callback.onSubmitExtraDataResult(code);
                break;
        }
    }

    /** Fills openid, sign and time stamp, keeps the token as the current one and reports login success. */
    public void onLoginResult(NTToken ntToken) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        ntToken.setOpenid(ntToken.getSdkUserID());
        ntToken.setTimeStamp(timeStamp);
        ntToken.setSign(md5(ntToken.getSdkUserID() + timeStamp));
        token = ntToken;
        if (callback != null) {
            callback.onLoginResult(4, ntToken);
        }
    }

    public void onLogout() {
        token = null;
        if (callback != null) {
            callback.onLogout();
        }
    }

    public NTToken getNTToken() {
        return token;
    }

    /** Makes the platform order (id, time, sign) and hands it back. */
    public void onPayOrder(YZXPayParams params, Map<String, Object> extra, YZXPayOrderCallback orderCallback) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String orderId = "YZX" + System.currentTimeMillis() + (orderSeq++);
        params.setOrderID(orderId);
        params.setTime(time);
        params.setSign(md5(orderId + params.getPrice() + time));
        Log.d(TAG, "onPayOrder " + orderId + " extra=" + extra);
        orderCallback.order(params);
    }

    /** The platform's own role report: 37 when usable, 38 otherwise. */
    public void submitInfo(YZXAnalyticsParams params) {
        if (params == null || params.getType() == null) {
            onResult(38);
        } else {
            Log.d(TAG, "submitInfo type=" + params.getType() + " role=" + params.getRoleid());
            onResult(37);
        }
    }

    /** Channel user data, answered locally: the request parameters plus game id, paydelay 0. */
    public void getChannelUserInfo(Map<String, Object> params, JosnCallback<AuModul> cb) {
        try {
            JSONObject data = new JSONObject(params);
            data.put("gameid", getMetaData("mf.top.gameid"));
            cb.onSuccess(new AuModul(new AuModul.DataBean(URLEncoder.encode(data.toString(), "UTF-8"), 0)));
        } catch (Exception e) {
            cb.onFailure(e);
        }
    }

    public void getQualificationParams(Activity activity, YZXQualificationCallback cb) {
        cb.qualification(new YZXQualificationParams(getMetaData("top_register_protocol_url"),
                getMetaData("top_privacy_protocol_url")));
    }

    /** Exit confirm on the current activity; confirm reports onExit. */
    public void toExitWithUI() {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onExit();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Manifest meta-data as a string, or null. */
    public String getMetaData(String key) {
        if (activity == null) {
            return null;
        }
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isDebug() {
        return "true".equals(getMetaData("yzx.debug"));
    }

    public void showToast(String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
