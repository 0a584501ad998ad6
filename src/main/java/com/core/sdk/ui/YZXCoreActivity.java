/*
 * Hosts the SDK's fragment screens. It reads the "ACTION" string extra, optionally starts a
 * READ_PHONE_STATE permission check, and loads one root fragment chosen by that action into the
 * "delegate_container" view, passing the KEY_DATA extra (and, for the guest screen, KEY_EXT) where
 * the fragment takes it. A missing or empty action reports login result 5 to TopManager and
 * closes, while an unknown action closes without a report. Guest and pay actions without their
 * data report result 11 and close. Permission results go to the permission manager and then to
 * every attached fragment, and the back key is swallowed.
 */
package com.core.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.ui.fragment.FragmentChangePassWord;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentGuestBindAccount;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentGuestInfo;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentPay;
import com.core.sdk.ui.fragment.FragmentPayWeb;
import com.core.sdk.ui.fragment.FragmentShowAd;
import com.core.sdk.ui.fragment.FragmentUpdateAlt;
import com.core.sdk.ui.fragment.FragmentWebview;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.SDKRes;

import java.util.List;

/**
 * 核心界面
 */
public class YZXCoreActivity extends CommonAllBaseActivity {


    /**
     * Action string from the launching intent; it is set once in setUpData and used only there to
     * pick the root fragment.
     */
    private String mAction;
    /**
     * Created in setUpData; onRequestPermissionsResult checks it for null before forwarding
     * results.
     */
    PermissionManager permissionManager;
   
    

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    protected void setUpContentView() {
        // Every root fragment below is loaded into the "delegate_container" id, which is looked up
        // by name and expected to exist in this layout.
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));
    }

    /**
     * Keeps the base class's fragment animator unchanged.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // A null or empty value skips the whole switch and takes the else branch at the end, which
        // reports login result 5.
        mAction = getIntent().getStringExtra("ACTION");
        // Both callbacks are empty, so granting or denying the permission does not change which
        // fragment is shown below.
        PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                // 权限同意
            }

            @Override
            public void onPermissionDeny(String[] permissions) {

            }
        };
        // READ_PHONE_STATE is the only permission checked here.
        permissionManager = new PermissionManager(new String[]{
                "android.permission.READ_PHONE_STATE"
        });
        // The permission check runs only when TopManager asks for it; the fragment below is loaded
        // either way.
        if (TopManager.getInstance().isRequestPermission()) {
            permissionManager.verifyPermissions(this, callback);
        }

        if (!TextUtils.isEmpty(mAction)) {

            // The extras bundle is read once here. The download, box login and guest cases take
            // their data from it, while the other cases read the same key through getStringExtra.
            Bundle bundle = getIntent().getExtras();
            switch (mAction) {
                // ACTION_LOGIN_CODE and ACTION_RN open the same phone login fragment with the same
                // two flags.
                case "ACTION_LOGIN_CODE":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentLoginPhone.newInstance(), true, true);
                    break;
                case "ACTION_RN":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentLoginPhone.newInstance(), true, true);
                    break;
                // Passes KEY_DATA straight to the ad fragment; only the pay cases check it for
                // emptiness first.
                case "ACTION_POPUP_AD_BOARD":
                    // 有广告
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentShowAd.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                // ACTION_INIT_BOARD builds the board with no data, while ACTION_POPUP_BOARD below
                // uses the popup factory with KEY_DATA.
                case "ACTION_INIT_BOARD":
                    //初始化完后请求的数据
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentInitBoard.newInstance());
                    break;
                case "ACTION_POPUP_BOARD":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentInitBoard.newInstancePopup(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_IDEN":
               
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentIdentityVerificationAlt.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                // ACTION_FORGET and ACTION_NEW_PW both open the forgot-password fragment with the
                // same KEY_DATA.
                case "ACTION_FORGET":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentForgetTop.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_NEW_PW":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentForgetTop.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_CHANGE_PW":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentChangePassWord.newInstance());
                    break;
                case "ACTION_UPDATA":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentUpdateAlt.newInstance());
                    break;
                case "ACTION_WEB":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentWebview.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_GUEST_BIND_ALT":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindPhoneAlt.newInstance());
                    break;
                case "ACTION_LOGIN":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentLoginAccount.newInstance());
                    break;
                case "ACTION_BIND":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindPhone.newInstance());
                    break;
                case "ACTION_BIND_ACCOUNT":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindAccount.newInstance());
                    break;
                case "ACTION_UNBIND":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestUnBindPhone.newInstance());
                    break;
                // Passes the bundle's KEY_DATA to the download-box fragment; YZXDownloadActivity
                // builds the same fragment with the fixed value "open".
                case "ACTION_DOWNLOAD_BOX":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentDownloadBox.newInstance(bundle.getString(SDKEntity.KEY_DATA)));
                    break;
                 case "ACTION_BOXLOGIN":
                    getSupportDelegate().loadRootFragment(
                            SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentBoxLogin.newInstance(bundle.getString(SDKEntity.KEY_DATA)));
                    break;
                // The guest info screen takes both KEY_DATA and KEY_EXT. With no extras bundle,
                // the activity reports result 11 to TopManager and closes.
                case "ACTION_GUEST_ALT":
                    if (getIntent() != null) {
                        if (bundle != null) {
                            getSupportDelegate().loadRootFragment(
                                    SDKRes.getResId(this, "delegate_container", "id"),
                                    FragmentGuestInfo.newInstance(bundle.getString(SDKEntity.KEY_DATA), bundle.getString(SDKEntity.KEY_EXT)));
                        } else {
                            TopManager.getInstance().onResult(11);
                            finish();
                        }
                    } else {
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                    break;
            
                // Both pay cases require a non-empty KEY_DATA. For example, a null or "" extra
                // reports result 11 and finishes without loading a fragment.
                case "ACTION_TO_PAY":
                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(SDKEntity.KEY_DATA))) {
                        getSupportDelegate().loadRootFragment(
                                SDKRes.getResId(this, "delegate_container", "id"),
                                FragmentPay.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    } else {
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                    break;
                // Same guard as ACTION_TO_PAY, but the data goes to the web pay fragment.
                case "ACTION_TO_PAY_WEB":
                    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(SDKEntity.KEY_DATA))) {
                        getSupportDelegate().loadRootFragment(
                                SDKRes.getResId(this, "delegate_container", "id"),
                                FragmentPayWeb.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    } else {
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                    break;
                // An unrecognised action closes the screen without reporting any result to
                // TopManager.
                default:
                    finish();
                    break;
            }
        } else {
            // No action at all is reported as login result 5 with no user data before the activity
            // closes.
            TopManager.getInstance().onLoginResult(5, null);
            finish();
        }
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

    /**
     * Permission results go first to the activity's own permission manager, then to every non-null
     * fragment the support fragment manager holds, so fragments that asked for permissions
     * themselves also receive the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // 透传
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            // Skips null entries the fragment list may hold.
            if (null != fragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


}
