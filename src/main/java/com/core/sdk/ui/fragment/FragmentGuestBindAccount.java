/*
 * Lets a guest user attach an account name and password to the current login. setUpView looks up
 * the views by resource name, and setUpData then wires the close and submit buttons. setUpData
 * reads fields that only setUpView assigns, so it must run second. Submit checks the name, the
 * password and the confirmation, then passes newpassword, account and the current token to the
 * presenter's topBindAccount. onRequestResult parses the reply into a TopUserBean, stores it
 * through TopManager, passes null to SDKGuestAccount.setUserInfo and closes the host activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentGuestBindAccount extends CommonAllBaseFragment {
    private Button yzx_top_account_bind_submit;
    private EditText yzx_top_account_bind_name;
    private EditText yzx_top_account_bind_pw;
    private EditText yzx_top_account_bind_again;
    private ImageView yzx_top_guest_account_bind_code_close;

    /**
     * Nothing is put into the Bundle, and this fragment never reads its arguments.
     */
    public static FragmentGuestBindAccount newInstance() {

        Bundle args = new Bundle();
        FragmentGuestBindAccount fragment = new FragmentGuestBindAccount();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is named by a string, not an R constant, so this string must stay in step
        // with the resource name in the host package.
        return SDKRes.getResId(this._mActivity, "yzx_top_fragment_bind_account", "layout");
    }

    @Override
    public void setUpView(View view) {

        yzx_top_account_bind_submit = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_account_bind_submit"));
        yzx_top_account_bind_name = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_account_bind_name"));
        yzx_top_account_bind_pw = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_account_bind_pw"));
        yzx_top_account_bind_again = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_account_bind_again"));
        yzx_top_guest_account_bind_code_close = view.findViewById(SDKRes.getId(this._mActivity, "yzx_top_guest_account_bind_code_close"));

    }

    @Override
    public void setUpData() {
        yzx_top_guest_account_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity rather than popping only this fragment.
                _mActivity.finish();
            }
        });


        yzx_top_account_bind_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This test only rejects empty names and names longer than 15 characters, so a
                // 16-character name stops here; the lower bound and the allowed characters are
                // left to matchUserName below.
                if (TextUtils.isEmpty(yzx_top_account_bind_name.getEditableText().toString()) || yzx_top_account_bind_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                if (!SDKMatchUtils.matchUserName(yzx_top_account_bind_name.getEditableText().toString())) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                // The password gets the same two-stage test: empty or longer than 15 first, then
                // isPwd for the format.
                if (TextUtils.isEmpty(yzx_top_account_bind_pw.getEditableText().toString()) || yzx_top_account_bind_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_bind_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                // The confirmation field is held to the same rules as the password, so a badly
                // formed confirmation is reported before any mismatch.
                if (TextUtils.isEmpty(yzx_top_account_bind_again.getEditableText().toString()) || yzx_top_account_bind_again.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_bind_again.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                // On a mismatch only the confirmation field is cleared, so the user keeps the
                // first password and retypes the second.
                if (!yzx_top_account_bind_again.getEditableText().toString().equals(yzx_top_account_bind_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    yzx_top_account_bind_again.setText("");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                // The value comes from the confirmation field, which by the check above equals the
                // password field.
                mMap.put("newpassword", yzx_top_account_bind_again.getEditableText().toString());
                mMap.put("account", yzx_top_account_bind_name.getEditableText().toString());
                // The current session token goes with the request, so the name and password are
                // bound to the guest who is logged in now.
                mMap.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topBindAccount(mMap);
            }
        });
    }

    @Override
    public void showStatus(Object tag) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // The type argument is never read, so every result that reaches this method is parsed as a
        // bind reply.
        TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
        // The parsed user replaces the stored token under type 4, the same call shape other login
        // paths use with their own type numbers.
        TopManager.getInstance().setToken(4, topLoginBean);
        try {
            // A failure here is only printed; the activity still finishes below.
            SDKGuestAccount.setUserInfo(_mActivity, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        _mActivity.finish();
    }


}
