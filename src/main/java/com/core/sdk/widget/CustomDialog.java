/*
 * Wraps a caller-supplied view in a Dialog whose window size and outside-tap behaviour are set
 * through a Builder. The Builder only collects values; build() copies them into final fields, and
 * onCreate, which Dialog runs on first show, applies them to the content view and the window
 * attributes.
 */
package com.core.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing a given view, sized in pixels (-1 = match parent).
 */
public class CustomDialog extends Dialog {
    private final View view;
    private final int width;
    private final int height;
    private final boolean cancelTouchout;

    private CustomDialog(Builder builder) {
        // The theme id goes straight to Dialog; left at 0 by the Builder, Dialog falls back to its
        // default dialog theme.
        super(builder.context, builder.themeResId);
        view = builder.view;
        width = builder.width;
        height = builder.height;
        cancelTouchout = builder.cancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        Window window = getWindow();
        // getWindow() can be null; the content is still set but the size is then left to the
        // theme.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Values are pixel counts passed through, e.g. widthpx(600) gives a 600 px wide window
            // and -1 gives MATCH_PARENT; without a widthpx or heightpx call the Builder's
            // WRAP_CONTENT default applies.
            lp.width = width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            lp.height = height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
            // The changed attributes only take effect once written back with setAttributes.
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private int themeResId;
        private View view;
        /**
         * WRAP_CONTENT defaults let the window fit the view when no size is given.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * false by default, so taps outside the dialog do not dismiss it unless
         * cancelTouchout(true) is called.
         */
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        /** Width in px, -1 = match parent. */
        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        /** Height in px, -1 = match parent. */
        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
