/*
 * Login choice screen offering box login, guest login, phone login and account login, plus a
 * loading spinner for when login data is passed in. setUpView parses the JSON string given to
 * newInstance. If it holds a user whose openid is 32 characters long, the box button and bottom
 * bar are hidden and the spinner starts. If that user's token is also empty, the spinner stops,
 * the saved token is cleared and result 5 is reported through TopManager. setUpData chooses which
 * login buttons to show from SDKStatusManager and wires the clicks; the guest path fetches a
 * random account from the presenter before opening registration with it.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.laoding.RotateLoading;

public class FragmentBoxLogin extends CommonAllBaseFragment {
    private Button boxLogin, guestLogin;
    private TextView loginSuccess, phoneLogin, accountLogin;
    private LinearLayout bottom;
    private RotateLoading yzx_top_login_box_loading;
    /**
     * Raw JSON passed in under SDKEntity.KEY_DATA. It is null when newInstance received null, and
     * then the spinner branch in setUpView is skipped.
     */
    String loginData;

    public static FragmentBoxLogin newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentBoxLogin fragment = new FragmentBoxLogin();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on every resume, so whenever TopManager already reports a login, the auth check starts
     * without any user action.
     */
    @Override public void onResume() {
        super.onResume();
        if (TopManager.getInstance().isLogin()) {
            SDKTools.checkAuth(_mActivity, getSupportDelegate());
        }
    }

    @Override public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login_box");
    }

    @Override public void setUpView(View view) {
        boxLogin = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_submit"));
        guestLogin = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_guest"));
        loginSuccess = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_suc"));
        phoneLogin = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_phone"));
        accountLogin = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_account"));
        bottom = (LinearLayout) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_bottom"));
        yzx_top_login_box_loading = (RotateLoading) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_login_box_loading"));
        loginData = getArguments().getString(SDKEntity.KEY_DATA);
        yzx_top_login_box_loading.setLoadingColor(android.R.color.holo_blue_dark);
        if (null != loginData) {
            TopUserBean.DataBean topUserBean = SDKGsonUtil.GsonToBean(loginData, TopUserBean.DataBean.class);
            // Both the null check and the 32-character openid length must pass. For example, a
            // 31-character openid leaves the buttons as they are and the spinner hidden.
            if (null != topUserBean && !TextUtils.isEmpty(topUserBean.getOpenid()) && topUserBean.getOpenid().length() == 32) {
                boxLogin.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                yzx_top_login_box_loading.setVisibility(View.VISIBLE);
                yzx_top_login_box_loading.start();
                String token = topUserBean.getToken();
                // With a non-empty token the spinner keeps running and nothing else here acts on
                // it. With an empty token the spinner stops, the stored token is blanked and
                // result code 5 is sent.
                if (TextUtils.isEmpty(token)) {
                    yzx_top_login_box_loading.stop();
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    TopManager.getInstance().onResult(5, "");
                }
            }
        }
    }

    @Override public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override public void setUpData() {
        // Status 1 shows only guest login, status 2 shows only box login, and any other value
        // shows both.
        switch (SDKStatusManager.get().authorizeShowStatus()) {
            case 1:
                boxLogin.setVisibility(View.GONE);
                guestLogin.setVisibility(View.VISIBLE);
                break;
            case 2:
                boxLogin.setVisibility(View.VISIBLE);
                guestLogin.setVisibility(View.GONE);
                break;
            default:
                boxLogin.setVisibility(View.VISIBLE);
                guestLogin.setVisibility(View.VISIBLE);
                break;
        }
        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Phone login is reached by popping this fragment off the stack rather than by
                // starting a new fragment.
                pop();
            }
        });
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getPresenter().randomAccount();
            }
        });
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                start(FragmentLoginAccount.newInstance());
            }
        });
        boxLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // SDKBoxManager decides when to call the listener passed here. When it does, the
                // listener records a tracking event and opens the download screen tagged "login".
                SDKBoxManager.boxLogin(_mActivity, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        TopTrack.trackLoginBox(getActivity());
                        start(FragmentDownloadBox.newInstance("login"));
                    }
                });
            }
        });
    }

    @Override public void showStatus(Object apiModel) {

    }

    /**
     * Only the random-account reply is handled. Its username and password go to the registration
     * screen, with null as the third argument. A malformed reply or missing data throws inside the
     * try block and is only printed, so the user stays on this screen.
     */
    @Override public void onRequestResult(String key, String apiModel) {
        if (key.equals("RESULT_RANDOMACCOUNT")) {
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(apiModel, GuestBean.class);
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
