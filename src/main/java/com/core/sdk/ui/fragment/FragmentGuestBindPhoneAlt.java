/*
 * Offers a guest user the choice to bind a phone or go straight into the game. All the work
 * happens in setUpView. It shows the stored guest name when there is one and hides the label
 * otherwise. It wires one button to open FragmentGuestBindPhone, and both the in-game button and
 * the close icon to SDKTools.inGame. setUpData and onRequestResult are empty because this screen
 * sends no requests.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

public class FragmentGuestBindPhoneAlt extends CommonAllBaseFragment {
    private TextView yzx_top_guest_phone_account_name;
    private Button yzx_top_guest_to;
    private Button yzx_top_guest_phone_in_game;
    private ImageView yzx_top_guest_phone_in_close;

    public static FragmentGuestBindPhoneAlt newInstance() {

        Bundle args = new Bundle();
        FragmentGuestBindPhoneAlt fragment = new FragmentGuestBindPhoneAlt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUpData() {
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back acts like the close icon, entering the game. Returning false leaves the event
        // unconsumed for the default handling.
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_phone_account_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_account_name"));
        yzx_top_guest_phone_in_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_in_close"));
        // getUserInfo is called again for each use. The name is shown only when the info exists
        // and its name is non-empty; otherwise the label is removed from the layout with GONE.
        if (SDKGuestAccount.getUserInfo(_mActivity) != null && !TextUtils.isEmpty(SDKGuestAccount.getUserInfo(_mActivity).getName())) {
            yzx_top_guest_phone_account_name.setText(SDKGuestAccount.getUserInfo(_mActivity).getName());
        } else {
            yzx_top_guest_phone_account_name.setVisibility(View.GONE);
        }
        yzx_top_guest_to = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_to"));
        yzx_top_guest_phone_in_game = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_in_game"));
        yzx_top_guest_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-phone screen is pushed on top of this one with start, so backing out of
                // it returns here.
                start(FragmentGuestBindPhone.newInstance());
            }
        });
        yzx_top_guest_phone_in_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
        // The close icon does the same as the in-game button, so there is no way to stay on this
        // prompt.
        yzx_top_guest_phone_in_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });


    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(this._mActivity, "yzx_top_fragment_bind_phone_alt", "layout");
    }

    @Override
    public void showStatus(Object tag) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }


}
