/*
 * Binds a phone number to the current guest login with an SMS code. A watcher on the phone field
 * calls changeNext, which sets the get-code button's background by whether the field holds 11
 * characters. Get-code sends type 4 and the phone number to topGetCode. When the reply is
 * RESULT_GET_PHONE_CODE, a 60-second countdown locks the button. Submit sends the code, token and
 * phone to topBindNewPhone. A RESULT_BIND_NEW_PHONE reply passes null to
 * SDKGuestAccount.setUserInfo, sets the token's phone type to "1" and hands over to
 * SDKTools.inGame. onRequestResult and onDestroyView share the countDownTimer field.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements TextWatcherNext so that the SDKTextWatcher built in setUpView can call back into
 * changeNext as the phone text changes.
 */
public class FragmentGuestBindPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {

    private Button yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone;
    private EditText yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private ImageView yzx_top_guest_phone_bind_code_close_back;
    /**
     * Holds at most one live timer. It is replaced each time a code-sent result arrives and is
     * cancelled when the view is destroyed.
     */
    private CountDownTimer countDownTimer;

    public static FragmentGuestBindPhone newInstance() {
        Bundle args = new Bundle();
        FragmentGuestBindPhone fragment = new FragmentGuestBindPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(this._mActivity, "yzx_top_fragment_bind_phone", "layout");
    }

    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }


    @Override
    public void setUpView(View view) {
        yzx_top_guest_phone_bind_code_get = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_code_close"));
        yzx_top_guest_phone_bind_code_close_back = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_phone_bind_code_close_back"));

        // Each edit of the phone field leads to changeNext, so the button background tracks the
        // phone length as the user types.
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));


    }

    @Override
    public void setUpData() {
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is tested here: any 11-character text passes, whatever its
                // characters, while 10 or 12 characters are rejected.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                // The type value 4 is sent with the phone number to the code request unchanged.
                mMap.put("type", 4);
                mMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                getPresenter().topGetCode(mMap);
            }
        });
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly six characters; an empty field or a 5-character code
                // shows the same prompt.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString()) || yzx_top_guest_phone_bind_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("code", yzx_top_guest_phone_bind_code.getEditableText().toString());
                // The token ties the new phone to the guest currently logged in.
                mMap.put("token", TopManager.getInstance().getToken().getToken());
                mMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                getPresenter().topBindNewPhone(mMap);
            }
        });

        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
        // findViewById returns null when the layout has no view with this id, so the second close
        // control is wired only if it exists.
        if (yzx_top_guest_phone_bind_code_close_back != null) {
            yzx_top_guest_phone_bind_code_close_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.inGame(_mActivity);
                }
            });
        }

    }


    @Override
    public void showStatus(Object tag) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        if (type.equals("RESULT_GET_PHONE_CODE"))
        {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Cancelling the old timer stops two countdowns from writing to the same button when a
            // second code-sent result arrives.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The timer runs 60,000 ms in total and ticks every 1000 ms. The label is the whole
            // seconds left, truncated by integer division, so 59,400 ms shows "59s".
            countDownTimer = new CountDownTimer(1 * 60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The button is disabled and greyed on every tick, not just once, so it stays
                    // locked for the whole countdown.
                    yzx_top_guest_phone_bind_code_get.setEnabled(false);
                    yzx_top_guest_phone_bind_code_get.setText(millisUntilFinished / 1000 + "s");
                    yzx_top_guest_phone_bind_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity,
                            "yzx_round_back_gray_right", "drawable"));
                }

                @Override
                public void onFinish() {
                    // At the end the button is re-enabled with its original label. changeNext then
                    // sets the background from the current phone text, replacing the grey the
                    // ticks applied.
                    yzx_top_guest_phone_bind_code_get.setEnabled(true);
                    yzx_top_guest_phone_bind_code_get.setText("获取验证码");
                    yzx_top_guest_phone_bind_code_get.setTextColor(Color.parseColor("#000000"));
                    changeNext();
                }
            };
            countDownTimer.start();
        }

        // The two type checks are separate, and a type that matches neither is ignored.
        if (type.equals("RESULT_BIND_NEW_PHONE")) {
            try {
                SDKGuestAccount.setUserInfo(_mActivity, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The shared token is changed in place and then written back through setTopToken, so
            // later readers see phone type "1".
            TopToken topToken = TopManager.getInstance().getToken();
            topToken.setPhoneType("1");
            TopManager.getInstance().setTopToken(topToken);
            InfoAltManager.showToast("手机号绑定成功");
            SDKTools.inGame(_mActivity);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops further ticks from touching views after they are gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void changeNext() {
        // Only the background changes here. Whether the button can be pressed is left to the
        // countdown, so during a countdown this can show the active style on a disabled button.
        if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity,
                    "yzx_round_back_gray_right", "drawable"));
        } else {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity,
                    "yzx_round_button_right", "drawable"));
        }

    }
}
