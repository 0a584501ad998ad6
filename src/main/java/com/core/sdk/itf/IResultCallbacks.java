package com.core.sdk.itf;

/**
 * Events of one request's reply, as SDKDataFilter routes them.
 */
public interface IResultCallbacks<T> {
    void onBackResult(String response);

    void onSuccess(T t);

    void onError(String msg);

    void onError(String code, String msg);

    void onFail(String event);
}
