package com.core.sdk.widget.textview.callback;

import android.view.View;

import com.core.sdk.widget.textview.Slice;

/**
 * Tap on the text of a Slice.
 */
public interface OnTextClick {
    void onTextClick(View view, Slice slice);
}
