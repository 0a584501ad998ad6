/*
 * Runs the fragment lifecycle in a fixed order: onAttach stores the host activity, onCreate builds
 * the presenter from it, onCreateView turns setLayout() into the root view, and onViewCreated
 * hands that view to setUpView() before setUpData(). onDestroy detaches the presenter, and
 * start(), pop() and back handling go through the delegate made with this fragment.
 */
package com.core.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.ISupportFragment;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;

/**
 * Base of the SDK fragments: the layout from setLayout(), then setUpView() and setUpData() before
 * the fragment resumes, a presenter attached to the screen, and start()/pop() navigation.
 */
public abstract class CommonAllBaseFragment extends Fragment implements ISupportFragment, TopSDKView {

    /**
     * Set in onAttach, so it is null before attachment; onCreate and onViewCreated both read it.
     */
    protected FragmentActivity _mActivity;
    /**
     * Stays null when isContainsMvp() returns false, and getPresenter() then returns null.
     */
    private TopSDKPresenter mPresenter;
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    /**
     * @return a layout resource id (Integer) or a View
     */
    public abstract Object setLayout();

    public abstract void setUpView(View root);

    public abstract void setUpData();

    /**
     * Abstract hook the base never calls itself; the status type is left to each screen.
     */
    public abstract void showStatus(Object status);

    /**
     * Whether the fragment gets a presenter.
     */
    public boolean isContainsMvp() {
        // Overriding this to return false skips the presenter, and onDestroy then has nothing to
        // detach.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isContainsMvp()) {
            // Relies on onAttach having run, since _mActivity is the context the presenter gets.
            mPresenter = new TopSDKPresenter(_mActivity);
            mPresenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        if (layout instanceof View) {
            return (View) layout;
        }
        // Any non-View is cast to Integer: a null or a value of another type fails here with an
        // exception instead of an inflated view.
        return inflater.inflate((Integer) layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpView(view);
        // setUpView may finish the activity; its views are then not set up.
        if (!_mActivity.isFinishing()) {
            setUpData();
        }
    }

    public TopSDKPresenter getPresenter() {
        return mPresenter;
    }

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void pop() {
        mDelegate.pop();
    }

    /**
     * Returning false leaves the back key unhandled by this fragment; a screen returns true to
     * consume it.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Does nothing unless a screen overrides it.
     */
    public void onNewBundle(Bundle args) {
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
