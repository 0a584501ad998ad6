/*
 * Adapts TextWatcher to a single callback, so a screen can recheck its inputs whenever a field's
 * text changes.
 */
package com.core.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls changeNext after every text change.
 */
public class SDKTextWatcher implements TextWatcher {

    public interface TextWatcherNext {
        void changeNext();
    }

    private final TextWatcherNext next;

    public SDKTextWatcher(TextWatcherNext next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs once per change after the text is final, including changes made by setText. The two
     * earlier hooks are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A null listener is allowed and makes the watcher do nothing.
        if (next != null) {
            next.changeNext();
        }
    }
}
