/*
 * Account registration screen: the user enters an account name, enters a password twice and ticks
 * the agreement box. The submit handler validates these in a fixed order, then sends account,
 * password and regtype 1 to the presenter's topAccountRegister. The presenter answers through
 * onRequestResult, which offers to screenshot the filled-in form to the gallery. Each branch of
 * that offer (saved, save failed, permission denied or skipped) ends in inGame, which stores the
 * account name and token and runs the auth check. setUpView binds the views, setUpData builds the
 * agreement text and click handlers, and permission results are forwarded to the PermissionManager
 * kept in a field.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

public class FragmentAccountRegister extends CommonAllBaseFragment {


    private PasswordEditText yzx_top_account_register_pw;

    private EditText yzx_top_account_register_name;
    private PasswordEditText pwAgain;
    private Button yzx_top_account_register_submit;
    private TextView yzx_top_account_quick_back;
    private SpannableTextView yzx_register_info;
    private CheckBox yzx_check_info;
    /**
     * Created only when the user chooses to take the screenshot; onRequestPermissionsResult
     * forwards to it only once it exists.
     */
    PermissionManager permissionManager;
    private String titles = "";
    /**
     * One-shot flags: each starts true and is cleared on the first edit of its field, so the
     * password-visibility toggle fires once per field.
     */
    private boolean editPwShow = true;
    private boolean editAgainPwShow = true;

    /**
     * Returns a fragment with an empty but non-null arguments Bundle, which lets setUpView's
     * null-arguments check pass. The account, pw and token parameters are not stored in it.
     */
    public static FragmentAccountRegister newInstance(String account, String pw, String token) {

        Bundle args = new Bundle();
        FragmentAccountRegister fragment = new FragmentAccountRegister();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_account_fragment_register", "layout");
    }


    @Override
    public void setUpView(View view) {
        // Fragments created through newInstance always have arguments, so pop() here only affects
        // instances built some other way.
        if (getArguments() == null) {
            pop();
        }

        yzx_top_account_register_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name"));
        pwAgain = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw_again"));
        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        yzx_top_account_register_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw"));
        yzx_top_account_register_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_submit"));
        yzx_top_account_quick_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_back"));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The agreement box starts unticked, so submitting needs an explicit tick from the user.
        yzx_check_info.setChecked(false);
        yzx_top_account_register_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实时显示密码
                if (editPwShow) {
                    // The flag is cleared before toggling, which limits the toggle to the first
                    // change. Typing "ab" toggles on "a" only, and clearing the field and retyping
                    // does not toggle again.
                    editPwShow = false;
                    yzx_top_account_register_pw.togglePasswordIconVisibility();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实时显示密码
                if (editAgainPwShow) {
                    // Same one-shot toggle for the confirmation field, using its own flag.
                    editAgainPwShow = false;
                    pwAgain.togglePasswordIconVisibility();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void setUpData() {
        // The four slices are joined in order into one line of text, which is drawn only when
        // display() is called after the last slice.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#f0908d"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View v, Slice slice) {
                        // The web dialog's dismiss callback does nothing, so closing the agreement
                        // page just returns to the form.
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(),
                                new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                    }
                }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#f0908d"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View v, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策",
                                TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });

                    }
                }).build());
        yzx_register_info.display();
        yzx_top_account_quick_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        yzx_top_account_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This gate checks only that the name is non-empty and at most 15 characters,
                // leaving the rest of the format to matchNewUserName. A 16-character name shows
                // the format toast without reaching the matcher.
                if (!TextUtils.isEmpty(yzx_top_account_register_name.getEditableText().toString())
                        && yzx_top_account_register_name.getEditableText().toString().length() <= 15) {
                    if (!SDKMatchUtils.matchNewUserName(yzx_top_account_register_name.getEditableText().toString())) {
                        InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                        return;
                    }
                } else {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }

                // An empty or over-long password is rejected without clearing the field, while one
                // that fails isPwd below is cleared.
                if (TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString())
                        || yzx_top_account_register_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");

                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    yzx_top_account_register_pw.setText("");
                    return;
                }
                // The confirmation is format-checked on its own before the equality check. A
                // malformed confirmation is therefore cleared with the format toast rather than
                // the mismatch toast.
                if (!SDKMatchUtils.isPwd(pwAgain.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    pwAgain.setText("");
                    return;
                }

                // On mismatch only the confirmation field is cleared; the first password is kept.
                if (!pwAgain.getEditableText().toString().equals(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    pwAgain.setText("");
                    return;
                }
                // The agreement tick is checked last, after all field checks have passed.
                if (!yzx_check_info.isChecked()) {
                    InfoAltManager.showToast("请先同意用户协议及隐私政策");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("account", yzx_top_account_register_name.getEditableText().toString());
                // regtype is sent as the Integer 1, alongside the raw account and password
                // strings.
                mMap.put("regtype", 1);
                mMap.put("password", yzx_top_account_register_pw.getEditableText().toString());
                getPresenter().topAccountRegister(mMap);
            }
        });

    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String type, final String result) {
        // This result type returns before the analytics call and the dialog, so none of the
        // post-registration steps run for it.
        if (type.equals("RESULT_RANDOMACCOUNT_AGAIN")) {
            return;
        }
        // Every other result type is treated as a successful registration and counted here.
        YZXTopAnalytics.getInstance().register();
        // isCancel is true, so both buttons show: 开始截图 runs the screenshot flow and 进入游戏 goes
        // straight to inGame. This overload closes the dialog before either one runs.
        YZXAltManagerDialog.showDialog(getActivity(), true, "温馨提示", "是否同意截图当前账户密码到本地,以防账户丢失", "开始截图", "进入游戏", new Runnable() {
            @Override
            public void run() {
                PermissionManager.VerifyPermissionsCallback verifyPermissionsCallback = new PermissionManager.VerifyPermissionsCallback() {
                    @Override
                    public void onPermissionAllGranted() {
                        // The decor view is captured, so the image holds the whole activity
                        // window, including the registration form.
                        final SDKSnapshot sdkSnapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                        SDKSharePictureAction.saveBitmap2file(_mActivity, sdkSnapshot.apply(), new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "账号密码已成功截图保存到相册", Toast.LENGTH_SHORT).show();
                                inGame(result);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                                inGame(result);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDeny(String[] permissions) {
                        Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                        inGame(result);
                    }
                };

                // The manager is stored in the field before verifyPermissions, so the permission
                // result forwarded below can reach it.
                permissionManager = new PermissionManager(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                permissionManager.verifyPermissions(FragmentAccountRegister.this, verifyPermissionsCallback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                inGame(result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the PermissionManager can finish the request it started through
        // verifyPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != permissionManager) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reached from every branch of the screenshot prompt, always with the same server response.
     */
    private void inGame(String result) {
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
        // The account name is read from the field at this moment, so it still matches what was
        // submitted unless the user has edited it since.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_register_name.getEditableText().toString());
        TopManager.getInstance().saveUserToken(topUserBean);
        // The token is saved first; the auth check then runs with the fragment's support delegate.
        SDKTools.checkAuth(_mActivity, getSupportDelegate());
    }


}
