/*
 * Wraps the game-facing SDK calls in a lazily created singleton that passes most of its work to
 * the TopManager singleton, usually after storing the caller's Activity there. initSDK must run
 * first. It checks the network and the gameid/packetid manifest meta-data, picks the API base URL
 * and configures SDKManager. It then starts TopManager initialisation with a PlatformBindTop
 * wrapping the caller's callback. Login state, the token and the stored login info all live in
 * TopManager, and pay and heartBeat read them to apply age limits before paying or looping.
 */
package com.core.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.PlatformBindTop;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class YZXTopSDK {

    /**
     * A compile-time constant; because it is true, the check in initSDK depends only on the flag
     * the caller passes.
     */
    public static final boolean SDK_MODULE_DEBUG = true;   //测试环境
    /**
     * The two-argument initSDK passes this value, so that overload always takes the base URL from
     * manifest meta-data.
     */
    public static final boolean SDK_MODULE_RELEASE = false;  //正式环境

    /**
     * The shared instance, assigned only inside the class lock in getInstance.
     */
    private static YZXTopSDK instance;

    public static YZXTopSDK getInstance() {
        if (instance == null) {
            synchronized (YZXTopSDK.class) {
                // This second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new YZXTopSDK();
                }
            }
        }
        return instance;
    }

    /**
     * TopManager keeps this Activity, so initSDK, login, pay, payOrder and exitGame call this
     * first to hand it the current screen.
     */
    private void setActivity(Activity activity) {
        TopManager.getInstance().setActivity(activity);
    }

    public boolean isInit() {
        return TopManager.getInstance().isInit();
    }

    public boolean isLogin() {
        return TopManager.getInstance().isLogin();
    }

    public String getOpenId() {
        // The token's openid is returned only while TopManager reports a login; otherwise the
        // result is this fixed eight-zero string.
        String openId="00000000";
        if(isLogin()){
            openId= TopManager.getInstance().getToken().getOpenid();
        }
        return openId;
    }

    /**
     * When SDK_MODULE is true the test base URL is used. Initialisation stops early, without
     * calling the callback, when there is no network or the meta-data is incomplete.
     */
    public void initSDK(final Activity activity, TopSDKCallback callback, boolean SDK_MODULE) {
        setActivity(activity);

        if (!SDKTools.isNetworkAvailable(activity)) {
            InfoAltManager.showDialog(activity, "温馨提示", "当前手机无网络,请检查您的网络设置并重新进入游戏", "我知道了", new Runnable() {
                @Override
                public void run() {
                    // The dialog action opens system settings; the SDK stays uninitialised, so
                    // initSDK has to be called again later.
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            return;
        }

        String gameId = SDKTools.getMetaData(activity, "mf.top.gameid");
        String packet_id = SDKTools.getMetaData(activity, "mf.top.packetid");

        // Both values are required because they become the app id and the game id given to
        // SDKManager below.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(packet_id)) {
            Toast.makeText(activity, "参数配置不合法", Toast.LENGTH_LONG).show();
            return;
        }

        String baseUrl = SDKEntity.PARAMS_TEST_BASEURL;

        if (!(SDK_MODULE_DEBUG && SDK_MODULE)) {
            baseUrl="https://" + SDKTools.getMetaData(activity, "mf.top.basehost") + SDKEntity.VERSION;
            // When the basehost meta-data is empty, the concatenation above is dropped and
            // SDKEntity.PARAMS_BASEURL is used instead.
            baseUrl = TextUtils.isEmpty(SDKTools.getMetaData(activity, "mf.top.basehost"))?SDKEntity.PARAMS_BASEURL:baseUrl;
        }

        // The base URL chosen above is handed to SDKManager here, before TopManager starts any
        // requests.
        SDKManager.init(activity)
                .withAndroidP()
                .withFragmentation()
                .withToast(activity.getApplication())
                .withApiHost(baseUrl)
                .withAppid(packet_id)
                .withFragmentation()
                .withGameId(gameId).configure();
        init(activity, callback);
    }

    public void  initSDK(Activity activity, TopSDKCallback callback) {
        initSDK(activity,callback,SDK_MODULE_RELEASE);
    }

    //初始化
    private void init(final Activity activity, final TopSDKCallback callback) {
        // A null callback is rejected here; the early returns in initSDK never reach this check.
        if (callback == null) {
            throw new NullPointerException("YZXInitCallback cant be null");
        }
        try {
            onCreate();
            // The listener is set before initTopSDK so that initialisation results can reach the
            // caller through PlatformBindTop.
            TopManager.getInstance().setSDKListener(new PlatformBindTop(callback));
            TopManager.getInstance().initTopSDK(activity);
        } catch (Exception e) {
            // Any exception thrown during setup is reported as code 2 with the exception's
            // message, which may be null.
            callback.onInitResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    //登录
    public void login(final Activity activity) {
        setActivity(activity);
        TopManager.getInstance().login();
    }

    //登出
    public void logout() {
        TopManager.getInstance().logout();
    }

    //提交角色信息
    public void submitInfo(TopRoleModule topRoleModule) {
        // Type "2" is also sent to analytics as a role creation, and type "4" as a level update.
        // Every type, none included, is then submitted to TopManager.
        if ("2".equals(topRoleModule.getType())) {
            YZXTopAnalytics.getInstance().createRole(topRoleModule);
        }
        if ("4".equals(topRoleModule.getType())) {
            YZXTopAnalytics.getInstance().updateLevel(topRoleModule);
        }
        TopManager.getInstance().submitInfo(topRoleModule);
    }

    //支付
    public void pay(final Activity activity, final PayModule paymodule) {
        //判读是否未成年防沉迷，做对应处理
        setActivity(activity);
        // The login info is kept as a JSON string and parsed again on every call, so pay relies on
        // a login having stored it.
        TopUserBean b = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        // Ages fall into four tiers: under 8 gets only a refusal dialog; 8–15 and 16–17 get a
        // dialog whose action pays only up to 5000 or 10000; 18 and over pay at once.
        if (b.getData().getAge() < 18) { //未成年
            if (b.getData().getAge() < 8) {
                InfoAltManager.showDialog(activity, "未满八岁无法充值",
                        "  根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                "8周岁以下（不含），无法进行游戏充值。", "我知道了", new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
            if (b.getData().getAge() >= 8 && b.getData().getAge() < 16) {
                // paybill must be a numeric string, or parseInt throws NumberFormatException. The
                // limit 5000 pairs with the 50 yuan in the dialog title.
                if (Integer.parseInt(paymodule.getPaybill()) > 5000) {
                    InfoAltManager.showDialog(activity, "本次单笔消费超过50元",
                            "  根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                    "  8周岁至16周岁（含8周与，不含16周岁）游戏充值单次不超过50元，每月累计不超过200元。\n请合理安排，适度游戏", "我知道了", new Runnable() {

                                @Override
                                public void run() {
                                    // This is checked again inside the dialog action: for age 10
                                    // with paybill "6000" the branch above was taken, this test
                                    // fails, and no payment starts.
                                    if (Integer.parseInt(paymodule.getPaybill()) <= 5000) {
                                        TopManager.getInstance().pay(activity, paymodule);
                                    }
                                }
                            });
                } else {
                    InfoAltManager.showDialog(activity, "温馨提示",
                            "  根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                    "  8周岁至16周岁（含8周与，不含16周岁）游戏充值单次不超过50元，每月累计不超过200元。\n请合理安排，适度游戏", "我知道了", new Runnable() {

                                @Override
                                public void run() {
                                    // For age 10 with paybill "3000", the notice is shown and
                                    // payment starts only when the dialog runs this action.
                                    if (Integer.parseInt(paymodule.getPaybill()) <= 5000) {
                                        TopManager.getInstance().pay(activity, paymodule);
                                    }
                                }
                            });
                }
            }
            if (b.getData().getAge() >= 16 && b.getData().getAge() < 18) {
                // The same pattern with a 10000 limit, which pairs with the 100 yuan shown in the
                // title.
                if (Integer.parseInt(paymodule.getPaybill()) > 10000) {
                    InfoAltManager.showDialog(activity, "本次单笔消费超过100元",
                            "   根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                    "  16周岁至18周岁（含16周发， 不含18周岁) 游戏充值单次不超过100元，每月累计不超过400元。\n请合理安排，适度游戏", "我知道了", new Runnable() {

                                @Override
                                public void run() {
                                    if (Integer.parseInt(paymodule.getPaybill()) <= 10000) {
                                        TopManager.getInstance().pay(activity, paymodule);
                                    }
                                }
                            });
                } else {
                    InfoAltManager.showDialog(activity, "温馨提示",
                            "   根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                    "  16周岁至18周岁（含16周发， 不含18周岁) 游戏充值单次不超过100元，每月累计不超过400元。\n请合理安排，适度游戏", "我知道了", new Runnable() {

                                @Override
                                public void run() {
                                    // For age 17 with paybill "8000", the else branch shows the
                                    // notice and this test passes, so TopManager.pay runs from the
                                    // dialog action.
                                    if (Integer.parseInt(paymodule.getPaybill()) <= 10000) {
                                        TopManager.getInstance().pay(activity, paymodule);
                                    }
                                }
                            });
                }
            }
        } else { //成年
            // Adults see no dialog and go straight to TopManager.pay.
            TopManager.getInstance().pay(activity, paymodule);
        }
    }

    /**
     * Both URLs are stored in TopManager unchecked; either may be null or empty.
     */
    public void setProtocolUrl(String privateurl, String registerurl) {
        TopManager.getInstance().setPrivacyProtocolUrl(privateurl);
        TopManager.getInstance().setRegisterProtocolUrl(registerurl);
    }

    //游戏订单补发
    public void payOrder(Activity activity, PayModule paymodule) {
        setActivity(activity);
        TopManager.getInstance().payOrder(activity, paymodule);
    }

    //退出游戏
    public void exitGame(final Activity activity) {
        // This only records the Activity; no exit flow runs here.
        setActivity(activity);
    }

    //当前页面触发  onCreate
    public void onCreate() {
    }

    /**
     * Pause and resume reach both TopManager and analytics, while onStop and onDestroy reach only
     * TopManager.
     */
    public void onPause() {
        TopManager.getInstance().onPause();
        YZXTopAnalytics.getInstance().onPause();
    }

    public void onResume() {
        TopManager.getInstance().onResume();
        YZXTopAnalytics.getInstance().onResume();
    }

    public void onStop() {
        TopManager.getInstance().onStop();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YZXTopAnalytics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //心跳包
    public void heartBeat(Activity activity, String openid) {
        // openid must not be null; an empty one shows a toast instead of starting a heartbeat.
        if (!openid.isEmpty()) {
            System.out.println("启用心跳检测");
            final Map<String, Object> requestParams = new HashMap<>();
            // Only the openid goes into this map; TopManager.heartBeatLoop receives it as the
            // request parameters.
            requestParams.put("openid", openid);
            TopToken mToken = TopManager.getInstance().getToken();
            // The loop starts only for a token whose age is under 18. A missing token is treated
            // like an adult and logs the same message.
            if (mToken != null) {
                if (mToken.getAge() < 18) {
                    TopManager.getInstance().heartBeatLoop(activity, requestParams);
                } else {
                    System.out.println("大于18岁不启用心跳检测");
                }
            } else {
                System.out.println("大于18岁不启用心跳检测");
            }
        } else {
            Toast.makeText(activity, "尚未登录，无法启用心跳检测", Toast.LENGTH_LONG).show();
        }
    }

    public void onDestroy() {
        TopManager.getInstance().onDestroy();
    }
}
