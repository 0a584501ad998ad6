package com.core.sdk.itf;

/**
 * Events of one request's reply, as SDKDataFilter routes them.
 */
public interface IResultCallbacks<T> {
    void onBackResult(String response);

    void onSuccess(T t);

    void onError(String response);

    void onError(String errorText, String response);

    void onFail(String event);
}
