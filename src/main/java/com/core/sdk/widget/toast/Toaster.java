/*
 * Queues toast requests onto the main thread and cancels the toast shown last before showing the
 * next, so at most one from here is visible. Appearance comes from shared static settings (layout
 * id, gravity, offsets) unless a ToastParams carries a style, which supplies both view and
 * gravity. init must be called with the Application first; until then show() drops every request.
 */
package com.core.sdk.widget.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, one at a time, with a global view (layout) and gravity that a
 * ToastParams style can replace.
 */
public class Toaster {
    private static Application application;
    /**
     * Bound to the main looper so show() and cancel() can be called from any thread; every read
     * and write of current happens in a posted runnable.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast current;
    private static int layoutId;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    /**
     * Under the default gravity this places toasts 150 px above the bottom edge.
     */
    private static int yOffset = 150;

    public static void init(Application app) {
        application = app;
    }

    /** Layout used by toasts without a style; it must contain a TextView. 0 = default toast. */
    public static void setView(int id) {
        layoutId = id;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void showLong(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_LONG;
        show(params);
    }

    public static void show(final ToastParams params) {
        // Requests without init, params or text are dropped silently; a duration left at 0 is
        // Toast.LENGTH_SHORT.
        if (application == null || params == null || params.text == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling inside the posted runnable keeps the one-at-a-time rule in posting
                // order.
                cancelNow();
                Toast toast;
                View view = null;
                if (params.style != null) {
                    view = params.style.createView(application);
                } else if (layoutId != 0) {
                    view = LayoutInflater.from(application).inflate(layoutId, null);
                }
                // A view without a TextView falls back to the platform's default toast, since the
                // text would have nowhere to go.
                TextView textView = view == null ? null : findTextView(view);
                if (textView != null) {
                    textView.setText(params.text);
                    toast = new Toast(application);
                    toast.setView(view);
                    toast.setDuration(params.duration);
                } else {
                    toast = Toast.makeText(application, params.text, params.duration);
                }
                if (params.style != null) {
                    // Style gravity ignores the global offsets and uses 0, 0.
                    toast.setGravity(params.style.getGravity(), 0, 0);
                } else {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                current = toast;
                toast.show();
            }
        });
    }

    public static void cancel() {
        // Posted like show(), so a cancel issued after a show() on another thread runs after that
        // show.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                cancelNow();
            }
        });
    }

    private static void cancelNow() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private static TextView findTextView(View view) {
        // Looks for android.R.id.message first, then the view itself, then its children
        // depth-first in order; the first TextView found gets the text.
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            return (TextView) message;
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
