package com.core.sdk.ui.fragmentation;

/**
 * A fragment the delegates can load, start and pop. Implementations extend
 * android.support.v4.app.Fragment.
 */
public interface ISupportFragment {

    /**
     * Called for the back key while this is the top visible fragment.
     *
     * @return true if handled; false lets the activity pop the stack or handle the key
     */
    boolean onBackPressedSupport();
}
