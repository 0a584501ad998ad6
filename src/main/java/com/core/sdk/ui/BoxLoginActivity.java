/*
 * Activity that finishes a login passed in through the launching intent's data URI. It shows a
 * spinner, URL-decodes the URI text and parses it as JSON into a user data bean. If the openid is
 * exactly 32 characters long, it asks TopSDKModule for user info using the bean's token. A
 * successful reply is parsed into a TopUserBean, saved through TopManager and tracked, and then
 * the activity closes. An error or failure clears the stored token and shows a toast. A missing
 * bean, a bad openid and any exception thrown during parsing all close the activity.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 游戏盒子登录
 */

public class BoxLoginActivity extends Activity {

    RotateLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SDKRes.getResId(this, "yzx_top_activity_login_box_status", "layout"));

        loading = (RotateLoading) findViewById(SDKRes.getId(this, "yzx_top_login_loading"));
        // The spinner runs only until a valid openid is found. It is stopped before the user-info
        // request is sent, not when the request completes.
        loading.start();

        try {
            //处理接受内容
            String dataString = Uri.decode(getIntent().getData().toString());
            if (dataString != null) {
                TopUserBean.DataBean dataBean = SDKGsonUtil.GsonToBean(dataString, TopUserBean.DataBean.class);
                if (dataBean != null) {
                    // Example: an openid of 31 or 33 characters, or an empty one, skips the
                    // request and just closes the activity.
                    if (!TextUtils.isEmpty(dataBean.getOpenid()) && dataBean.getOpenid().length() == 32) {

                        loading.stop();

                        // 前台登录
                        Map<String, Object> params = new WeakHashMap<>();
                        params.put("token", dataBean.getToken());
                        // Marks the request as coming from the box flow; the token is the only
                        // credential sent with it.
                        params.put("fromTfunBox", "1");

                        TopSDKModule.create().getUserInfo(this, new IResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                TopUserBean topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                                TopManager.getInstance().saveUserToken(topUserBean);

                                // 登录返回埋点
                                TopTrack.trackBoxLoginReturn(getApplicationContext());

                                finish();
                            }

                            @Override
                            public void onError(String message) {
                                // Resets the saved token to an empty string so a rejected box
                                // login leaves no earlier token in place; onFail below does
                                // exactly the same.
                                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                ToastUtil.showAtCenter("盒子登录授权失败");
                                finish();
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                ToastUtil.showAtCenter("盒子登录授权失败");
                                finish();
                            }
                        }, params);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }

        } catch (Exception e) {
            finish();
        }

    }
}
