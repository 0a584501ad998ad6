/*
 * Performs automatic login: a saved token is sent with the user-info request, and on success a
 * full-screen dialog shows the account name with a spinning loader during a three-second
 * countdown. If the countdown ends without a switch tap, AutoHandler shows a success toast, closes
 * the dialog, saves the token and runs the auth check. Tapping the switch button instead clears
 * the stored token and opens the login screen. initData is the entry point and must run first,
 * since it sets mActivity and leads to showDialog, which creates the views, dialog and handler the
 * timer callbacks use. An empty token or a failed request clears the token and reports result 5 to
 * TopManager.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CustomDialog;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * desc  : 自动登录
 */
public class YZXAutoLoginDialog {
    /**
     * Set by initData and used later by the handler and the switch listener, after the async
     * callbacks return.
     */
    private Activity mActivity;
    private TextView yzx_top_auto_login_username;
    private Button yzx_top_auto_switch;
    private CustomDialog customDialog;
    /**
     * Non-null only while the dialog is up and the user has not switched account. Both the dismiss
     * listener and the switch tap null it, and the countdown's onFinish checks it to decide
     * whether to complete the login.
     */
    private AutoHandler autoHandler;

    /**
     * Its handleMessage is called directly from the countdown's onFinish rather than through the
     * message queue, so it runs synchronously there with msg.obj holding the TopUserBean.
     */
    private class AutoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            TopUserBean userBean = (TopUserBean) msg.obj;
            //获取用户 信息后执行
            InfoAltManager.showLoginSucToast(userBean.getData().getUsername());
            // The dialog is closed before the token is saved; its dismiss listener stops the
            // loader and clears autoHandler.
            customDialog.dismiss();
            TopManager.getInstance().saveUserToken(userBean);
            SDKTools.checkAuthAuto(mActivity);
        }
    }

    private void showDialog(Activity activity, final TopUserBean topUserBean) {
        autoHandler = new AutoHandler();
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(SDKRes.getResId(activity, "yzx_top_dialog_auto_login", "layout"), null);
        final RotateLoading yzx_top_iv_auto_loading = view.findViewById(SDKRes.getId(activity, "yzx_top_iv_auto_loading"));
        yzx_top_auto_login_username = view.findViewById(SDKRes.getId(activity, "yzx_top_auto_login_username"));
        yzx_top_auto_switch = view.findViewById(SDKRes.getId(activity, "yzx_top_auto_switch"));

        yzx_top_auto_login_username.setText(topUserBean.getData().getUsername());
        yzx_top_auto_switch.setVisibility(View.VISIBLE);
        yzx_top_iv_auto_loading.start();
        customDialog = builder.cancelTouchout(false)
                .view(view)
                .widthpx(-1)//-1代表充满全屏
                .heightpx(-1)
                .style(SDKRes.getResId(activity, "dialog", "style"))
                .build();
        // Closing the dialog by any route stops the spinner and drops pending handler messages.
        // Nulling autoHandler makes a later onFinish skip the login.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                yzx_top_iv_auto_loading.stop();
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler = null;
                }
            }
        });
        customDialog.show();
    }


    public void initData(Activity activity) {
        mActivity = activity;
        TopSDKModule sdkModule = TopSDKModule.create();
        Map<String, Object> params = new WeakHashMap<>();
        // A missing token reads as the empty default, so unset and cleared tokens both take the
        // empty branch.
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            TopManager.getInstance().onResult(5, "");
        } else {
            params.put("token", token);
            params.put("fromTfunBox", "0");
            sdkModule.getUserInfo(mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(final String response) {
                    final TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(response, TopUserBean.class);
                    // showDialog runs before the timer starts, so customDialog,
                    // yzx_top_auto_switch and autoHandler exist when the timer callbacks use them.
                    showDialog(activity, topLoginBean);
                    // 3000 ms total with 1000 ms intervals: onTick fires about once a second, and
                    // onFinish comes about three seconds after start.
                    CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The switch listener is assigned again on every tick; before the
                            // first tick runs, this code has attached no listener to the button.
                            yzx_top_auto_switch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing autoHandler first keeps onFinish from completing
                                    // login with the old token after the user chose to switch.
                                    autoHandler = null;
                                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                    TopManager.getInstance().setTopToken(null);
                                    SDKTools.openActivity(mActivity, "ACTION_LOGIN_CODE");
                                    customDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            // Skipped when the dialog was dismissed or the user switched account,
                            // since both null autoHandler.
                            if (null != autoHandler) {
                                Message message = new Message();
                                message.obj = topLoginBean;
                                autoHandler.handleMessage(message);
                            }
                        }
                    };
                    countDownTimer.start();

                }

                @Override
                public void onError(String errorMsg) {
                    // Error and failure are handled like a missing token: the stored token is
                    // wiped, so the next start will not send it again.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }

                @Override
                public void onFail(String errorMsg) {
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }
            }, params);
        }
    }
}
