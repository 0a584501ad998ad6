/*
 * Collects a name and an ID number, checks them locally, and sends them with the current login
 * token to the presenter's authentication request. Any reply marks the stored token as
 * authenticated and closes the activity.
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

public class FragmentRealName extends CommonAllBaseFragment {
    private Button yzx_top_guest_ver_submit;
    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    private ImageView yzx_top_guest_ver_close;

    public static FragmentRealName newInstance() {
        Bundle args = new Bundle();
        FragmentRealName fragment = new FragmentRealName();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));
        // The close icon is hidden, so submitting is the only action this page offers.
        yzx_top_guest_ver_close.setVisibility(View.GONE);
        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so whitespace-only entries count as empty. The checks
                // run in order: name, then ID, then format. Each failure shows a toast and returns
                // before any request is sent.
                String name = yzx_top_guest_name.getText().toString().trim();
                String idnum = yzx_top_guest_number.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    InfoAltManager.showToast("请输入名字");
                    return;
                }
                if (TextUtils.isEmpty(idnum)) {
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                }
                if (!SDKMatchUtils.isLegalId(idnum)) {
                    InfoAltManager.showToast("身份号码不正确");
                    return;
                }
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("realname", name);
                mMap.put("cardid", idnum);
                // TopManager must already hold a token, since its value is read directly here.
                mMap.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topAuthentication(mMap);
            }
        });
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // The type and result are not inspected; every reply that reaches this method sets isauth
        // to "1" and closes the activity.
        TopManager.getInstance().getToken().setIsauth("1");
        _mActivity.finish();
    }
}
