/*
 * Intro screen shown ahead of FragmentIdentityVerification. Its only button opens that screen and
 * forwards the same mode string that newInstance stored. The back key leaves for the game through
 * SDKTools.inGame. No requests are made, so showStatus and onRequestResult stay empty.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

public class FragmentIdentityVerificationAlt extends CommonAllBaseFragment{
    private Button yzx_top_guest_ver_next;
    private String isShowGuestBind;

    public static FragmentIdentityVerificationAlt newInstance(String isShowGuestBind) {
        Bundle args = new Bundle();
        FragmentIdentityVerificationAlt fragment = new FragmentIdentityVerificationAlt();
        args.putString(SDKEntity.KEY_TYPE, isShowGuestBind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUpData() {
        // Kept so the next button can forward the mode unchanged; the listener reads it only when
        // the button is clicked.
        isShowGuestBind = getArguments().getString(SDKEntity.KEY_TYPE);
    }

    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        // Returns false, so the back press is not reported as consumed after SDKTools.inGame runs.
        return false;
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_next = (Button) view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_next"));
        yzx_top_guest_ver_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentIdentityVerification.newInstance(isShowGuestBind));
            }
        });
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification_alt", "layout");
    }

    @Override
    public void showStatus(Object state) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }

}
