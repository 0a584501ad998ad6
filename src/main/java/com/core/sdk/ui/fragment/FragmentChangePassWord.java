/*
 * Password change form with three fields: the current password, the new password and its repeat.
 * The submit handler checks the fields in a fixed order and stops at the first failure with a
 * toast. If every check passes, it shows a confirmation dialog whose Runnable sends the request
 * through the presenter. Any reply clears the stored token in TopManager and finishes the
 * activity, and the close icon also finishes the activity directly.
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
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

public class FragmentChangePassWord extends CommonAllBaseFragment {
    /**
     * Holds the current password; its text is sent as "password" in the request.
     */
    private EditText yzx_top_account_change_name;
    private EditText yzx_top_account_change_pw;
    private EditText yzx_top_account_change_again;
    private Button yzx_top_account_change_submit;
    private ImageView yzx_top_account_register_phone_close;

    public static FragmentChangePassWord newInstance() {
        Bundle args = new Bundle();
        FragmentChangePassWord fragment = new FragmentChangePassWord();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_change_pw");
    }

    @Override public void setUpView(View view) {
        yzx_top_account_change_name = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_name"));
        yzx_top_account_change_pw = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_pw"));
        yzx_top_account_change_again = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_again"));
        yzx_top_account_change_submit = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_submit"));
        yzx_top_account_register_phone_close = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_phone_close"));
    }


    @Override public void setUpData() {
        yzx_top_account_register_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                _mActivity.finish();
            }
        });
        yzx_top_account_change_submit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each field must pass two checks in turn: non-empty with at most 15 characters,
                // then SDKMatchUtils.isPwd. Every failure shows the same toast, so the message
                // does not say which field failed.
                if (TextUtils.isEmpty(yzx_top_account_change_name.getEditableText().toString()) || yzx_top_account_change_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                } else {
                    if (!SDKMatchUtils.isPwd(yzx_top_account_change_name.getEditableText().toString())) {
                        InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    } else {
                        if (TextUtils.isEmpty(yzx_top_account_change_pw.getEditableText().toString()) || yzx_top_account_change_pw.getEditableText().toString().length() > 15) {
                            InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                        } else {
                            if (!SDKMatchUtils.isPwd(yzx_top_account_change_pw.getEditableText().toString())) {
                                InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                            } else {
                                if (TextUtils.isEmpty(yzx_top_account_change_again.getEditableText().toString()) || yzx_top_account_change_again.getEditableText().toString().length() > 15) {
                                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                                } else {
                                    if (!SDKMatchUtils.isPwd(yzx_top_account_change_again.getEditableText().toString())) {
                                        InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                                    } else {
                                        // Compared only after all three fields pass. On a mismatch
                                        // only the repeat field is cleared, and the new password
                                        // field keeps its text.
                                        if (!yzx_top_account_change_pw.getEditableText().toString().equals(yzx_top_account_change_again.getEditableText().toString())) {
                                            InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                                            yzx_top_account_change_again.setText("");
                                        } else {
                                            // The request is built inside the dialog's Runnable,
                                            // so the field text is read when the Runnable runs,
                                            // not when submit was pressed.
                                            InfoAltManager.showDialog(_mActivity, "温馨提示", "修该密码成功之后,下次登录,您需要输入新的密码进行登录", "我知道了", new Runnable() {
                                                @Override public void run() {
                                                    Map<String, Object> mMap = new HashMap<>();
                                                    mMap.put("password", yzx_top_account_change_name.getEditableText().toString());
                                                    // "newpassword" takes the repeat field's text, which
                                                    // matched the new password field when submit was
                                                    // pressed.
                                                    mMap.put("newpassword", yzx_top_account_change_again.getEditableText().toString());
                                                    mMap.put("token", TopManager.getInstance().getToken().getToken());
                                                    getPresenter().topAccountChangePw(mMap);
                                                }
                                            });

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });
    }


    @Override public void showStatus(Object apiModel) {

    }

    /**
     * The key and payload are ignored. Every result clears the stored token through
     * setTopToken(null) and finishes the activity, so the session token is dropped even if the key
     * reports something else.
     */
    @Override public void onRequestResult(String key, String apiModel) {
        TopManager.getInstance().setTopToken(null);
        _mActivity.finish();
    }
}
