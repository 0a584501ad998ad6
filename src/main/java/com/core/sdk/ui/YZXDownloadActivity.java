/*
 * Shows the box download screen as its only content. It optionally starts a READ_PHONE_STATE check
 * and then always loads the download-box fragment with the value "open" into the
 * "delegate_container" view, whatever the intent carries. Back presses are swallowed, and
 * permission results go only to the permission manager, not on to fragments.
 */
package com.core.sdk.ui;

import android.os.Bundle;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.SDKRes;

/**
 * 弹框下载盒子界面
 */
public class YZXDownloadActivity extends CommonAllBaseActivity {


    private String mAction;
    PermissionManager permissionManager;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mAction = getIntent().getStringExtra("ACTION");
        PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                // 权限同意
            }

            @Override
            public void onPermissionDeny(String[] permissions) {

            }
        };
        permissionManager = new PermissionManager(new String[]{
                "android.permission.READ_PHONE_STATE"
        });
        // The check runs only when TopManager asks for it, and its empty callbacks mean the
        // fragment below loads whatever the answer is.
        if (TopManager.getInstance().isRequestPermission()) {
            permissionManager.verifyPermissions(this, callback);
        }

        // The fixed "open" argument takes the place of the KEY_DATA extra that YZXCoreActivity
        // passes for ACTION_DOWNLOAD_BOX.
        getSupportDelegate().loadRootFragment(
                SDKRes.getResId(this, "delegate_container", "id"),
                FragmentDownloadBox.newInstance("open"));
    }

    @Override
    public void onRequestResult(String type, String result) {

    }

    /**
     * 可重写为空即可永久屏蔽back
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
