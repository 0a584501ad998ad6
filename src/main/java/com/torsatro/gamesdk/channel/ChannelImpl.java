/*
 * Bridges the game's generic Channel interface to the YZXGameSDK singleton. Each request method
 * (login, logout, pay, role reporting, exit) converts its arguments and forwards them to the SDK,
 * and every Activity lifecycle hook is passed straight through. Results come back later through
 * the YZXInitCallback registered in init, which turns the SDK's integer codes into boolean,
 * LoginResult and PayResult events on the listener stored at that moment. init must therefore run
 * before the other calls, because both the callback and the stored listener exist only after it.
 */
package com.torsatro.gamesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.lanlevio.platfrom.core.plugin.analytics.YZXAnalyticsParams;
import com.lanlevio.platfrom.core.plugin.pay.YZXPayParams;
import com.lanlevio.platfrom.platform.YZXGameSDK;
import com.lanlevio.platfrom.platform.YZXInitCallback;
import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelImpl extends Channel {

    private static final String TAG = "Tfun";
    /**
     * Set only in init and read by every SDK callback. The listeners passed to login, logout, pay
     * and reportRoleInfo are never stored, so the results of those calls reach this one instead.
     */
    private ChannelCallBackListener mChannelCallBackListener;

    @Override
    public void init(Activity context, HashMap<String, Object> params, final ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "init:");
        mChannelCallBackListener = channelCallBackListener;
        //初始化
        YZXGameSDK.getInstance().init(context, new YZXInitCallback() {
            @Override
            public void onAdRewardVerify() {

            }

            @Override
            public void onAuthentication(int authResult, boolean isBrithVaild) {

            }

            @Override
            public void onExit() {
                // Closes the Activity that was passed to init, then ends the whole process.
                context.finish();
                System.exit(0);
            }

            @Override
            public void onSubmitExtraDataResult(int code) {
                // Codes other than 37 and 38 produce no report result at all.
                switch (code) {
                    case 37: // 提交角色信息成功
                        mChannelCallBackListener.onReportRoleResult(true);
                        break;
                    case 38: // 提交角色信息失败
                        mChannelCallBackListener.onReportRoleResult(false);
                        break;
                }
            }

            @Override
            public void onSwitchAccount(NTToken ntToken) {

            }

            @Override
            public void onProductQueryResult(List<NTProductQueryResult> list) {

            }

            @Override
            public void onInitResult(int code, String message) {
                switch (code) {
                    case 1: // 初始化成功
                        mChannelCallBackListener.onInitResult(true);
                        break;
                    case 2: // 初始化失败
                        mChannelCallBackListener.onInitResult(false);
                        break;
                }
            }

            @Override
            public void onGMStoreResult(int code, String message) {

            }

            @Override
            public void onLoginResult(int code, NTToken token) {
                switch (code) {
                    case 4: // 登录成功
                        // Packs the token fields into a map, and GsonUtils turns it into the JSON
                        // string carried as the last argument of the success LoginResult. It
                        // becomes an object with the keys openid, sign, timeStamp, type and value,
                        // where type is the string "1" and value is the string "18".
                        Map<String, Object> loginParams = new HashMap<>();
                        loginParams.put("openid", token.getOpenid());
                        loginParams.put("sign", token.getSign());
                        loginParams.put("timeStamp", token.getTimeStamp());
                        loginParams.put("type","1");
                        loginParams.put("value",String.valueOf(18));
                        mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.SUCCESS,"","", GsonUtils.toJson(loginParams)));
                        break;
                    case 5: // 登录失败
                        mChannelCallBackListener.onLoginResult(new LoginResult(LoginResult.Type.FAILED));
                        break;
                }
            }

            @Override
            public void onLogout() {
                // Forwarded with no code check. The logout() method below only asks the SDK to log
                // out, and the listener learns of it here.
                mChannelCallBackListener.onLogout();
            }

            @Override
            public void onPayResult(int code, String message) {
                switch (code) {
                    case 10: // 支付成功
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                        break;
                    case 11: // 支付失败
                        mChannelCallBackListener.onPayResult(new PayResult(PayResult.Type.FAILED));
                        break;
                }
            }
        });
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> params, final ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "login:");
        // Only starts the SDK's login flow. The outcome arrives later in onLoginResult of the
        // callback set up in init.
        YZXGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity, final ChannelCallBackListener listener) {
        Log.d(TAG, "logout:");
        YZXGameSDK.getInstance().logOut();
    }

    @Override
    public void pay(Activity activity, String params, final ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "pay: ");
        OrderJsonBean orderJsonBean;
        // If params cannot be parsed into an OrderJsonBean, the exception is printed and the
        // method returns. It neither calls the SDK nor reports a PayResult, so the caller gets no
        // answer.
        try {
            orderJsonBean = new Gson().fromJson(params, OrderJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Copies the order field by field. Note that the bean's signature goes into setSign. The
        // outcome arrives later in onPayResult as code 10 or 11.
        YZXPayParams payParams = new YZXPayParams();
        payParams.setProductName(orderJsonBean.getProductName());
        payParams.setOpenid(orderJsonBean.getOpenid());
        payParams.setPrice(orderJsonBean.getPrice());
        payParams.setBuyNum(orderJsonBean.getBuyNum());
        payParams.setServerId(orderJsonBean.getServerId());
        payParams.setServerName(orderJsonBean.getServerName());
        payParams.setRoleId(orderJsonBean.getRoleId());
        payParams.setRoleName(orderJsonBean.getRoleName());
        payParams.setRoleLevel(orderJsonBean.getRoleLevel());
        payParams.setVip(orderJsonBean.getVip());
        payParams.setExtension1(orderJsonBean.getExtension1());
        payParams.setSign(orderJsonBean.getSignature());
        payParams.setTradecode(orderJsonBean.getTradecode());
        payParams.setProps(orderJsonBean.getProps());

        YZXGameSDK.getInstance().pay(activity, payParams);
    }

    @Override
    public void reportRoleInfo(Activity activity, String params, final ChannelCallBackListener channelCallBackListener) {
        Log.d(TAG, "reportRoleInfo: "+params);
        RoleInfoJsonBean roleInfoJsonBean;
        try {
            // A parse failure is printed and the method returns, so nothing is submitted and
            // onReportRoleResult never fires for this call.
            roleInfoJsonBean = new Gson().fromJson(params, RoleInfoJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Copies the role fields one to one. Note the differing spellings, such as getRoleID into
        // setRoleid and getServerid into setServerid.
        YZXAnalyticsParams analyticsParams = new YZXAnalyticsParams();
        analyticsParams.setType(roleInfoJsonBean.getType());
        analyticsParams.setOpenid(roleInfoJsonBean.getOpenid());
        analyticsParams.setServerid(roleInfoJsonBean.getServerid());
        analyticsParams.setServername(roleInfoJsonBean.getServername());
        analyticsParams.setRoleid(roleInfoJsonBean.getRoleID());
        analyticsParams.setRolename(roleInfoJsonBean.getRoleName());
        analyticsParams.setRolelevel(roleInfoJsonBean.getRoleLevel());
        analyticsParams.setSignature(roleInfoJsonBean.getSignature());

        try {
            // Props arrives as text that may hold a decimal. It is parsed as a double and cast to
            // int, which truncates toward zero: "12.7" becomes 12 and is sent as "12", and "-3.9"
            // becomes -3. If parsing fails, including on a null value, the exception is printed,
            // props is left unset and the rest of the report still goes out.
            int mprops = (int) (Double.parseDouble(roleInfoJsonBean.getProps()));
            analyticsParams.setProps(String.valueOf(mprops));
        }catch (Exception e){
            e.printStackTrace();
        }

        analyticsParams.setPartyID(roleInfoJsonBean.getPartyID());
        analyticsParams.setPartyName(roleInfoJsonBean.getPartyName());
        analyticsParams.setPartyRoleID(roleInfoJsonBean.getPartyRoleID());
        analyticsParams.setPartyRoleName(roleInfoJsonBean.getPartyRoleName());
        analyticsParams.setMoneyNum(roleInfoJsonBean.getMoneyNum());
        analyticsParams.setVip(roleInfoJsonBean.getVip());
        analyticsParams.setGender(roleInfoJsonBean.getGender());
        // Both times are sent as text via String.valueOf, whatever type the bean's getters return.
        analyticsParams.setRoleCreateTime(String.valueOf(roleInfoJsonBean.getRoleCreateTime()));
        analyticsParams.setRoleLevelMTime(String.valueOf(roleInfoJsonBean.getRoleUpgradeTime()));
        analyticsParams.setRoleCombatVal(roleInfoJsonBean.getRoleCombatVal());

        // The SDK answers later through onSubmitExtraDataResult, which maps 37 and 38 to true and
        // false on the stored listener.
        YZXGameSDK.getInstance().submitExtraData(analyticsParams);
    }

    @Override
    public void exit(Activity activity, int keyCode, KeyEvent event) {
        Log.d(TAG, "exit:");
        // The key code and event are ignored. The SDK runs its own exit flow, and if it calls
        // onExit, the callback closes the init Activity and ends the process.
        YZXGameSDK.getInstance().exit();
    }

    @Override
    public void initChannel(String params) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Each lifecycle hook calls the superclass first and then forwards the same event to the
        // SDK singleton.
        YZXGameSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d(TAG, "onStart: ");
        YZXGameSDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Log.d(TAG, "onResume: ");
        YZXGameSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d(TAG, "onPause: ");
        YZXGameSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Log.d(TAG, "onStop: ");
        YZXGameSDK.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        Log.d(TAG, "onRestart: ");
        YZXGameSDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Log.d(TAG, "onDestroy: ");
        YZXGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        YZXGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        YZXGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        YZXGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public String getSdkPlatform(Activity activity) {
        // Returns a fixed identifier, regardless of the Activity passed in.
        return "tfunyouxi1default";
    }

    @Override
    public boolean isNeedUploadRealNameInfo() {
        // Always reports that no real-name information needs uploading.
        return false;
    }
}
