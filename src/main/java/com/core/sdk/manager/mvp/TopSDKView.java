package com.core.sdk.manager.mvp;

/**
 * A screen that receives the presenter's request results.
 */
public interface TopSDKView {
    void onRequestResult(String type, String result);
}
