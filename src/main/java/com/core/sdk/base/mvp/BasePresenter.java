/*
 * Binds a presenter to one view with attachView() and releases it with detachView().
 */
package com.core.sdk.base.mvp;

public interface BasePresenter<V> {
    void attachView(V view);

    void detachView();
}
