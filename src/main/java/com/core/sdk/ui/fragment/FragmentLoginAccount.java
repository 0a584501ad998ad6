/*
 * Account-and-password login screen. setUpView binds the widgets and uses the SDK config and
 * authorize status to show or hide the consent row, register button and guest entry. It also
 * pre-fills the name field from remembered accounts kept in shared preferences. setUpData builds
 * the consent text and wires the submit, register, forget and back actions, so it needs setUpView
 * to have assigned the fields first. Submit validates input and hands an account/password map to
 * the presenter, whose answers return through onRequestResult keyed by a type string; a login
 * result updates the remembered-account order and session data, and a guest result opens
 * registration.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentLoginAccount extends CommonAllBaseFragment {

    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    private TextView yzx_top_account_to_guest;
    private Button yzx_top_account_to_submit;
    private Button yzx_top_account_register;
    private TextView yzx_top_account_to_forget;
    private EditText yzx_top_account_to_name;
    private ImageView yzx_top_account_to_name_arrowdown;
    private PasswordEditText yzx_top_account_to_pw;
    /**
     * Remembered accounts read from preferences, name to password, in the map's insertion order;
     * onRequestResult writes the most recent login first.
     */
    private LinkedHashMap<String, String> userInfos;
    private TextView yzx_top_account_back;
    /**
     * Parallel lists filled from userInfos: index i of listName and index i of listPw describe the
     * same account, and the popup relies on that pairing.
     */
    private List<String> listName = new ArrayList<>();
    private List<String> listPw = new ArrayList<>();


    /**
     * Arguments are set to an empty Bundle, so the fragment carries no parameters.
     */
    public static FragmentLoginAccount newInstance() {
        Bundle args = new Bundle();
        FragmentLoginAccount fragment = new FragmentLoginAccount();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_login_account", "layout");
    }

    @Override
    public void setUpView(View view) {
        //登录协议
        yzx_check_info = (CheckBox) view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The box starts unticked every time the view is built, so when consent is enforced the
        // user must tick it again on each visit.
        yzx_check_info.setChecked(false);
        yzx_register_info = (SpannableTextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        // A config value of 0 hides the whole consent row; the submit handler separately enforces
        // the tick only when the value is 1.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0) {
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }
        //初始化控件
        yzx_top_account_to_pw = (PasswordEditText) view.findViewById(SDKRes.getId(_mActivity,
                "yzx_top_account_to_pw"));
        yzx_top_account_to_guest = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_guest"));
        yzx_top_account_to_name = (EditText) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));
        yzx_top_account_to_submit = (Button) view.findViewById(SDKRes.getId(_mActivity,
                "yzx_top_account_to_submit"));
        yzx_top_account_register = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register"));
        yzx_top_account_to_forget = (TextView) view.findViewById(SDKRes.getId(_mActivity,
                "yzx_top_account_to_forget"));
        yzx_top_account_back = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_back"));
        yzx_top_account_to_name_arrowdown = (ImageView) view.findViewById(SDKRes.getId(_mActivity,
                "yzx_top_account_to_name_arrowdown"));

        userInfos = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);

        //权限设置
        if (SDKStatusManager.get().authorizeShowStatus() == 4 || SDKStatusManager.get().authorizeShowStatus() == 2) {
            yzx_top_account_register.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_register.setVisibility(View.GONE);
        }

        if (SDKStatusManager.get().authorizeShowStatus() != 4) {
            yzx_top_account_to_guest.setVisibility(View.VISIBLE);
        } else {
            yzx_top_account_to_guest.setVisibility(View.GONE);
        }

        yzx_top_account_to_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 or 3 opens the box login flow; any other status asks the presenter for
                // a random guest account, whose answer comes back as RESULT_RANDOMACCOUNT in
                // onRequestResult.
                if (SDKStatusManager.get().authorizeShowStatus() == 2 || SDKStatusManager.get()
                        .authorizeShowStatus() == 3) {
                    start(FragmentBoxLogin.newInstance(null));
                } else {
                    getPresenter().randomAccount();
                }
            }
        });
        //解析存取的用户名密码
        for (Map.Entry<String, String> entry : userInfos.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            listName.add(mapKey);
            listPw.add(mapValue);
        }

        //显示最后更新的一个数据
        if (listName.size() == 0) {
            yzx_top_account_to_name_arrowdown.setVisibility(View.GONE);
        } else {
            yzx_top_account_to_name.setText(listName.get(0));
            yzx_top_account_to_pw.setText(listPw.get(0));
            yzx_top_account_to_name_arrowdown.setVisibility(View.VISIBLE);
        }

        yzx_top_account_to_name_arrowdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPopupWindow();
            }
        });
    }

    /**
     * Builds a new modal popup on each arrow tap, anchored under the name field and backed
     * directly by listName. Picking row i copies the name and password at the same index into the
     * two fields and closes the popup.
     */
    private void showListPopupWindow() {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(_mActivity);
        ArrayAdapter adapter = new ArrayAdapter(_mActivity, SDKRes.getLayoutId(_mActivity,
                "yzx_top_user_name"), listName);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(yzx_top_account_to_name);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setBackgroundDrawable(_mActivity.getResources().getDrawable(SDKRes
                .getResId(_mActivity, "yzx_sdk_back", "drawable")));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                yzx_top_account_to_name.setText(listName.get(i));
                yzx_top_account_to_pw.setText(listPw.get(i));
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }


    @Override
    public void setUpData() {
        //用户协议
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#f0908d"))
                .underline().setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        // Each link opens a web dialog for its URL from TopManager; the completion
                        // callback does nothing, so closing the dialog has no side effect here.
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance()
                                        .getTopRegisterProtocolUrl(),
                                new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                    }
                }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#f0908d"))
                .underline().setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View view, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance()
                                        .getTopPrivacyProtocolUrl(),
                                new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                    }
                }).build());
        yzx_register_info.display();

        //返回
        yzx_top_account_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves to the phone-number login screen.
                start(FragmentLoginPhone.newInstance());
            }
        });

        //账户登录
        yzx_top_account_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs as a cascade in which each failure shows a toast and stops.
                // First the name must be non-empty and at most 15 characters, then it must pass
                // matchUserName; next the password must be non-empty and at most 15 characters,
                // then pass isPwd; last comes consent. Example: a 16-character name fails here
                // before the pattern check runs. Any minimum length is left to SDKMatchUtils.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name
                        .getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入正确的账户/手机号");
                } else {
                    if (SDKMatchUtils.matchUserName(yzx_top_account_to_name.getEditableText().toString())) {
                        if (TextUtils.isEmpty(yzx_top_account_to_pw.getEditableText().toString()) || yzx_top_account_to_pw
                                .getEditableText().toString().length() > 15) {
                            InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                        } else {
                            if (SDKMatchUtils.isPwd(yzx_top_account_to_pw.getEditableText().toString())) {
                                // The consent tick is required only when the config value is 1;
                                // for any other value the login request goes straight out.
                                if (TopManager.getInstance().getSDKConfig().getData()
                                        .getClient_show_protocol_every() == 1) {
                                    if (yzx_check_info.isChecked()) {
                                        // The presenter receives the input under the keys
                                        // "account" and "password" and replies with
                                        // RESULT_ACCOUNT.
                                        Map<String, Object> mMap = new HashMap<>();
                                        mMap.put("account", yzx_top_account_to_name.getEditableText().toString());
                                        mMap.put("password", yzx_top_account_to_pw.getEditableText().toString());
                                        getPresenter().topAccountLogin(mMap);
                                    } else {
                                        InfoAltManager.showToast("请先同意用户隐私");
                                    }
                                } else {
                                    Map<String, Object> mMap = new HashMap<>();
                                    mMap.put("account", yzx_top_account_to_name.getEditableText().toString());
                                    mMap.put("password", yzx_top_account_to_pw.getEditableText().toString());
                                    getPresenter().topAccountLogin(mMap);
                                }
                            } else {
                                InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                            }
                        }
                    } else {
                        InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    }
                }
            }
        });

        //用户注册
        yzx_top_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new FragmentAccountRegister());
            }
        });

        //忘记密码
        yzx_top_account_to_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password reset screen with the argument "1".
                start(FragmentForgetTop.newInstance("1"));
            }
        });
    }

    @Override
    public void showStatus(Object message) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // Rebuilds the remembered accounts with the typed name first and an empty password. The
        // same name is removed from the stored map before the old entries are appended, so names
        // never repeat. Example: stored {a, b}; logging in as b gives {b, a}, and logging in as c
        // gives {c, a, b}. The name is read from the field when the result arrives, so this relies
        // on the field still holding the submitted account.
        if (type.equals("RESULT_ACCOUNT")) {
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
            LinkedHashMap map = new LinkedHashMap();
            // only the account name is remembered; the password is not stored
            map.put(yzx_top_account_to_name.getEditableText().toString(), "");
            LinkedHashMap mapOld = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
            if (mapOld.containsKey(yzx_top_account_to_name.getEditableText().toString())) {
                mapOld.remove(yzx_top_account_to_name.getEditableText().toString());
            }
            map.putAll(mapOld);

            //存玩家缓存信息
            TopManager.getInstance().setLoginInfo(_mActivity, map);
            TopManager.getInstance().setLoginInfoString(_mActivity, result);
            TopManager.getInstance().saveUserToken(topUserBean);
            SDKTools.checkAuth(_mActivity, getSupportDelegate());
        }

        //游客获取
        if (type.equals("RESULT_RANDOMACCOUNT")) {
            // Any exception from parsing the guest response or reading its data is caught and
            // printed, and the screen stays where it is; on success the generated username and
            // password go on to the registration screen.
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData()
                        .getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
