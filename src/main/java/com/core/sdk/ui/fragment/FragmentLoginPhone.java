/*
 * Runs the phone-number login screen, where the user types a phone number and asks for a
 * verification code, then logs in with that code. The click handlers check the input and pass
 * request maps to the presenter. The results come back through onRequestResult, keyed by a type
 * string. A code-sent result starts a countdown on the get-code button. A login result stores the
 * phone number and token, and the next visit prefills the number from that stored value. The
 * register entry point either opens the box login or requests a random guest account, depending on
 * the authorize status.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

public class FragmentLoginPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {
    /**
     * Builds the fragment with an empty arguments bundle; nothing in this class reads arguments
     * back.
     */
    public static FragmentLoginPhone newInstance() {
        Bundle args = new Bundle();
        FragmentLoginPhone fragment = new FragmentLoginPhone();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText yzx_top_account_phone_to_code;
    private EditText yzx_top_account_to_name;
    private Button yzx_top_account_phone_to_submit;
    private TextView yzx_top_account_phone_to_code_get;
    private TextView yzx_top_account_to_account;
    private TextView yzx_top_account_to_register;
    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    /**
     * There is at most one live timer. It is replaced on each code-sent result and cancelled in
     * onDestroyView.
     */
    private CountDownTimer countDownTimer;

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login_account_phone_code");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_account_phone_to_code = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code"));
        yzx_top_account_to_name = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));
        // The number saved after a successful login (in onRequestResult) is prefilled only if
        // isMobileNO accepts it, so a stale or malformed value leaves the field empty.
        String name = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_USER_PHONE, "");
        if (SDKMatchUtils.isMobileNO(name))
            yzx_top_account_to_name.setText(name);
        yzx_top_account_phone_to_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_submit"));
        yzx_top_account_phone_to_code_get = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code_get"));
        yzx_top_account_to_account = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_account"));
        yzx_top_account_to_register = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_register"));
        // The watcher is given this fragment as its TextWatcherNext, which is how changeNext gets
        // invoked for the phone field.
        yzx_top_account_to_name.addTextChangedListener(new SDKTextWatcher(this));
        yzx_check_info = (CheckBox) view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // Consent starts unchecked on every view creation, so when the protocol flag requires it
        // the user must tick it again each time.
        yzx_check_info.setChecked(false);
        yzx_register_info = (SpannableTextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        // Authorize status 4 removes the register entry entirely, so its click handler in
        // setUpData can never fire in that case.
        if (SDKStatusManager.get().authorizeShowStatus() == 4) {
            yzx_top_account_to_register.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpData() {
        // The slices are rendered in the order they are added, forming one sentence. The two
        // coloured, underlined slices open web dialogs whose URLs come from TopManager. Their
        // dismissal runnables do nothing.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#f0908d")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View view, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#f0908d")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View view, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        yzx_register_info.display();
        // Flag 0 hides both the agreement text and the checkbox. The submit handler enforces the
        // checkbox only when the flag is 1, so any other value shows it without requiring it.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }
        //点击注册账户提交
        yzx_top_account_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 or 3 goes to the box login. Any other status asks the presenter for a
                // random account, whose reply arrives as RESULT_RANDOMACCOUNT.
                if (SDKStatusManager.get().authorizeShowStatus() == 2 || SDKStatusManager.get().authorizeShowStatus() == 3) {
                    start(FragmentBoxLogin.newInstance(null));
                } else
                    getPresenter().randomAccount();
            }
        });
        //跳转到账号登陆界面
        yzx_top_account_to_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentLoginAccount.newInstance());
            }
        });
        //点击获取验证码
        yzx_top_account_phone_to_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness and a length of exactly 11 characters are checked, not digits.
                // The request carries type 5, and success comes back as RESULT_GET_PHONE_CODE.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("type", 5);
                mMap.put("phone", yzx_top_account_to_name.getEditableText().toString());
                getPresenter().topGetCode(mMap);
            }
        });
        //登陆
        yzx_top_account_phone_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters. A 5- or 7-character entry shows the same
                // prompt as an empty one.
                if (TextUtils.isEmpty(yzx_top_account_phone_to_code.getEditableText().toString()) || yzx_top_account_phone_to_code.getEditableText().toString().length() != 6) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }

                // The consent check applies only when the protocol flag is 1, matching the
                // visibility rule above.
                if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 1) {
                    if (!yzx_check_info.isChecked()) {
                        InfoAltManager.showToast("请先同意用户隐私");
                        return;
                    }
                }
                // The presenter reports success as RESULT_ACCOUNT_PHONE, handled in
                // onRequestResult.
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("code", yzx_top_account_phone_to_code.getEditableText().toString());
                mMap.put("ostype", "android");
                mMap.put("phone", yzx_top_account_to_name.getEditableText().toString());
                getPresenter().topPhoneLogin(mMap);
            }
        });
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        if (type.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Cancelling the earlier timer stops two countdowns from writing to the same button
            // when a code is requested again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // This is a 60-second countdown with 1-second ticks. Each tick truncates, so 45,300 ms
            // remaining shows "45s", and the button stays disabled until onFinish.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_account_phone_to_code_get.setEnabled(false);
                    yzx_top_account_phone_to_code_get.setText(millisUntilFinished / 1000 + "s");
                    yzx_top_account_phone_to_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
                }

                @Override
                public void onFinish() {
                    // This re-enables the button and restores its original label and background,
                    // so a new code can be requested.
                    yzx_top_account_phone_to_code_get.setEnabled(true);
                    yzx_top_account_phone_to_code_get.setText("获取验证码");
                    yzx_top_account_phone_to_code_get.setTextColor(Color.parseColor("#000000"));
                    yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
                }
            };
            countDownTimer.start();
        }
        // Saving the number here is what lets setUpView prefill it on the next visit.
        if (type.equals("RESULT_ACCOUNT_PHONE")) {
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_to_name.getEditableText().toString());
            // Only isnewuser == 1 is reported to analytics as a registration; existing users go
            // straight to token storage.
            if (topUserBean.getData().getIsnewuser() == 1) {
                YZXTopAnalytics.getInstance().register();
            }

            // The token is stored before checkAuth runs with this fragment's delegate.
            TopManager.getInstance().saveUserToken(topUserBean);
            SDKTools.checkAuth(_mActivity, getSupportDelegate());
        }
        if (type.equals("RESULT_RANDOMACCOUNT")) {
            // A parse failure or missing data only prints the stack trace, and the user stays on
            // this screen.
            GuestBean guestBean = null;
            try {
                guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this cancel, later ticks would keep updating the button after the view hierarchy
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void changeNext() {
        // The same 11-character rule as the click handlers decides the look. An invalid number
        // greys the get-code button and clears the field's icon, while a valid one restores the
        // button and shows a check icon on the left.
        if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() != 11) {
            yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_gray_right", "drawable"));
            yzx_top_account_to_name.setCompoundDrawables(null, null, null, null);
        } else {
            yzx_top_account_phone_to_code_get.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_button_right", "drawable"));
            yzx_top_account_to_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(SDKRes.getResId(_mActivity, "icon_yzx_top_hook1", "drawable")), null, null, null);
        }
    }
}
