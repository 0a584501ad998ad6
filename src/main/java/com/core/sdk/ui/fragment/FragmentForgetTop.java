/*
 * Handles the first step of a password reset or change: it collects a phone number, asks the
 * presenter for an SMS code, then has the presenter verify the entered code before pushing
 * FragmentForgetNewPw. The "type" argument picks the mode: "1" labels the header as forgotten
 * password and pops back, while any other value labels it as change password and finishes the
 * activity. Presenter results arrive in onRequestResult keyed by result name. A successful code
 * request starts a 60-second resend countdown that onDestroyView cancels, and SDKTextWatcher calls
 * changeNext as the phone text changes.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.SMMCodeModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;

import java.util.HashMap;
import java.util.Map;

public class FragmentForgetTop extends CommonAllBaseFragment  implements SDKTextWatcher.TextWatcherNext{
    private EditText yzx_top_guest_phone_forget_phone;
    private EditText yzx_top_account_forget_submit_code;
    private TextView yzx_top_account_forget_submit_code_get;
    private Button yzx_top_account_forget_submit;
    private TextView yzx_top_account_forget_back;
    /**
     * The mode string from the arguments, later handed on to FragmentForgetNewPw unchanged.
     */
    String type;
    /**
     * Holds the single running countdown; a new code result cancels the old timer before starting
     * another, so two never tick at once.
     */
    private CountDownTimer countDownTimer;

    public static FragmentForgetTop newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_TYPE, type);
        FragmentForgetTop fragment = new FragmentForgetTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_forget", "layout");
    }

    @Override
    public void setUpView(View view) {
        // Reads the mode before binding views because the header text below depends on it; the
        // arguments must be non-null here.
        type  = getArguments().getString(SDKEntity.KEY_TYPE);
        yzx_top_guest_phone_forget_phone = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_forget_phone"));
        yzx_top_account_forget_submit_code = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit_code"));
        yzx_top_account_forget_submit_code_get = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit_code_get"));
        yzx_top_account_forget_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit"));
        yzx_top_account_forget_back = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_back"));
        // Each edit of the phone field reaches changeNext through this watcher.
        yzx_top_guest_phone_forget_phone.addTextChangedListener(new SDKTextWatcher(this));
        if (type.equals("1")){
            yzx_top_account_forget_back.setText("忘记密码");
        }else {
            yzx_top_account_forget_back.setText("修改密码");
        }
    }

    @Override
    public void setUpData() {
        yzx_top_account_forget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("1")) {
                    pop();
                } else {
                    _mActivity.finish();
                }
            }
        });
        yzx_top_account_forget_submit_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone counts as valid only at exactly 11 characters. For example, 10 digits
                // shows the phone toast and sends no request.
                if (!TextUtils.isEmpty(yzx_top_guest_phone_forget_phone.getEditableText().toString()) &&
                        yzx_top_guest_phone_forget_phone.getEditableText().toString().length() == 11) {
                    Map<String, Object> mMap = new HashMap<>();
                    // The code request sends type as the Integer 2, while the verify request below
                    // sends the String "2".
                    mMap.put("type", 2);
                    mMap.put("phone", yzx_top_guest_phone_forget_phone.getEditableText().toString());
                    // If getting the token throws, the exception is printed and the request still
                    // goes out, just without a "token" key.
                    try {
                        mMap.put("token", TopManager.getInstance().getToken().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getPresenter().topGetCode(mMap);
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });
        yzx_top_account_forget_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(yzx_top_guest_phone_forget_phone.getEditableText().toString()) &&
                        yzx_top_guest_phone_forget_phone.getEditableText().toString().length() == 11) {
                    // The code must be exactly 6 characters. The phone is checked first, so a bad
                    // phone shows the phone toast even when the code is empty as well.
                    if (!TextUtils.isEmpty(yzx_top_account_forget_submit_code.getEditableText().toString()) &&
                            yzx_top_account_forget_submit_code.getEditableText().toString().length() == 6) {
                        Map<String, Object> mMap = new HashMap<>();
                        mMap.put("phone", yzx_top_guest_phone_forget_phone.getEditableText().toString());
                        mMap.put("code", yzx_top_account_forget_submit_code.getEditableText().toString());
                        mMap.put("type", "2");
                        getPresenter().topCheckCode(mMap);
                    } else {
                        InfoAltManager.showToast("请输入验证码");
                    }
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });
    }


    @Override
    public void showStatus(Object data) {

    }

    @Override
    public void onRequestResult(String key, String content) {
        if (key.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs 60,000 ms with a tick every 1,000 ms, and the label shows whole seconds left by
            // integer division, so 42,500 ms shows "42s". Every tick re-disables the button and
            // sets the gray background until onFinish.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_account_forget_submit_code_get.setEnabled(false);
                    yzx_top_account_forget_submit_code_get.setText(millisUntilFinished / 1000 + "s");
                    yzx_top_account_forget_submit_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_account_forget_submit_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
                }

                @Override
                public void onFinish() {
                    yzx_top_account_forget_submit_code_get.setEnabled(true);
                    yzx_top_account_forget_submit_code_get.setText("获取验证码");
                    yzx_top_account_forget_submit_code_get.setTextColor(Color.parseColor("#000000"));
                    // changeNext resets the background to match the current phone length, since
                    // each tick left it gray.
                    changeNext();
                }
            }.start();
        }
        if (key.equals("RESULT_ACCOUNT_FORGET_CHCK")) {
            // The verify response is parsed with SDKGsonUtil, and only status 1 moves on to the
            // new-password step; any other status shows the wrong-code toast.
            SMMCodeModule sMMCodeModule = SDKGsonUtil.GsonToBean(content, SMMCodeModule.class);
            if (sMMCodeModule.getData().getStatus() == 1) {
                // pass the fragment's mode, not the result type of this callback
                start(FragmentForgetNewPw.newInstance(yzx_top_guest_phone_forget_phone.getEditableText().toString()
                        , yzx_top_account_forget_submit_code.getEditableText().toString(), this.type));
            } else {
                InfoAltManager.showToast("验证码错误,请稍后再试");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so no tick or finish callback touches views after they are
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void changeNext() {
        // Uses the "yzx_round_button_right" drawable at exactly 11 characters and the gray one
        // otherwise. It changes only the background, not whether the button is enabled.
        if (!TextUtils.isEmpty(yzx_top_guest_phone_forget_phone.getEditableText().toString()) &&
                yzx_top_guest_phone_forget_phone.getEditableText().toString().length() == 11) {
            yzx_top_account_forget_submit_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
        } else {
            yzx_top_account_forget_submit_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
        }
    }
}
