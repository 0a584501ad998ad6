package com.core.sdk.manager.mvp;

import com.core.sdk.base.mvp.BasePresenter;

/**
 * Holds at most one view. After detachView, getView returns null, so callers must check it.
 */
public class SDKBasePresenter<V extends TopSDKView> implements BasePresenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView(){
        return view;
    }

}
