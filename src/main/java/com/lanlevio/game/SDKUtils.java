/*
 * Bridges the YZX platform SDK and the channel YZXTopSDK through one lazily created singleton.
 * init() registers it as the platform init callback and installs an activity proxy that forwards
 * lifecycle events to the channel SDK. When the platform calls initSuc, the channel SDK is
 * initialized with this object as its callback and is given the agreement URLs. Channel callbacks
 * for init, login, pay and logout are then turned into platform result codes. A successful login
 * stores an NTToken whose user id is later read by submit and pay, so those calls depend on login
 * having completed first.
 */
package com.lanlevio.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.lanlevio.platfrom.core.ActivityProxyImlp;
import com.lanlevio.platfrom.core.YZXSDK;
import com.lanlevio.platfrom.core.itf.YZXSDKInitCallback;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationCallback;
import com.lanlevio.platfrom.core.plugin.game.YZXQualificationParams;
import com.lanlevio.platfrom.core.plugin.oaid.YZXOaid;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayOrderCallback;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.model.AuModul;
import com.lanlevio.platfrom.net.http.callback.JosnCallback;
import com.lanlevio.platfrom.verify.NTToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils implements YZXSDKInitCallback, TopSDKCallback{
    private static final int HEARTBEAT_TIME = 60 * 5 * 1000;
    public static SDKUtils instance;
    private Handler handler;
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each constructing an instance.
     */
    public static SDKUtils getInstance() {

        if (instance == null) {
            synchronized (SDKUtils.class) {
                if (instance == null) {
                    instance = new SDKUtils();
                }
            }
        }
        return instance;
    }
    /**
     * The platform's current Activity can be null; login() checks for this before handing it to
     * the channel.
     */
    public Activity getActivity(){
        return YZXSDK.getInstance().getActivity();
    }
    public void init(){
        // Registering here is what makes the platform later call initSuc, and through it initSDK.
        YZXSDK.setinitCallback(this);
        //声明周期的事件注册
        YZXSDK.getInstance().registerActivity(new ActivityProxyImlp(){

            // onStart calls neither super nor the channel SDK, and onStop and onDestroy skip super
            // as well.
            @Override
            public void onStart() {
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                YZXTopSDK.getInstance().onCreate();
            }

            @Override
            public void onPause() {
                super.onPause();
                YZXTopSDK.getInstance().onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                YZXTopSDK.getInstance().onResume();
            }

            @Override
            public void onStop() {
                YZXTopSDK.getInstance().onStop();
            }

            @Override
            public void onDestroy() {
                YZXTopSDK.getInstance().onDestroy();
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // A back press opens the platform exit dialog, the same path as exit() and
                // onExit().
                YZXSDK.getInstance().toExitWithUI();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                YZXTopSDK.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults);
            }
        });
    }
    /**
     * 初始化SDK
     */
    private void initSDK(){
        // Passing this as the channel callback routes the channel's init, login, pay and logout
        // results into the overrides below.
        YZXTopSDK.getInstance().initSDK(getActivity(), this,false);
        //获取用户协议，隐私政策的地址
        YZXSDK.getInstance().getQualificationParams(getActivity(), new YZXQualificationCallback() {
            @Override
            public void qualification(YZXQualificationParams params) {
                String userAgreement = params.getUserServiceUrl();
                String privacyAgreement = params.getPrivacyUrl();
                // The privacy URL is passed first and the user-agreement URL second.
                YZXTopSDK.getInstance().setProtocolUrl(privacyAgreement,userAgreement);
            }
        });
    }


    /**
     * 登陆
     */
    public void login(){
        // Without an Activity the channel login is never attempted; result 2 is reported, the same
        // code used for a failed channel init.
        if(getActivity()==null){
            YZXSDK.getInstance().onResult(2);
            YZXSDK.getInstance().showToast("传入的 Activity 异常");
        }else {
            YZXTopSDK.getInstance().login(getActivity());
        }
    }

    /**
     * 退出登陆
     */
    public void logout() {
        YZXTopSDK.getInstance().logout();
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // This is identical to logout(); any switch notice comes back through onSwitchAccount or
        // onLogout.
        YZXTopSDK.getInstance().logout();
    }

    /**
     * 退出
     */
    public void exit() {
        YZXSDK.getInstance().toExitWithUI();
    }

    /**
     * 上报数据
     *
     * @param yzxAnalyticsParams
     */
    public void submit(YZXAnalyticsParams yzxAnalyticsParams) {
        /******************** 通用数据上报 *******************/
        YZXSDK.getInstance().submitInfo(yzxAnalyticsParams);


        //进入游戏 type = 3
        if ("3".equals(yzxAnalyticsParams.getType())) {
            // Type "3" (entering the game) starts the channel heartbeat for the user id stored at
            // login.
            YZXTopSDK.getInstance().heartBeat(getActivity(), YZXSDK.getInstance().getNTToken().getSdkUserID());
        }
        /******************** 渠道sdk数据上报 *******************/
        TopRoleModule bean = new TopRoleModule();
        // Role fields, including the unchanged type string, are copied one to one, so the channel
        // receives the same event type as the platform.
        bean.setRoleid(yzxAnalyticsParams.getRoleid());
        bean.setRolename(yzxAnalyticsParams.getRolename());
        bean.setRolelevel(yzxAnalyticsParams.getRolelevel());
        bean.setServerid(yzxAnalyticsParams.getServerid());
        bean.setServername(yzxAnalyticsParams.getServername());
        bean.setType(yzxAnalyticsParams.getType());
        YZXTopSDK.getInstance().submitInfo(bean);
    }

    /**
     * 游戏内支付
     *
     * @param payParams
     */
    public void pay(final YZXPayParams payParams) {
        // The map carries the channel user id stored in the NTToken, so a payment made before a
        // successful login has no saved id.
        Map<String, Object> params = new WeakHashMap<>();
        //渠道SDK登陆成功后返回的用户ID
        params.put("cuserid", YZXSDK.getInstance().getNTToken().getSdkUserID());

        // The platform creates the order first and then calls back with the completed order, which
        // is mapped onto the channel's PayModule.
        YZXSDK.getInstance().onPayOrder(payParams, params,
                new YZXPayOrderCallback() {
                    @Override
                    public void order(YZXPayParams order) {
                        PayModule payModule = new PayModule();
                        payModule.setWarename(order.getProductName());
                        // The platform order id is used both as the order id and as extstr.
                        payModule.setOrderId(order.onPayOrderID());
                        // Numeric fields become strings by concatenation; for example, a buyNum of
                        // 2 becomes "2".
                        payModule.setCount(order.getBuyNum() + "");
                        payModule.setPaybill(order.getPrice()+"");
                        payModule.setServerid(order.getServerId());
                        payModule.setServername(order.getServerName());
                        payModule.setRoleid(order.getRoleId());
                        payModule.setRolename(order.getRoleName());
                        payModule.setRolelevel(order.getRoleLevel() + "");
                        payModule.setExtstr(order.onPayOrderID());
                        // The openid is read from the channel SDK at payment time rather than from
                        // the saved NTToken.
                        payModule.setOpenid(YZXTopSDK.getInstance().getOpenId());
                        payModule.setTimestamp(order.getTime());
                        payModule.setSignature(order.getSign());
                        // debug模式 走测试结算界面
                        if(YZXSDK.getInstance().isDebug()){
                            YZXTopSDK.getInstance().payOrder(getActivity(),payModule);
                        }else {
                            YZXTopSDK.getInstance().pay(getActivity(),payModule);
                        }
                    }
                });
    }

    @Override
    public void initSuc() {
        // The channel SDK is initialized only after the platform reports its own initialization
        // succeeded.
        initSDK();
    }

    @Override
    public void onInitResult(int resultCode, String msg) {
        // Only code 1 counts as success: result 1 is forwarded and the device OAID is recorded
        // with the platform. Any other code reports 2.
        if (resultCode == 1){
            YZXSDK.getInstance().onResult(1);
            YZXOaid.getInstance().setOaid(DevicesUtil.getOaid());
        } else {
            YZXSDK.getInstance().onResult(2);
        }
    }

    @Override
    public void onLoginResult(int state, TopToken token) {
        // Only state 4 goes on to the server user-info lookup; every other state reports result 5.
        if(state==  4){
            try {
                // The request is sent with an empty parameter map.
                Map<String, Object> params = new HashMap<>();
                // 获取S2S后台接口
                YZXSDK.getInstance().getChannelUserInfo(params, new JosnCallback<AuModul>() {
                    @Override
                    public void onSuccess(AuModul result) {
                        String resultInfo = result.getData().getData();
                        resultInfo = URLDecoder.decode(resultInfo);

                        //获取支付倒计时间 接入方按需处理
                        int payDelay = result.getData().getPaydelay();
                        try {
                            // The extension JSON fixes age at 0 and inverts the channel flag:
                            // showAgreement 1 becomes 0, and any other value becomes 1.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("age", 0);
                            if (token.getShowAgreement() == 1){
                                jsonObject.put("showAgreement", 0);
                            }else {
                                jsonObject.put("showAgreement", 1);
                            }
                            // This is true only when the metadata value is exactly the string
                            // "true".
                            jsonObject.put("isToggleServer", "true".equals(YZXSDK.getInstance().getMetaData("isToggleServer")));
                            jsonObject.put("yzx_game_id", YZXSDK.getInstance().getMetaData("mf.top.gameid"));
                            jsonObject.put("yzx_channel_id",token.getChannelid());
                            Log.d("YZX_1.2.1","onLoginResult: "+jsonObject.toString());

                            //返回登陆SDK Token信息，后续可以根据当前NTToken 来获取玩家信息进行登陆
                            String packetid  = SDKChannelUtils.getChannel(TopManager.getInstance().getActivity());
                            // TextUtils.isEmpty covers both null and "", and either falls back to
                            // SDKManager's packet id.
                            if(TextUtils.isEmpty(packetid)){
                                packetid = SDKManager.getPacketid();
                            }
                            NTToken tokens = new NTToken();
                            // The channel openid becomes the platform user id, which later becomes
                            // the heartbeat id and the "cuserid" sent with payments.
                            tokens.setSdkUserID(token.getOpenid());
                            tokens.setChannelPackageId(packetid);
                            tokens.setPayDelay(payDelay);
                            tokens.setExtension(jsonObject.toString());
                            YZXSDK.getInstance().onLoginResult(tokens);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error reports 5, the same code as a failed request or a non-4
                            // login state.
                            YZXSDK.getInstance().onResult(5);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        YZXSDK.getInstance().onResult(5);
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while issuing the request are only printed, and no result code
                // is sent on this path.
                e.printStackTrace();
            }
        }
        else {
            YZXSDK.getInstance().onResult(5);
        }
    }

    @Override
    public void onSwitchAccount(TopToken data) {
        // A channel account switch is reported to the platform as a logout, and the token passed
        // in is not read.
        YZXSDK.getInstance().onLogout();
    }

    @Override
    public void onLogout() {
        YZXSDK.getInstance().onLogout();
    }

    @Override
    public void onPayResult(int state, String data) {
        // Only state 10 is forwarded as 10; any other state, failure or cancel alike, is reported
        // as 11.
        switch (state) {
            case 10: //成功
                //返回上报支付结果
                YZXSDK.getInstance().onResult(10);
                break;
            default:
                YZXSDK.getInstance().onResult(11);
                break;
        }
    }

    @Override
    public void onSubmitExtraDataResult(int resultCode) {

    }

    @Override
    public void onExit() {
        // A channel exit request opens the same platform exit dialog as a back press.
        YZXSDK.getInstance().toExitWithUI();
    }
}
