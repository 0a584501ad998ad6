/*
 * Runs the account registration screen: the name and password arrive prefilled from the arguments,
 * the name field is locked, and the user can only edit the password and accept the agreements.
 * Submit validates both fields and the agreement checkbox, then sends a parameter map to the
 * presenter's topAccountRegister. Replies come back through onRequestResult, keyed by a type
 * string: random-account replies refill the fields, and any other reply is handled as a completed
 * registration. On completion the credentials are stored and, with storage permission, the screen
 * is captured. A dialog is then shown, titled by the shared titles field.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopGuestUser;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentRegisterTop extends CommonAllBaseFragment {

    private EditText yzx_top_account_register_name;
    private LinearLayout yzx_top_account_register_ed;
    private TextView yzx_top_account_quick_alt;
    private SpannableTextView yzx_register_info;
    private EditText yzx_top_account_register_pw;
    private Button yzx_top_account_register_submit;
    private TextView yzx_top_account_quick_back;
    private CheckBox yzx_check_info;
    /**
     * Dialog title chosen in onRequestResult; it can be overwritten by the screenshot-failure
     * callback before the dialog reads it.
     */
    private String titles = "";

    /**
     * Packs account, password and token under the SDKEntity keys; setUpView reads the first two
     * back to prefill the fields.
     */
    public static FragmentRegisterTop newInstance(String account, String pw, String token) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, account);
        args.putString(SDKEntity.KEY_EXT, pw);
        args.putString(SDKEntity.KEY_TOKEN, token);

        FragmentRegisterTop fragment = new FragmentRegisterTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_register", "layout");
    }

    @Override
    public void setUpView(View mView) {
        if (getArguments() == null) pop();

        yzx_top_account_register_name = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name"));
        yzx_top_account_register_ed = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_ed"));
        yzx_top_account_quick_alt = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_alt"));
        yzx_register_info = mView.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        yzx_top_account_register_pw = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw"));
        yzx_top_account_register_submit = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_submit"));
        yzx_top_account_quick_back = mView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_back"));
        yzx_check_info = mView.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));

        // KEY_DATA fills the name and KEY_EXT fills the password, matching the order newInstance
        // stores them.
        yzx_top_account_register_name.setText(getArguments().getString(SDKEntity.KEY_DATA));
        yzx_top_account_register_pw.setText(getArguments().getString(SDKEntity.KEY_EXT));

        // The checkbox always starts unchecked, so the submit handler rejects the first tap unless
        // the user ticks it.
        yzx_check_info.setChecked(false);
        // The name cannot be edited, so the name submitted is the prefilled or random one set in
        // code.
        yzx_top_account_register_name.setEnabled(false);
    }

    @Override
    public void setUpData() {

        // The agreement line is built from four slices in order: plain lead-in, user-agreement
        // link, conjunction, privacy link. Each link opens a web dialog with its URL from
        // TopManager.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意")
                .build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议")
                .textColor(Color.parseColor("#f0908d"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "用户协议",
                                TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                    }
                })
                .build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策")
                .textColor(Color.parseColor("#f0908d"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策",
                                TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                    }
                })
                .build());
        // Renders the slices added above, so it must come after every addSlice call.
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
                // Checks run in order and the first failure shows a toast and returns. Here only
                // emptiness and the 15-character cap are tested, so a 16-character name stops here
                // before the pattern check.
                if (TextUtils.isEmpty(yzx_top_account_register_name.getEditableText().toString())
                        || yzx_top_account_register_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                // Lower length bound and character rules are left to matchUserName; a 5-character
                // name passes the check above and is judged here.
                if (!SDKMatchUtils.matchUserName(yzx_top_account_register_name.getEditableText().toString())) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                // Same two-stage check for the password: empty or longer than 15 is rejected here,
                // and everything else goes to isPwd.
                if (TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString())
                        || yzx_top_account_register_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }

                // Tested last, so format errors are reported before a missing agreement.
                if (!yzx_check_info.isChecked()) {
                    InfoAltManager.showToast("请先同意用户协议及隐私政策");
                    return;
                }

                // Request parameters: the two field values plus regtype fixed at 3. The
                // presenter's result comes back through onRequestResult.
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("account", yzx_top_account_register_name.getEditableText().toString());
                mMap.put("regtype", 3);
                mMap.put("password", yzx_top_account_register_pw.getEditableText().toString());
                getPresenter().topAccountRegister(mMap);

            }
        });


    }

    @Override
    public void showStatus(Object mObject) {

    }

    @Override
    public void onRequestResult(String type, String result) {

        // Dispatches on the reply type. Any type other than the two random-account ones falls to
        // the registration branch.
        if (type.equals("RESULT_RANDOMACCOUNT")) {
            // The parsed bean's data supplies both the username and the password, replacing the
            // field contents.
            GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
            yzx_top_account_register_name.setText(guestBean.getData().getUsername());
            yzx_top_account_register_pw.setText(guestBean.getData().getPassword());
        } else if (type.equals("RESULT_RANDOMACCOUNT_AGAIN")) {
            // Asks the presenter for another random account instead of touching the fields.
            getPresenter().randomAccount();
        } else {
            // The stored credentials come from the server reply, not from the text fields. The
            // field name is used only for the remembered-name map below.
            TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);

            TopGuestUser topGuestUser = new TopGuestUser();
            topGuestUser.setName(topLoginBean.getData().getUsername());
            topGuestUser.setPw(topLoginBean.getData().getPassword());
            try {
                // setUserInfo declares IOException. If it throws, the catch skips analytics, the
                // token save and the dialog entirely.
                SDKGuestAccount.setUserInfo(_mActivity, topGuestUser);
                // The remembered-names map is extended with the current name and handed to
                // setLoginInfo.
                Map<String, String> map = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
                // only the account name is remembered; the password is not stored
                map.put(yzx_top_account_register_name.getEditableText().toString(), "");
                YZXTopAnalytics.getInstance().register();
                TopManager.getInstance().setLoginInfo(_mActivity, map);
                // Only WRITE_EXTERNAL_STORAGE is checked and nothing is requested here. If it is
                // denied, no screenshot is taken and the title is set to the failure text.
                boolean isGranted = ContextCompat.checkSelfPermission(_mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    // Hide everything but the credentials, then screenshot the screen into the gallery
                    yzx_register_info.setVisibility(View.GONE);
                    yzx_check_info.setVisibility(View.GONE);
                    yzx_top_account_quick_alt.setVisibility(View.GONE);
                    yzx_top_account_quick_back.setVisibility(View.GONE);
                    yzx_top_account_register_submit.setText("请妥善保存自己的游客账户密码");
                    // The decor view is captured after the hides and the button relabel above, so
                    // the image holds the credential fields and the reminder text.
                    SDKSnapshot mSnapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                    // Success text is set first and the failure callback may overwrite it. The
                    // dialog reads titles once when it is built, so the failure title shows only
                    // if that callback has already run.
                    titles = "账号密码已成功截图保存到相册";
                    SDKSharePictureAction.saveBitmap2file(_mActivity, mSnapshot.apply(), new Runnable() {
                        @Override
                        public void run() {
                            titles = "账户密码截图保存失败";
                        }
                    });
                } else {
                    titles = "账户密码截图保存失败";
                }
                // Stores the whole parsed reply as the user token before the dialog appears.
                TopManager.getInstance().saveUserToken(topLoginBean);
                // Confirming the dialog hands control to SDKTools.checkAuth with this fragment's
                // support delegate.
                InfoAltManager.showDialog(_mActivity,
                        titles,
                        "注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失"
                        , "我知道了", new Runnable() {
                            @Override
                            public void run() {
                                SDKTools.checkAuth(_mActivity, getSupportDelegate());
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
