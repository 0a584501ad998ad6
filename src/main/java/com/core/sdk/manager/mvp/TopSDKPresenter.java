/*
 * Connects the SDK screens to TopSDKModule network requests. Each public method passes the stored
 * Context, an anonymous IResultCallback and a parameter map to the module method of the same name,
 * then routes the outcome. Successes go to the attached view through onRequestResult with a string
 * key naming the request, and some also record a TopTrack event. Most server errors become a toast
 * and transport failures a fixed network-error dialog, but the three pay lookups report both to
 * the view instead. Login, authentication and user-info errors that carry a regulatory notice show
 * a dialog whose only button ends the process.
 */
package com.core.sdk.manager.mvp;

import android.app.ActivityManager;
import android.content.Context;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.module.CheckCodeModule;
import com.core.sdk.module.GuestBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * getView() comes from SDKBasePresenter and can return null, so every callback checks it before
 * forwarding a result.
 */
public class TopSDKPresenter extends SDKBasePresenter<TopSDKView> {
    /**
     * Created once in the constructor and shared by every request method, which only delegate to
     * it and handle the callback.
     */
    private TopSDKModule module;
    /**
     * Kept for the presenter's lifetime and used for module calls, tracking, dialogs and, in the
     * exit handlers, for the package name.
     */
    private Context mContext;

    public TopSDKPresenter(Context context) {
        mContext = context;
        module = TopSDKModule.create();
    }

    /*
     * ========================================
     * 获取主界面游客SDK
     * ========================================
     */
    public void topGuestLogin() {
        // A new empty map is passed, so no caller-supplied parameters come from this method.
        module.topGuestLogin(mContext, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The tracking call sits inside the null check, so a guest login that completes
                // after the view detaches is neither forwarded nor tracked.
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GUEST", result);
                    TopTrack.trackLoginGuest(mContext);
                }
            }

            @Override
            public void onError(String msg) {
                // The server's message is shown unchanged as a toast.
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                // The fail text is ignored: the user sees a fixed network-error dialog with a
                // single acknowledge button and a null action, so closing it does nothing more.
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, new HashMap<String, Object>());

    }

    /*
     * ========================================
     * 游客注册接口
     * ========================================
     */
    public void randomAccount() {
        // Like guest login, this request starts from an empty map.
        module.randomAccount(mContext, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT", result);
                    TopTrack.trackGuestRegister(mContext);
                }
            }

            // onBackResult parses the raw result as a GuestBean. Only code 10005 is forwarded, and
            // under a separate key so the view can tell it from a normal success. Any other code
            // produces no view callback from this handler.
            @Override
            public void onBackResult(String result) {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                if (getView() != null && guestBean.getCode() == 10005) {
                    getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, new HashMap<String, Object>());
    }

    /*
     * ========================================
     * 获取商品信息的接口
     * ========================================
     */
    public void payConfig(final Map<String, Object> params) {

        // The pay-related requests report server errors and transport failures to the view rather
        // than as toasts. Both arrive under the shared key RESULT_PAY_FIL, so the key alone does
        // not show which kind occurred.
        module.payConfig(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CONFIG", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }
            }

            @Override
            public void onFail(String fail) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", fail);
                }
            }
        }, params);
    }

    /*
     * ========================================
     * 计算支付相关金额接口
     * ========================================
     */
    public void payMoneyCalculation(final Map<String, Object> params) {

        // Same routing as payConfig, with only the success key differing.
        module.payMoneyCalculation(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult(
                            "RESULT_PAY_MONEY_CALCULATION", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }
            }

            @Override
            public void onFail(String fail) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", fail);
                }
            }
        }, params);
    }

    /**
     * @category 获取代金券列表
     */
    public void getVoucher(final Map<String, Object> params) {

        // Same routing as payConfig; only a voucher-list success has its own key, while errors
        // share RESULT_PAY_FIL.
        module.getVoucher(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_VOUCHER", result);
                }
            }

            @Override
            public void onError(String msg) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", msg);
                }
            }

            @Override
            public void onFail(String fail) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_FIL", fail);
                }
            }
        }, params);
    }

    /*
     * ========================================
     * 账号登录界面
     * ========================================
     */
    public void topAccountLogin(Map<String, Object> params) {
        // A successful account login is forwarded under RESULT_ACCOUNT and tracked. getUserInfo
        // reuses the same success key.
        module.topAccountLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                    TopTrack.trackLoginAccount(mContext);
                }
            }

            @Override
            public void onError(String msg) {
                // Errors are split by whether the message contains a fixed notice phrase. For a
                // match, the full message is shown in a dialog whose button runs the Runnable
                // below. Any other message becomes a toast.
                if (msg.contains("根据国家新闻出版署")) {
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            // The handler kills the current process by its own pid and then calls
                            // System.exit, so choosing the dialog button ends the app.
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            System.exit(0);

                            ActivityManager am = (ActivityManager) mContext
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext
                                    .getPackageName());
                        }

                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 忘记密码-校验
     * ========================================
     */
    public void topCheckCode(Map<String, Object> params) {

        // Success here still depends on the parsed status, not only on the transport result.
        module.topCheckCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is parsed into a CheckCodeModule and its data's status is read.
                // getData() must be non-null for the status check to run.
                CheckCodeModule checkCodeBean = SDKGsonUtil.GsonToBean(result, CheckCodeModule.class);

                // A status of 1 is forwarded when a view is attached. Any other status shows the
                // generic "check failed" dialog instead of the server's message.
                if (checkCodeBean.getData().getStatus() == 1) {
                    if (getView() != null) {
                        getView().onRequestResult("RESULT_ACCOUNT_FORGET_CHCK",
                                result);
                    }
                } else {
                    InfoAltManager.showDialog(mContext, "温馨提示", "校验失败",
                            "我知道了", null);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 手机号登陆界面
     * ========================================
     */
    public void topPhoneLogin(Map<String, Object> params) {
        // A successful phone login is forwarded and tracked, mirroring account login under its own
        // key.
        module.topPhoneLogin(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_PHONE", result);
                    TopTrack.trackLoginPhone(mContext);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 账号注册界面
     * ========================================
     */
    public void topAccountRegister(Map<String, Object> params) {

        // A registration success is forwarded and counted as an account registration.
        module.topAccountRegister(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_REGISTER", result);
                    TopTrack.trackAccountRegister(mContext);
                }
            }

            // Same 10005 handling as randomAccount, under the same RESULT_RANDOMACCOUNT_AGAIN key,
            // so the view treats a repeat from either request alike. Here the code is checked
            // before the view.
            @Override
            public void onBackResult(String result) {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                if (guestBean.getCode() == 10005) {
                    if (getView() != null) {
                        getView().onRequestResult("RESULT_RANDOMACCOUNT_AGAIN", result);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 找回/重置 密码的接口
     * ========================================
     */
    public void topAccountChangePw(Map<String, Object> params) {

        // Only success reaches the view. Errors toast and failures show the standard dialog.
        module.topAccountChangePw(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_CHANGE_PW", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 获取app订单
     * ========================================
     */
    public void topGetOrder(final Map<String, Object> params) {
        // params is final so the callback can read it when the response arrives.
        module.topGetOrder(mContext, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER", result);
                    // The tracking call reads "openid" from the caller's map at response time and
                    // calls toString on it, so the map must hold a non-null openid entry.
                    TopTrack.trackOpenPay(mContext, params.get("openid").toString());
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }

            // The two-argument error carries a code string. "10009" with an attached view is
            // forwarded as RESULT_ACCOUNT_GET_ORDER_AUTH with the message. Any other code, or
            // 10009 with no view, falls through to a toast. code must be non-null for equals to
            // run.
            @Override
            public void onError(String code, String msg) {
                if (code.equals("10009") && getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_GET_ORDER_AUTH", msg);
                } else {
                    InfoAltManager.showToast(msg);
                }
            }
        }, params);
    }

    /*
     * ========================================
     * 查单支付接口
     * ========================================
     */
    public void topCheckOrder(Map<String, Object> params) {
        // An order check follows the common pattern: success to the view, error as a toast,
        // failure as the dialog.
        module.topCheckOrder(mContext, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_PAY_CHECK_ORDER", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 绑定账号
     * ========================================
     */
    public void topBindAccount(Map<String, Object> params) {

        // Binding an account reports only success to the view.
        module.topBindAccount(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT_BIND", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 获取web账户的URL接口
     * ========================================
     */
    public void topUserCenterWeb(Map<String, Object> params) {
        // The success result is passed on raw, so any parsing is left to the view.
        module.topUserCenterWeb(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_USERCENTER_WEB", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 重置密码接口
     * ========================================
     */
    public void topResetPassword(Map<String, Object> params) {

        // Same routing as topAccountChangePw, but with its own success key.
        module.topResetPassword(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult(
                            "RESULT_ACCOUNT_RESET_PASSWORD", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 发送验证码
     * ========================================
     */

    public void topGetCode(final Map<String, Object> params) {
        // When TopManager holds a token object with a non-null token string, it is added under
        // "token". This changes the caller's own map before sending. If no token object exists,
        // for example before login, the map is sent unchanged.
        if (TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getToken() != null) {
            params.put("token", TopManager.getInstance().getToken().getToken());
        }

        // Both callback paths below are the standard pattern, and the sent map may now include the
        // token added above.
        module.topGetCode(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_GET_PHONE_CODE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 绑定新手机号
     * ========================================
     */
    public void topBindNewPhone(Map<String, Object> params) {
        // Success uses RESULT_BIND_NEW_PHONE.
        module.topBindNewPhone(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 再次绑定手机号
     * ========================================
     */
    public void topBindPhoneAgain(Map<String, Object> params) {
        // This reports under the same RESULT_BIND_NEW_PHONE key as topBindNewPhone, so the view
        // cannot tell the two requests apart by key.
        module.topBindPhoneAgain(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_BIND_NEW_PHONE", result);
                }
            }

            @Override
            public void onError(String msg) {
                InfoAltManager.showToast(msg);
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /*
     * ========================================
     * 实名认证接口
     * ========================================
     */
    public void topAuthentication(Map<String, Object> params) {
        // On success the result is forwarded and authentication is tracked.
        module.topAuthentication(mContext, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_AUTHENTICATION", result);
                    // The openid comes from TopManager's current token, not from params, so a
                    // token object must exist when the response arrives.
                    TopTrack.trackAuth(mContext, TopManager.getInstance().getToken().getOpenid());
                }
            }

            @Override
            public void onError(String msg) {
                // The same notice check and process-ending dialog as account login apply to
                // authentication errors.
                if (msg.contains("根据国家新闻出版署")) {
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            System.exit(0);

                            ActivityManager am = (ActivityManager) mContext
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext
                                    .getPackageName());
                        }

                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }

    /**
     * Success uses the RESULT_ACCOUNT key from topAccountLogin, so the view handles fetched user
     * info like a login result. Unlike login, no tracking event is recorded.
     */
    public void getUserInfo(Map<String, Object> params) {
        module.getUserInfo(mContext, new IResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getView() != null) {
                    getView().onRequestResult("RESULT_ACCOUNT", result);
                }
            }

            @Override
            public void onError(String msg) {
                // User-info errors get the same notice handling, so a matching message can end the
                // process here too.
                if (msg.contains("根据国家新闻出版署")) {
                    InfoAltManager.showDialog(mContext, "温馨提示", msg, "退出游戏", new Runnable() {
                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            System.exit(0);

                            ActivityManager am = (ActivityManager) mContext
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(mContext
                                    .getPackageName());
                        }

                    });
                } else {
                    InfoAltManager.showToast(msg);
                }
            }

            @Override
            public void onFail(String fail) {
                InfoAltManager.showDialog(mContext, "温馨提示", "网络错误,请稍后再试",
                        "我知道了", null);
            }
        }, params);
    }
}
