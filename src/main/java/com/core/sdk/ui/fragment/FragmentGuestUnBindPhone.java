/*
 * Collects the current phone number and an SMS code, then moves on to FragmentBindNewPhone.
 * setUpView finds the views and attaches a watcher to the phone field. setUpData wires the
 * buttons: each one builds a request map and passes it to the presenter, and the presenter's reply
 * arrives in onRequestResult. changeNext recolours the get-code button while the number is typed,
 * and the back key and both close controls leave through SDKTools.inGame.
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
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FragmentGuestUnBindPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext{

    private Button yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone;
    private EditText yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private TextView yzx_top_guest_ver_close_back;

    public static FragmentGuestUnBindPhone newInstance() {
        Bundle args = new Bundle();
        FragmentGuestUnBindPhone fragment = new FragmentGuestUnBindPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity,"yzx_top_fragment_unbind_phone", "layout");
    }

    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        // Returns false, so the back press is not reported as consumed even though SDKTools.inGame
        // has already run.
        return false;
    }
    @Override
    public void setUpView(View view) {
        yzx_top_guest_phone_bind_code_get = (Button) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = (EditText) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = (EditText) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = (Button) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = (ImageView) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_phone_bind_code_close"));
        yzx_top_guest_ver_close_back = (TextView) view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_ver_close_back"));
        //输入监听
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));
    }

    @Override
    public void setUpData() {
        //获取验证码
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString())&&
                        yzx_top_guest_phone_bind_phone.getEditableText().toString().length()==11){
                    // The get-code request carries type 3, the session token from TopManager and
                    // the entered number.
                    Map<String,Object> mMap=new HashMap<>();
                    mMap.put("type",3);
                    mMap.put("token", TopManager.getInstance().getToken().getToken());
                    mMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                    getPresenter().topGetCode(mMap);
                }else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });
        //提交验证码
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString())&&
                        yzx_top_guest_phone_bind_phone.getEditableText().toString().length()==11){
                    // The code must be exactly 6 characters, so a 5-character entry gets the same
                    // prompt as an empty one.
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString())&&
                            yzx_top_guest_phone_bind_code.getEditableText().toString().length()==6){
                        // The check request carries code, type 3 and phone, but unlike the
                        // get-code request it has no token.
                        Map<String,Object> mMap=new HashMap<>();
                        mMap.put("code",yzx_top_guest_phone_bind_code.getEditableText().toString());
                        mMap.put("type", 3);
                        mMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                        getPresenter().topCheckCode(mMap);
                    }else{
                        InfoAltManager.showToast("请输入验证码");
                    }
                }else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });
        //关闭按钮
        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
        //关闭按钮
        yzx_top_guest_ver_close_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    @Override
    public void showStatus(Object state) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // Only the get-code reply is singled out, so every other type, including the check-code
        // reply, leads to the next page.
        if (type.equals("RESULT_GET_PHONE_CODE")){
            ToastUtil.showAtCenter("验证码发送成功");
        }else {
            //跳转到最终绑定页面
            start(FragmentBindNewPhone.newInstance(yzx_top_guest_phone_bind_phone.getEditableText().toString(),yzx_top_guest_phone_bind_code.getEditableText().toString()));
        }
    }

    @Override
    public void changeNext() {
        // An 11-character entry gets the highlighted drawable and any other length the grey one.
        // Only the background changes: the button stays clickable either way, and its own listener
        // repeats the length check.
        if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString())&&
                yzx_top_guest_phone_bind_phone.getEditableText().toString().length()==11){
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity,"yzx_round_button_right", "drawable"));
        }else {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity,"yzx_round_back_gray_right", "drawable"));
        }
    }
}
