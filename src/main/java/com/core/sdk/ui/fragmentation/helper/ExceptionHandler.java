package com.core.sdk.ui.fragmentation.helper;

/**
 * Receives exceptions of the fragment navigation, set through Fragmentation.builder().
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
