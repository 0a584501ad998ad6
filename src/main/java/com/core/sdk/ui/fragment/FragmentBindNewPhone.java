/*
 * Second step of replacing a bound phone number. The user types a new 11-character number,
 * requests a verification code for it, and then submits that code together with the old phone and
 * code received as fragment arguments. setUpView finds the views and attaches a text watcher whose
 * changeNext callback recolours the get-code button as the phone field changes. setUpData wires
 * the click handlers, which build parameter maps and pass them to the presenter. The presenter
 * answers through onRequestResult, and the close icons and the back press all hand control back to
 * the game via SDKTools.inGame.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FragmentBindNewPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {
    private Button yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone;
    private EditText yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private ImageView yzx_top_guest_phone_bind_code_close_back;

    /**
     * Stores the earlier phone and code under the keys "Phone" and "Code". The submit handler
     * reads them back as the "phone" and "code" request fields, so both should be supplied when
     * this fragment is created.
     */
    public static FragmentBindNewPhone newInstance(String phone, String code) {
        Bundle args = new Bundle();
        args.putString("Phone", phone);
        args.putString("Code", code);
        FragmentBindNewPhone fragment = new FragmentBindNewPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_bind_phone_new", "layout");
    }

    /**
     * Leaves the SDK screen through SDKTools.inGame, the same exit both close icons use, and then
     * returns false.
     */
    @Override public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override public void setUpView(View view) {
        yzx_top_guest_phone_bind_code_get = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close"));
        yzx_top_guest_phone_bind_code_close_back = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close_back"));
        // Only the phone field is watched, so edits to the code field never trigger changeNext.
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));
    }

    @Override public void setUpData() {
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A number is accepted only by its length, exactly 11 characters, with no check on
                // the characters themselves. For example, a 10-digit entry shows the error toast
                // and sends nothing.
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                } else {
                    Map<String, Object> mMap = new HashMap<>();
                    // The request carries type 4, the session token and the new number. getToken()
                    // is dereferenced directly, so a token is expected to be present here.
                    mMap.put("type", 4);
                    mMap.put("token", TopManager.getInstance().getToken().getToken());
                    mMap.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                    getPresenter().topGetCode(mMap);
                }
            }
        });
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                } else {
                    // This is checked only after the phone passes. The code must be exactly 6
                    // characters, so a 5-character code shows the prompt and nothing is sent.
                    if (TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString()) || yzx_top_guest_phone_bind_code.getEditableText().toString().length() != 6) {
                        InfoAltManager.showToast("请输入验证码");
                    } else {
                        Map<String, Object> mMap = new HashMap<>();
                        mMap.put("newcode", yzx_top_guest_phone_bind_code.getEditableText().toString());
                        mMap.put("token", TopManager.getInstance().getToken().getToken());
                        mMap.put("newphone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                        // The new values go under "newphone" and "newcode", while the arguments
                        // from newInstance fill "phone" and "code", so one request carries both
                        // the old and the new verification.
                        mMap.put("phone", getArguments().getString("Phone"));
                        mMap.put("code", getArguments().getString("Code"));
                        getPresenter().topBindPhoneAgain(mMap);
                    }
                }
            }
        });
        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
        yzx_top_guest_phone_bind_code_close_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    @Override public void showStatus(Object apiModel) {

    }

    /**
     * Only "RESULT_GET_PHONE_CODE" is matched by name. Every other key shows the bind-success
     * toast and exits to the game, so any new request key routed here would be treated as a
     * successful bind.
     */
    @Override public void onRequestResult(String key, String apiModel) {
        if (key.equals("RESULT_GET_PHONE_CODE")) {
            ToastUtil.showAtCenter("验证码发送成功");
        } else {
            ToastUtil.showAtCenter("手机号绑定成功");
            SDKTools.inGame(_mActivity);
        }
    }

    /**
     * Called by SDKTextWatcher on phone edits, using the same 11-character rule as the click
     * handlers. Any other length gets the gray background and exactly 11 gets the button
     * background. Only the look changes; the click listener stays attached either way.
     */
    @Override public void changeNext() {
        if (TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) || yzx_top_guest_phone_bind_phone.getEditableText().toString().length() != 11) {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
        } else {
            yzx_top_guest_phone_bind_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
        }
    }
}
