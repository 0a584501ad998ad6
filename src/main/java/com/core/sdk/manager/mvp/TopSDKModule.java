/*
 * A data layer that turns each SDK operation into an encrypted JSON POST to a fixed server path.
 * Each request method merges the common parameters from ParameterMap into the caller's map, turns
 * it into JSON with Gson and hands it to toPost. toPost adds SDKManager.getBaseUrl() in front,
 * AES-encodes the body and gives the request to RequestManager. Server replies go back through
 * SDKDataFilter to the caller's IResultCallback, and transport failures go to onFail. The methods
 * differ in path, in whether the caller's Context or null is set on the request, and in
 * actionTrack supplying its own callback.
 */
package com.core.sdk.manager.mvp;

import android.content.Context;
import android.util.Log;

import com.core.sdk.base.mvp.SDKDataFilter;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.net.ParameterMap;
import com.core.sdk.net.callback.StringCallback;
import com.core.sdk.net.core.Request;
import com.core.sdk.net.core.RequestManager;
import com.core.sdk.utils.AesUtil;
import com.core.sdk.utils.SDKGsonUtil;

import java.util.Map;

/**
 * 数据层
 */
public class TopSDKModule {

    /**
     * The class keeps no fields, so each instance is independent and interchangeable.
     */
    public static TopSDKModule create() {
        return new TopSDKModule();
    }

    //初始化
    public void initTopSDK(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        // putAll changes the caller's map and overwrites any caller key that shares a name with a
        // common parameter; a reused map keeps the merged entries.
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // Null is passed as the request context here, as in actionTrack, submitInfo, heartBeat,
        // popupMsg, payConfig, payMoneyCalculation, getVoucher and topUserCenterWeb; the other
        // methods pass mContext.
        toPost(null, "/comm/init", SDKGsonUtil.GsonString(params), mCallback);
    }

    //行为统计
    public void actionTrack(Context mContext, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // Each override only defers to IResultCallback's own behaviour, so the caller gets no
        // result from a tracking call.
        toPost(null, "/extra/behaviorPrint", SDKGsonUtil.GsonString(params), new IResultCallback() {
            @Override
            public void onBackResult(String response) {
                super.onBackResult(response);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(String response) {
                super.onError(response);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onFail(String response) {
                super.onFail(response);
            }
        });
    }

    //角色信息上报
    public void submitInfo(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(null, "/user/collinfo", SDKGsonUtil.GsonString(params), mCallback);
    }

    //心跳包
    public void heartBeat(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // A caller may reuse one map across heartbeats; merging again is harmless because putAll
        // replaces equal keys with the current common values.
        toPost(null, "/user/heartBeat", SDKGsonUtil.GsonString(params), mCallback);
    }

    //弹窗系统
    public void popupMsg(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(null, "/notice/popupMsg", SDKGsonUtil.GsonString(params), mCallback);
    }

    public void topGetOrderSimulate(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // Unlike payConfig and payMoneyCalculation, this pay path passes the caller's context into
        // the request.
        toPost(mContext, "/pay/simulate", SDKGsonUtil.GsonString(params), mCallback);
    }

    //返回用户信息
    public void getUserInfo(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/logintoken", SDKGsonUtil.GsonString(params), mCallback);
    }

    //游客登陆
    public void topGuestLogin(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/loginvisitor", SDKGsonUtil.GsonString(params), mCallback);
    }

    //账号登陆
    public void topAccountLogin(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/login", SDKGsonUtil.GsonString(params), mCallback);
    }

    //随机账号
    public void randomAccount(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/randomaccount", SDKGsonUtil.GsonString(params), mCallback);
    }

    //支付配置
    public void payConfig(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // Pay config, discount calculation and the voucher list are sent without a context, unlike
        // topGetOrder and topCheckOrder.
        toPost(null, "/pay/config", SDKGsonUtil.GsonString(params), mCallback);
    }

    //充值优惠计算
    public void payMoneyCalculation(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(null, "/pay/calculation", SDKGsonUtil.GsonString(params), mCallback);
    }

    //获取优惠券
    public void getVoucher(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(null, "/game/voucherList", SDKGsonUtil.GsonString(params), mCallback);
    }

    //验证码校验
    public void topCheckCode(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/comm/checkcode", SDKGsonUtil.GsonString(params), mCallback);
    }

    //一键登录
    public void topPhoneLogin(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/loginphone", SDKGsonUtil.GsonString(params), mCallback);
    }

    //注册
    public void topAccountRegister(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/register", SDKGsonUtil.GsonString(params), mCallback);
    }

    //修改密码
    public void topAccountChangePw(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/changepassword", SDKGsonUtil.GsonString(params), mCallback);
    }

    //请求内部订单
    public void topGetOrder(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        // The internal order comes back only through mCallback, after SDKDataFilter has processed
        // the reply.
        toPost(mContext, "/pay/dopay", SDKGsonUtil.GsonString(params), mCallback);
    }

    //请求检测订单
    public void topCheckOrder(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/pay/orderstatus", SDKGsonUtil.GsonString(params), mCallback);
    }

    //忘记密码
    public void topResetPassword(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/resetpassword", SDKGsonUtil.GsonString(params), mCallback);
    }

    /**
     * Binding an account posts to the resetusername path, not a separate bind path.
     */
    public void topBindAccount(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/resetusername", SDKGsonUtil.GsonString(params), mCallback);
    }

    //用户中心
    public void topUserCenterWeb(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(null, "/user/ucurl", SDKGsonUtil.GsonString(params), mCallback);
    }

    /**
     * This posts to validatecode, while topCheckCode uses the separate checkcode path, so the two
     * methods cannot be swapped.
     */
    public void topGetCode(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/comm/validatecode", SDKGsonUtil.GsonString(params), mCallback);
    }

    public void topAuthentication(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/authentication", SDKGsonUtil.GsonString(params), mCallback);
    }

    public void topBindNewPhone(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/bindphone", SDKGsonUtil.GsonString(params), mCallback);
    }

    public void topBindPhoneAgain(Context mContext, IResultCallback mCallback, Map<String, Object> params) {
        params.putAll(ParameterMap.getInstance(mContext).getParameterMap()); //加入公共参数
        toPost(mContext, "/user/resetbindphone", SDKGsonUtil.GsonString(params), mCallback);
    }

    /**
     * mContext may be null, but mCallback must not be, because the failure branch calls it
     * directly.
     */
    private void toPost(Context mContext, final String url, String params, final IResultCallback mCallback) {
        Log.d("网络请求 url", SDKManager.getBaseUrl() + url);
        // The JSON string is AES-encoded before it becomes the body, so only the encoded form is
        // sent; the logged line holds the URL, not the parameters.
        Request mRequest = new Request.Builder()
                .setUrl(SDKManager.getBaseUrl() + url)
                .setContext(mContext)
                .setParams(AesUtil.encode(params))
                .setRequestType(Request.RequestType.POST)
                .setCallback(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("网络请求 返回", response);
                        // Every HTTP reply, whatever its content, is passed whole to SDKDataFilter
                        // together with the caller's callback; only transport failures skip it.
                        SDKDataFilter.create().filter(response, mCallback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        // Transport failures always report an empty string, so the cause appears
                        // only in the printed stack trace.
                        mCallback.onFail("");
                    }
                }).builder();
        // toPost returns nothing; the outcome reaches the caller only through the callback set
        // above.
        RequestManager.getInstance().executeRequest(mRequest);
    }
}
