/*
 * Bridges the host SDK's analytics plugin interface to the AppLog tracking library. The
 * constructor reads app id, currency and channel from the bundled analyticsconfig.json asset, and
 * init() uses them to start AppLog. After that, purchase, login, register, role and level events
 * are forwarded to GameReportHelper. The lifecycle hooks rely on the context that init() stores,
 * so init() has to run before onResume() or onPause(). The OAID that AppLog reports is pushed into
 * DevicesUtil through an observer.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.game.GameReportHelper;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class TopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";
    /**
     * Set only in init(), from the current activity; until then it is null, and the lifecycle
     * calls pass null to AppLog.
     */
    private Context mContext;
    private String id;
    private String currency;
    private String channel;

    /**
     * If the asset is missing or lacks any of the three keys, the exception is caught and logged,
     * and the remaining fields stay null. init() then builds the AppLog config from those null
     * values.
     */
    public TopAnalytics() {
        try {
            String config = SDKTools.getJson(TopManager.getInstance().getApplication(), "analyticsconfig.json");
            Log.d("YZX_1.2.1", "Assets 配置文件" + config);
            JSONObject jsonObj = new JSONObject(config);
            id = jsonObj.getString("id");
            currency = jsonObj.getString("currency");
            channel = jsonObj.getString("channel");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }
    }


    @Override
    public void init() {
        try {
            mContext = TopManager.getInstance().getActivity();
            Log.d("YZX_1.2.1", "自有SDK:追踪初始化成功");
            Log.d(TAG, "头条初始化");
            Log.d(TAG, "id:" + id);
            Log.d(TAG, "id:" + channel);
            // The app id and channel come from the constructor's asset read.
            InitConfig config = new InitConfig(id, channel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // Setting the manifest meta-data top_strict_privacy to exactly "true" turns off IMEI
            // and MAC collection. Any other value, or no entry, leaves both on.
            boolean strictPrivacy = "true".equals(SDKTools.getMetaData(mContext, "top_strict_privacy"));
            config.setImeiEnable(!strictPrivacy);
            config.setMacEnable(!strictPrivacy);
            config.setLogEnable(false);
            // With the library's own log output disabled, library messages are routed to logcat
            // through this logger, and null messages are dropped.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    if (s != null) {
                        Log.d(TAG, "ttlog: " + s);
                    }
                }
            });
            // The observer has to be registered before AppLog.init so that the OAID reported
            // during startup reaches DevicesUtil.
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    Log.d(TAG, "init oaid" + oaid.id);
                    DevicesUtil.setOaid(oaid.id);
                }
            });
            AppLog.init(mContext, config, TopManager.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "头条初始化错误");
        }
    }

    @Override
    public void payRequest(String orderID, String product, int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功" );
        // The amount is integer-divided by 100 with no rounding, so 650 is sent as 6 and 99 as 0.
        // The false flag marks this as an order request rather than a completed payment.
        GameReportHelper.onEventPurchase(currency, product, orderID, 1, type, "¥", false, money / 100);
    }

    @Override
    public void paySuccess(String orderID, String product, int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功" );
        Log.d(TAG, "paySuccess");
        Log.d(TAG, "paySuccess:"+currency);
        Log.d(TAG, "paySuccess:"+product);
        Log.d(TAG, "paySuccess:"+orderID);
        Log.d(TAG, "paySuccess:"+type);
        Log.d(TAG, "paySuccess:"+money/100);

        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功" );
        // Same report as payRequest, with the flag set to true to mark a completed payment.
        GameReportHelper.onEventPurchase(currency, product, orderID, 1, type, "¥", true, money / 100);
    }

    @Override
    public void login(String userID) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功" );
        Log.d(TAG, "login");
        GameReportHelper.onEventLogin(userID, true);
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功" );
        Log.d(TAG, "register");
        GameReportHelper.onEventRegister("register", true);
    }

    @Override
    public void createRole(TopRoleModule roleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功" );
        Log.d(TAG, "createRole");
        GameReportHelper.onEventCreateGameRole(roleModule.getRoleid());
    }

    @Override
    public void updateLevel(TopRoleModule roleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功" );
        Log.d(TAG, "updateLevel");
        // The role level string must be numeric: a value such as "12a" or null throws, and nothing
        // here catches it.
        GameReportHelper.onEventUpdateLevel(Integer.valueOf(roleModule.getRolelevel()));
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        AppLog.onResume(mContext);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        AppLog.onPause(mContext);
        // Each pause registers a new observer in place of the one set in init(); it likewise
        // copies any loaded OAID into DevicesUtil.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                Log.d(TAG, "oaid" + oaid.id);
                DevicesUtil.setOaid(oaid.id);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getTTChannel() {
        Log.d(TAG, "Channel:"+HumeSDK.getChannel(TopManager.getInstance().getApplication()));
        // Reads the channel from the installed package through HumeSDK, using the application
        // context rather than mContext, so it does not depend on init().
        return HumeSDK.getChannel(TopManager.getInstance().getApplication());
    }

    @Override
    public String getTTVersion() {
        Log.d(TAG, "Version:"+HumeSDK.getExtra(TopManager.getInstance().getApplication()));
        return HumeSDK.getExtra(TopManager.getInstance().getApplication());
    }
}
