package com.core.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.SupportActivityDelegate;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * Base of the SDK activities: a presenter attached to the screen, then setUpContentView() and
 * setUpData(), and fragment navigation through getSupportDelegate().
 */
public abstract class CommonAllBaseActivity extends FragmentActivity implements TopSDKView {

    protected Activity mActivity;
    private TopSDKPresenter mPresenter;
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpData loads the screen's fragments on every creation, so saved fragments are not
        // restored (they would be shown twice).
        super.onCreate(null);
        mActivity = this;
        mPresenter = new TopSDKPresenter(this);
        mPresenter.attachView(this);
        setUpContentView();
        // setUpContentView may finish the activity; its views are then not set up.
        if (!isFinishing()) {
            setUpData(savedInstanceState);
        }
    }

    protected abstract void setUpContentView();

    protected abstract void setUpData(Bundle savedInstanceState);

    /**
     * Unused by the base: every screen supplies its whole layout.
     */
    public abstract boolean isContainsBaseLayout();

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public Activity getActivity() {
        return this;
    }

    public TopSDKPresenter getPresenter() {
        return mPresenter;
    }

    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * The back key goes to the top fragment's onBackPressedSupport() first, and to onBackPressed()
     * only when no fragment handles it. Screens that empty onBackPressed() thus keep the activity
     * open while their fragments still see the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0 && !mDelegate.onBackPressed()) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A fragment's PermissionManager may ask through this activity; such results are passed on to
     * the fragments (a manager acts once, on its own request only).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PermissionManager.isManagerRequestCode(requestCode)) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
