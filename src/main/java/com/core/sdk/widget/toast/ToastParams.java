package com.core.sdk.widget.toast;

import com.core.sdk.widget.toast.style.ToastStyle;

/**
 * One toast to show: its text and, optionally, a style replacing the global view and gravity.
 */
public class ToastParams {
    public CharSequence text;
    public ToastStyle style;
    /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public int duration;
}
