/*
 * Shows the signed-in account's center screen: account id and name, real-name and phone-binding
 * state, the T-coin balance and recharge entry, logout, password change, the game box entry and
 * the two agreement pages. setUpView looks up every view by resource name and sets visibility from
 * the SDK config, manifest meta-data and the cached login JSON. setUpData then wires the click
 * handlers, fills the labels from the current token and asks the server for fresh user info, which
 * refreshes the T-coin row and the cached login JSON. onResume runs setUpData again when an open
 * id is present, so the state is re-read each time the fragment comes back.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentUserCenter extends CommonAllBaseFragment {

    /**
     * The views are looked up by name in setUpView and used by setUpData and the request callback,
     * so setUpView has to run before either of them.
     */
    private TextView yzx_top_center_id;
    private TextView yzx_top_center_name;
    private TextView yzx_top_center_bind_status;
    private View yzx_top_center_bind;
    private View yzx_top_center_change;
    private TextView yzx_top_center_bind_tv;
    private TextView yzx_top_center_ver_tv;
    private TextView yzx_top_center_logout;
    private View yzx_top_center_game;
    private View yzx_top_privacy_agreement;
    private View yzx_top_user_agreement;

    /**
     * This is the T-coin row, its balance text and the clickable status label that opens the
     * recharge page. The row is hidden whenever the login data has no recharge URL.
     */
    private View yzx_top_center_tb;
    private TextView yzx_top_center_bt_balance;
    private TextView yzx_top_center_bt_status;

    /**
     * These are the real-name status label and its row. Their text and clickability depend on the
     * token's isauth value.
     */
    private TextView yzx_top_center_ver_status;
    private View yzx_top_center_ver;


    /**
     * Returns a fragment with an empty argument bundle. No arguments are read anywhere in this
     * class.
     */
    public static FragmentUserCenter newInstance() {
        Bundle args = new Bundle();
        FragmentUserCenter fragment = new FragmentUserCenter();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        // The layout is resolved by name at runtime through SDKRes rather than through a generated
        // R constant. The id lookups in setUpView resolve their views the same way.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_user_center", "layout");
    }

    @Override
    public void setUpView(View rootView) {
        yzx_top_center_id = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_id"));
        yzx_top_center_name = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_name"));

        yzx_top_center_ver_status = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver_status"));
        yzx_top_center_bind_status = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind_status"));

        yzx_top_center_tb =  rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_tb"));
        yzx_top_center_bt_balance =   rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bt_balance"));
        yzx_top_center_bt_status =   rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bt_status"));



        yzx_top_center_ver = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver"));
        yzx_top_center_bind = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind"));
        yzx_top_center_change = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_change"));

        yzx_top_center_logout = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_logout"));

        yzx_top_center_bind_tv = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind_tv"));
        yzx_top_center_ver_tv = (TextView) rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver_tv"));


        yzx_top_center_game = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_game"));

        yzx_top_privacy_agreement = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_privacy_agreement"));
        yzx_top_user_agreement = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_user_agreement"));

        // The game box entry is visible only when topappconfig is present and its isopenjump is
        // exactly 1. A null config or any other value hides it.
        if(TopManager.getInstance().getSDKConfig().getData().getTopappconfig()!=null&&TopManager.getInstance().getSDKConfig().getData().getTopappconfig().getIsopenjump()==1){
            yzx_top_center_game.setVisibility(View.VISIBLE);
        }else{
            yzx_top_center_game.setVisibility(View.GONE);
        }


        if(TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() ==0){
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        }else{
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        }




        // Logout is hidden only when the manifest meta-data value is exactly the string "false". A
        // missing value or any other text leaves it visible.
        if ("false".equals(SDKTools.getMetaData(getActivity(), "mf.top.switchAccount"))) {
            yzx_top_center_logout.setVisibility(View.GONE);
        }
        // The first T-coin display comes from the cached login JSON. setUpData repeats the same
        // logic with the server's fresh response.
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        int tbSurplus = topUserBean.getData().getTbSurplus();
        String TbRechargeUrl = topUserBean.getData().getTbRechargeUrl();
        if (TextUtils.isEmpty(TbRechargeUrl)) {
            yzx_top_center_tb.setVisibility(View.GONE);
        } else {
            yzx_top_center_tb.setVisibility(View.VISIBLE);
            // The balance is stored in hundredths and divided by 100 as a double. For example,
            // 1250 shows as "(余额：12.5)" and 100 shows as "(余额：1.0)".
            yzx_top_center_bt_balance.setText(String.format("(余额：%s)", ((double) tbSurplus / 100)));
        }
    }

    @Override
    public void setUpData() {
        yzx_top_center_bt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login JSON is parsed at click time, so the click sees the recharge URL
                // stored by the latest successful getUserInfo response.
                TopUserBean topBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                if (!TextUtils.isEmpty(topBean.getData().getTbRechargeUrl())) {

                    // The URL's "SingleGameRecharge" segment is replaced with "HomePage" before
                    // the page opens.
                    SDKTools.openTBWebView(getActivity(), topBean.getData().getTbRechargeUrl().replace("SingleGameRecharge", "HomePage"));
                } else {
                    InfoAltManager.showToast("T币入口链接异常，请退出重登试试");
                }
                // The hosting activity is finished in both branches, whether the page opened or
                // the toast was shown.
                _mActivity.finish();
            }
        });

        yzx_top_center_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm action acts: it finishes the activity and then calls logout.
                // The cancel runnable is empty, so cancelling just closes the dialog.
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "退出当前账户,您需要重新登录",
                        new Runnable() {
                            @Override
                            public void run() {
                                _mActivity.finish();
                                TopManager.getInstance().logout();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
        });

        // The id and username are read from the current token each time setUpData runs.
        yzx_top_center_id.setText(TopManager.getInstance().getToken().getId());
        yzx_top_center_name.setText(TopManager.getInstance().getToken().getUsername());

        TopSDKModule sdkModule = TopSDKModule.create();

        Map<String, Object> params = new WeakHashMap<>();
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        // With no stored token, the request is skipped. The stored token is reset to empty and
        // TopManager.onResult is called with code 5.
        if (TextUtils.isEmpty(token)) {
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            TopManager.getInstance().onResult(5, "");

        } else {

            // The request parameters are the stored token and fromTfunBox set to "0".
            params.put("token", token);
            params.put("fromTfunBox", "0");
            sdkModule.getUserInfo(null, new IResultCallback<String>() {
                @Override
                public void onSuccess(String t) {
                    TopUserBean topUserBean = SDKGsonUtil.GsonToBean(t, TopUserBean.class);
                    // The raw response replaces the cached login info before the UI is updated, so
                    // later reads of getLoginInfoBean see the new balance and URL.
                    TopManager.getInstance().setLoginInfo(t);
                    int tbSurplus = topUserBean.getData().getTbSurplus();
                    String TbRechargeUrl = topUserBean.getData().getTbRechargeUrl();
                    if (TextUtils.isEmpty(TbRechargeUrl)) {
                        yzx_top_center_tb.setVisibility(View.GONE);
                    } else {
                        yzx_top_center_tb.setVisibility(View.VISIBLE);
                        yzx_top_center_bt_balance.setText(String.format("(余额：%s)", ((double) tbSurplus / 100)));
                    }

                }

                @Override
                public void onError(String code) {
                    // An error and a failure are handled the same way: the stored token is cleared
                    // and the activity closes.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    _mActivity.finish();
                }

                @Override
                public void onFail(String msg) {
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    _mActivity.finish();
                }
            }, params);
        }


        // 是否认证
        if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
            // An isauth of "0" leaves the row clickable and opens the ACTION_IDEN screen with "2".
            // Any other value shows the verified text and blue background and marks the row
            // unclickable.
            yzx_top_center_ver_status.setText("前往认证");
            yzx_top_center_ver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(FragmentUserCenter.this.getActivity(), "ACTION_IDEN", "2");
                }
            });

        } else {
            yzx_top_center_ver_tv.setText("已实名认证");
            yzx_top_center_ver_status.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_blue", "drawable"));
            yzx_top_center_ver_status.setText("已认证");
            yzx_top_center_ver.setClickable(false);
        }


        // A phoneType of "0" makes the whole row open ACTION_BIND. Otherwise the row's listener is
        // cleared and only the status label ("修改绑定") responds, opening ACTION_UNBIND.
        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
            yzx_top_center_bind_status.setText("前往绑定");
            yzx_top_center_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(FragmentUserCenter.this.getActivity(), "ACTION_BIND");
                }
            });

        } else {
            yzx_top_center_bind_tv.setText("已绑定手机");
            yzx_top_center_bind_status.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_blue", "drawable"));
            yzx_top_center_bind_status.setText("修改绑定");
            yzx_top_center_bind.setOnClickListener(null);
            yzx_top_center_bind_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKTools.openActivity(FragmentUserCenter.this.getActivity(), "ACTION_UNBIND");
                }
            });

        }


        yzx_top_center_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // phoneType is read when the row is clicked, not when the listener is set. A "0"
                // opens ACTION_CHANGE_PW, and any other value opens ACTION_FORGET with "2".
                if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                    SDKTools.openActivity(FragmentUserCenter.this.getActivity(), "ACTION_CHANGE_PW");
                } else {
                    SDKTools.openActivity(FragmentUserCenter.this.getActivity(), "ACTION_FORGET", "2");
                }


            }
        });


        yzx_top_center_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open is tracked before the box is opened.
                TopTrack.trackOpenCenterBox(getActivity());
                SDKBoxManager.boxOpen(_mActivity);

            }
        });


        yzx_top_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page uses getTopPrivacyProtocolUrl and the user agreement below uses
                // getTopRegisterProtocolUrl. Both dialogs are given an empty runnable.
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(),
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }
                );
            }
        });

        yzx_top_user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(),
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }
                );
            }
        });


    }

    @Override
    public void showStatus(Object obj) {

    }


    @Override
    public void onRequestResult(String type, String result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // setUpData runs again only when the open id is non-null and differs from "00000000". Each
        // run re-fetches user info and registers new click listeners in place of the previous
        // ones.
        if (YZXTopSDK.getInstance().getOpenId() != null && !YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
            setUpData();
        }
    }


}
