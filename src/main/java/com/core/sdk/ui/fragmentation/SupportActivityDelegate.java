package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment navigation of an activity: loads the root fragments into a container and routes the
 * back key to the top visible fragment. Started fragments are added over the previous one, which
 * is hidden until they are popped.
 */
public class SupportActivityDelegate {

    private final FragmentActivity mActivity;

    public SupportActivityDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Adds the root fragment without a back stack entry, so the back key never pops it.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    /**
     * allowAnim is accepted for the callers; the SDK's FragmentAnimator carries no animation.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment,
                                 boolean addToBackStack, boolean allowAnim) {
        Fragment fragment = (Fragment) toFragment;
        FragmentTransaction ft = getFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds all fragments to the container and shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition,
                                         ISupportFragment... toFragments) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName() + i);
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment and hides the other shown fragments of its container.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction ft = getFragmentManager().beginTransaction().show(show);
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment != show && fragment instanceof ISupportFragment
                    && fragment.getId() == show.getId() && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Gives the back key to the top visible fragment; if that one does not handle it, pops the
     * last started fragment.
     *
     * @return false when nothing handled the key (no fragment, or only the root is left)
     */
    public boolean onBackPressed() {
        FragmentManager fm = getFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        Fragment top = null;
        int stackSize = 0;
        for (Fragment fragment : fragments) {
            if (fragment instanceof ISupportFragment && fragment.isAdded()) {
                stackSize++;
                if (!fragment.isHidden()) {
                    top = fragment;
                }
            }
        }
        if (top == null) {
            return false;
        }
        int entries = fm.getBackStackEntryCount();
        if (((ISupportFragment) top).onBackPressedSupport()) {
            return true;
        }
        // The fragment may have popped, started or finished on its own before returning false.
        fm.executePendingTransactions();
        if (mActivity.isFinishing() || fm.getBackStackEntryCount() != entries) {
            return true;
        }
        if (entries > 0 && stackSize > 1) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }
}
