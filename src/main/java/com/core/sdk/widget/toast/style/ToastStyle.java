package com.core.sdk.widget.toast.style;

import android.content.Context;
import android.view.View;

/**
 * Look of a toast: the view it shows (with a TextView for the text) and where.
 */
public interface ToastStyle {
    View createView(Context context);

    int getGravity();
}
