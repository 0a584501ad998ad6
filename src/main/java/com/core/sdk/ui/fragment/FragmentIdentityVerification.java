/*
 * Real-name identity check screen. The mode string passed to newInstance decides where the flow
 * continues. setUpData parses the stored login info into topUserBean and, depending on the mode
 * and the SDK config, hides the close icon, marks the first auth entry with status 2, or bumps a
 * pay-open auth counter. Submit validates the name and ID number and sends them to the presenter,
 * and onRequestResult replaces topUserBean with the reply and, after a dialog, calls
 * checkShowGuestBind to save the user and route onward. The back key and both close controls show
 * the same notice dialog and also end in checkShowGuestBind unless the first auth status is 2.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentIdentityVerification extends CommonAllBaseFragment{
    private Button yzx_top_guest_ver_submit;
    private TextView yzx_top_guest_ver_close_back;
    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    /**
     * Parsed login info, later replaced by the authentication reply; the status of its first auth
     * entry being 2 is what stops the close dialogs from moving on.
     */
    private TopUserBean topUserBean;
    /**
     * Mode string from newInstance, compared below against "1", "2" and "4"; any other value
     * returns to the game in checkShowGuestBind.
     */
    private String isShowGuestBind;
    private ImageView yzx_top_guest_ver_close;

    public static FragmentIdentityVerification newInstance(String isShowGuestBind) {
        Bundle args = new Bundle();
        FragmentIdentityVerification fragment = new FragmentIdentityVerification();
        args.putString(SDKEntity.KEY_TYPE, isShowGuestBind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Without isRnClose the back press is not consumed. With it, the press is always consumed
        // and the notice dialog appears instead.
        if (TopManager.getInstance().getToken().isRnClose()){
            // Status 2, set in setUpData for mode "2", makes the dialog's confirm do nothing, so
            // the user stays on this screen.
            if (topUserBean.getData().getAuth().get(0).getStatus() == 2){
                InfoAltManager.showDialog(_mActivity,"温馨提示","  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，" +
                        "所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                return true ;
            }
            InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，" +
                    "所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                @Override
                public void run() {
                    checkShowGuestBind();
                }
            });
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void setUpData() {
        // This method also touches yzx_top_guest_ver_close, which is assigned in setUpView, so
        // setUpView has to run first.
        topUserBean= SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        isShowGuestBind = getArguments().getString(SDKEntity.KEY_TYPE);
        if (TopManager.getInstance().getToken().isRnClose()) {
            if (isShowGuestBind.equals("2")) {
                //状态置为2后，关闭弹窗时不再执行 checkShowGuestBind
                topUserBean.getData().getAuth().get(0).setStatus(2);
            } else {
                // With visitor_popup "2" the close icon is removed, and neither branch below
                // touches the counter.
                if (TopManager.getInstance().getSDKConfig().getData().getVisitor_popup().equals("2")){
                    yzx_top_guest_ver_close.setVisibility(View.GONE);
                }else{
                    // Mode "4" skips the counter entirely.
                    if (!isShowGuestBind.equals("4")){
                        // Both the read and the write map mode "1" to the key "false" and every
                        // other mode to "true". For example, mode "3" reads the "true" count, say
                        // 2, and stores 3 under "true".
                        int count = TopManager.getInstance().getPayOpenAuthCount(isShowGuestBind.equals("1")? "false" :"true");
                        count++;
                        TopManager.getInstance().setPayOpenAuthCount(_mActivity, count,!isShowGuestBind.equals("1")? "true" :"false");
                    }
                }
            }
        }else {
            // Without isRnClose the close icon is hidden in every mode.
            yzx_top_guest_ver_close.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_ver_close_back = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close_back"));
        yzx_top_guest_name = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));
        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a name made only of spaces counts as empty.
                String name = yzx_top_guest_name.getText().toString().trim();
                String idnum = yzx_top_guest_number.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    InfoAltManager.showToast("请输入名字");
                    return;
                }
                if (TextUtils.isEmpty(idnum)) {
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                }
                // Validation stops at the first failing check and shows its toast. Nothing is sent
                // unless both fields are filled and SDKMatchUtils.isLegalId accepts the number.
                if (!SDKMatchUtils.isLegalId(idnum)) {
                    InfoAltManager.showToast("身份号码不正确");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("realname", name);
                mMap.put("cardid", idnum);
                mMap.put("token", TopManager.getInstance().getToken().getToken());
                // The reply comes back through onRequestResult.
                getPresenter().topAuthentication(mMap);
            }
        });
        yzx_top_guest_ver_close_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showDialog(_mActivity,"温馨提示","  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，" +
                        "所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        // With status 2, confirming the dialog leaves the user on this screen; any
                        // other status continues through checkShowGuestBind.
                        if (topUserBean.getData().getAuth().get(0).getStatus()!=2){
                            checkShowGuestBind();
                        }
                    }
                });
            }
        });
        yzx_top_guest_ver_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showDialog(_mActivity,"温馨提示","  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，" +
                        "所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        // Same rule as the close-back text: status 2 stays here, any other status
                        // moves on.
                        if (topUserBean.getData().getAuth().get(0).getStatus()!=2){
                            checkShowGuestBind();
                        }
                    }
                });
            }
        });
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }

    @Override
    public void showStatus(Object state) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // The type is not checked, so any request result is handled as a successful
        // authentication. isauth is set on the token before the dialog, so it holds even if the
        // dialog is never confirmed.
        TopManager.getInstance().getToken().setIsauth("1");
        // Replacing topUserBean drops the status-2 marker set in setUpData.
        topUserBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
        InfoAltManager.showDialog(_mActivity,"温馨提示","身份认证成功,请开始您的游戏体验","我知道了", new Runnable() {
            @Override
            public void run() {
                checkShowGuestBind();
            }
        });
    }

    private void checkShowGuestBind() {
        // An anti-addiction status of 1 is cleared to 0 before saveUserToken, so the saved copy
        // carries the cleared value.
        if (topUserBean.getData().getAntiaddiction().getStatus()==1){
            topUserBean.getData().getAntiaddiction().setStatus(0);
        }
        TopManager.getInstance().saveUserToken(topUserBean);
        System.out.println("CHECKSDKGsonUtil: "+ SDKGsonUtil.GsonString(TopManager.getInstance().getSDKConfig()));
        System.out.println("CHECKSDKGsonUtil: "+ TopManager.getInstance().getToken().getResetflag());
        if (isShowGuestBind.equals("1")) {
            //绑定页面
            if (TopManager.getInstance().getToken().getResetflag().equals("1")&&!TextUtils.isEmpty(TopManager.getInstance().getSDKConfig().getData().getVisitor_popup())) {
                if (TopManager.getInstance().getSDKConfig().getData().getVisitor_popup().equals("1")) {
                    start(FragmentGuestBindPhoneAlt.newInstance());
                } else {
                    SDKTools.inGame(_mActivity);
                }
            }else {
                SDKTools.inGame(_mActivity);

            }
        }else if (isShowGuestBind.equals("2")) {
            // Mode "2" sends the pay module, serialized to JSON, to the "ACTION_TO_PAY" activity
            // and finishes the current activity instead of returning to the game.
            SDKTools.openActivity(_mActivity,"ACTION_TO_PAY", SDKGsonUtil.GsonString(TopManager.getInstance().getPayModule()));
            _mActivity.finish();
        }
        else {
            SDKTools.inGame(_mActivity);

        }
    }



}
