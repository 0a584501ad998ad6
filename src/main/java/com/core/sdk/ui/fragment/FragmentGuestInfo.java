/*
 * Shows a newly issued guest name and password so the user can save them before playing.
 * newInstance stores both strings in the arguments under KEY_DATA and KEY_EXT. setUpView reads
 * them back and looks up the views, and setUpData fills in the text, builds a styled title and
 * makes the OK button call SDKTools.inGame. Back presses go through SDKTools.checkAuth instead of
 * closing the screen.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

public class FragmentGuestInfo extends CommonAllBaseFragment {


    TextView yzx_top_guest_account_pwd;
    private Button yzx_top_guest_ok;
    private String name;
    private String pw;
    TextView yzx_top_guest_account_name;
    TextView yzx_top_guest_save;
    private SpannableTextView yzx_top_game_name;

    /**
     * The name goes in under KEY_DATA and the password under KEY_EXT; setUpView reads them back
     * with the same keys.
     */
    public static FragmentGuestInfo newInstance(String name, String pw) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, name);
        args.putString(SDKEntity.KEY_EXT, pw);
        FragmentGuestInfo fragment = new FragmentGuestInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back event, so this screen is not popped by default;
        // checkAuth decides what follows.
        SDKTools.checkAuth(_mActivity, getSupportDelegate());
        return true;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_guest_alt");
    }

    @Override
    public void setUpView(View customView) {
        // Without arguments there is nothing to show, so control goes straight to inGame and the
        // view lookups are skipped.
        if (getArguments() == null) {
            SDKTools.inGame(_mActivity);
            return;
        }
        name = getArguments().getString(SDKEntity.KEY_DATA);
        pw = getArguments().getString(SDKEntity.KEY_EXT);
        yzx_top_guest_account_pwd = customView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_account_pwd"));
        yzx_top_guest_account_name = customView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_account_name"));
        yzx_top_game_name = customView.findViewById(SDKRes.getId(_mActivity, "yzx_top_game_name"));
        yzx_top_guest_save = customView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_save"));
        yzx_top_guest_ok = customView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ok"));


    }

    @Override
    public void setUpData() {
        yzx_top_guest_save.setText("请妥善保存自己的游客账户密码");
        yzx_top_guest_account_pwd.setText(pw);
        yzx_top_guest_account_name.setText(name);
        // Plain text is set first. The three slices then rebuild the title, with the app name
        // drawn in #F6C700 and underlined, and display() renders the added slices.
        yzx_top_game_name.setText("- " + SDKTools.getApplicationName(_mActivity) + " 临时账号信息 -");
        yzx_top_game_name.addSlice(new Slice.Builder("- ").build());
        yzx_top_game_name.addSlice(new Slice.Builder(SDKTools.getApplicationName(_mActivity))
                .textColor(Color.parseColor("#F6C700"))
                .underline().build());
        yzx_top_game_name.addSlice(new Slice.Builder("临时账号信息 -").build());
        yzx_top_game_name.display();

        // OK is the only button here that leaves for the game; back goes through checkAuth
        // instead.
        yzx_top_guest_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });

    }

    @Override
    public void showStatus(Object tag) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }
}
