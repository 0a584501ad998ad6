/*
 * Reads id, currency and channel from the analyticsconfig.json asset in the constructor. init()
 * takes the current Activity from TopManager, builds a TurboConfig that uses the channel as both
 * app name and channel, starts TurboAgent and reports activation. Payment reports convert fen to
 * yuan by dividing by 100.0. onResume and onPause pass the Activity stored by init(), so init()
 * must run before them.
 */
package com.lanlevio.top.tracking;

import android.app.Activity;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKTools;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONObject;

public class KsTopAnalytics implements YZXTopAnalyticsPlugin {
    public static final String TAG = "TopAnalytics";
    /**
     * Holds the Activity captured in init(), not in the constructor. It is null until init() runs.
     */
    private Activity mContext;

    private String id;
    private String currency;
    private String channel;

    public KsTopAnalytics(){
        try {
            String jsonResult = SDKTools.getJson(TopManager.getInstance().getApplication(),"analyticsconfig.json");
            // The whole config text is written to both log tags.
            Log.d("YZX_1.2.1", "Assets 配置文件" + jsonResult);
            Log.d(TAG, "Assets 配置文件" + jsonResult);
            JSONObject jsonObj = new JSONObject(jsonResult);
            // A missing key throws and leaves that field and every later field null. For example,
            // with no "currency", channel stays null.
            id = jsonObj.getString("id");
            currency = jsonObj.getString("currency");
            channel = jsonObj.getString("channel");
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }
    }

    @Override
    public void init() {
        try {
            Log.d(TAG, "快手初始化");
            // Later page resume and pause calls report against this same Activity, even if another
            // Activity becomes current afterwards.
            mContext = TopManager.getInstance().getActivity();
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(mContext)
                .setAppId(id)                   // 设置应用id
                .setAppName(channel)             // 设置应用名称
                .setAppChannel(channel)     // 设置应用渠道
                .setEnableDebug(false)              // 设置是否开启Debug
                .build();
            TurboAgent.init(config);
            // Activation is reported right after each successful TurboAgent.init, so calling
            // init() twice reports it twice.
            TurboAgent.onAppActive();
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"快手错误");
        }
    }

    @Override
    public void payRequest(String order_id,String product,int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");
        Log.d(TAG,"payRequest");
        // Fen become yuan as a double, for example 64800 becomes 648.0. There is no try here, so
        // TurboAgent exceptions reach the caller.
        TurboAgent.onOrderSubmit(money/100.0);
    }

    @Override
    public void paySuccess (String order_id,String product,int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        TurboAgent.onOrderPayed(money/100.0);
    }

    @Override
    public void login(String userCode) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG,"login");
        // TurboAgent receives nothing for login. The method only writes logs.
        Log.d(TAG,"快手没有登录事件");
    }

    @Override
    public  void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG,"register");
        TurboAgent.onRegister();
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG,"createRole");
        // Reports the role name, not the role id.
        TurboAgent.onGameCreateRole(topRoleModule.getRolename());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功");
        Log.d(TAG,"updateLevel");
        // There is no try, so a non-numeric level such as "" throws NumberFormatException to the
        // caller.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(topRoleModule.getRolelevel()));
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        // mContext is null here until init() has set it.
        TurboAgent.onPageResume(mContext);
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        TurboAgent.onPagePause(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getTTChannel() {
        // Always null. The config channel is only used to build the TurboConfig.
        return null;
    }

    @Override
    public String getTTVersion() {
        return null;
    }
}
