package com.core.sdk.net.callback;

/**
 * Callback of a request; both methods run on the main thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String response);

    public abstract void onFailure(Exception e);
}
