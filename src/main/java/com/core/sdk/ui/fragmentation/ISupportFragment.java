package com.core.sdk.ui.fragmentation;

import android.os.Bundle;

/**
 * A fragment the delegates can load, start and pop. Implementations extend
 * android.support.v4.app.Fragment.
 */
public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    /**
     * Called for the back key while this is the top visible fragment.
     *
     * @return true if handled; false lets the activity pop the stack or handle the key
     */
    boolean onBackPressedSupport();

    void onNewBundle(Bundle args);
}
