/*
 * Handles the last step of a password reset: it takes the phone and code verified earlier plus a
 * mode string, checks two password entries, and sends phone, code and the new password to the
 * presenter's topResetPassword. onRequestResult then closes the screen. It either opens the login
 * activity (mode "1") or logs the SDK out.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentForgetNewPw extends CommonAllBaseFragment {
    private EditText yzx_top_account_new_pw;
    private EditText yzx_top_account_new_pw_again;
    private Button yzx_top_account_new_pw_to_submit;
    private String mPhone;
    private String mCode;
    private String mType;

    /**
     * The three values travel in the arguments Bundle, and setUpView reads them back under the
     * same SDKEntity keys.
     */
    public static FragmentForgetNewPw newInstance(String phone, String code, String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_PHONE, phone);
        args.putString(SDKEntity.KEY_CODE, code);
        args.putString(SDKEntity.KEY_TYPE, type);
        FragmentForgetNewPw fragment = new FragmentForgetNewPw();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return false;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_new_pw","layout");
    }

    @Override
    public void setUpView(View view) {
        if (getArguments() != null) {
            mPhone = getArguments().getString(SDKEntity.KEY_PHONE);
            mCode = getArguments().getString(SDKEntity.KEY_CODE);
            mType = getArguments().getString(SDKEntity.KEY_TYPE);
        } else {
            // Without arguments the fragment pops, but setUpView still goes on to bind the views,
            // and mPhone, mCode and mType stay null.
            pop();
        }
        yzx_top_account_new_pw = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_new_pw"));
        yzx_top_account_new_pw_again = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_new_pw_again"));
        yzx_top_account_new_pw_to_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_new_pw_to_submit"));
    }

    @Override
    public void setUpData() {
        yzx_top_account_new_pw_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field passes only if it is non-empty, at most 15 characters long and accepted
                // by SDKMatchUtils.isPwd. A 16-character entry skips isPwd and reaches the outer
                // else with the same hint toast. The checks run on the first field, then the
                // second, then test that the two are equal.
                if (!TextUtils.isEmpty(yzx_top_account_new_pw.getEditableText().toString()) && yzx_top_account_new_pw.getEditableText().toString().length() <= 15) {
                    if (!SDKMatchUtils.isPwd(yzx_top_account_new_pw.getEditableText().toString())) {
                        InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                        return;
                    }
                    if (!TextUtils.isEmpty(yzx_top_account_new_pw_again.getEditableText().toString()) && yzx_top_account_new_pw_again.getEditableText().toString().length() <= 15) {
                        if (!SDKMatchUtils.isPwd(yzx_top_account_new_pw_again.getEditableText().toString())) {
                            InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                            return;
                        }
                        if (!yzx_top_account_new_pw.getEditableText().toString().equals(yzx_top_account_new_pw_again.getEditableText().toString())) {
                            InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                            // On a mismatch only the confirmation field is cleared, so the first
                            // entry is kept for the retry.
                            yzx_top_account_new_pw_again.setText("");
                            return;
                        }
                        Map<String, Object> mMap = new HashMap<>();
                        mMap.put("phone", mPhone);
                        mMap.put("code", mCode);
                        // The password is read from the second field, which the equality check
                        // above has already matched to the first.
                        mMap.put("password", yzx_top_account_new_pw_again.getEditableText().toString());
                        getPresenter().topResetPassword(mMap);
                    } else {
                        InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    }
                } else {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }
            }
        });
    }

    @Override
    public void showStatus(Object data) {

    }

    @Override
    public void onRequestResult(String type, String content) {
        // Every call is treated as success and shows the toast before branching. mType "1" opens
        // the login screen through the "ACTION_LOGIN" action and then finishes; any other value
        // finishes and then logs out through YZXTopSDK.
        InfoAltManager.showToast("密码修改成功,请登录");
        if (mType.equals("1")) {
            SDKTools.openActivity(_mActivity,"ACTION_LOGIN");
            _mActivity.finish();
        } else {
            _mActivity.finish();
            YZXTopSDK.getInstance().logout();
        }

    }
}
