package com.core.sdk.ui.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Navigation from a fragment: start another fragment over it in the same container, or pop.
 */
public class SupportFragmentDelegate {

    private final Fragment mFragment;

    public SupportFragmentDelegate(ISupportFragment fragment) {
        mFragment = (Fragment) fragment;
    }

    /**
     * Adds toFragment to this fragment's container and hides this one, as one back stack entry,
     * so pop() or the back key shows this fragment again.
     */
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm == null) {
            return; // no longer attached
        }
        Fragment to = (Fragment) toFragment;
        if (to.getArguments() == null) {
            // screens started with `new` read their (empty) arguments too
            to.setArguments(new Bundle());
        }
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .add(mFragment.getId(), to, tag)
                .hide(mFragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Pops the last back stack entry of the container's fragment manager.
     */
    public void pop() {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }
}
