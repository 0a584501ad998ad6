package com.core.sdk.widget.floatwindow;

/**
 * Whether the float window could be put on screen.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
