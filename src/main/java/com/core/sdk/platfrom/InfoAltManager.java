/*
 * Static entry points that forward dialog and toast requests to YZXAltManagerDialog,
 * YZXAltManagerWebDialog and ToastUtil. Each one fills in fixed arguments, so callers give only a
 * title, a message, button labels and callbacks. No state is kept, and each call is a single
 * delegation.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.content.Context;

import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.ui.common.YZXAltManagerWebDialog;
import com.core.sdk.widget.alt.ToastUtil;

public class InfoAltManager {

    public static void showWebDialog(final Activity activity,
                                       String titleMsg, String url,Runnable runnable) {
        YZXAltManagerWebDialog.showWebDialog(activity, titleMsg, url, runnable);
    }

    /**
     * Single-button form. It passes false for the flag that every showAltDialog overload sets to
     * true, and null for the second label and the cancel callback, so only onConfirmRunable is
     * handed on.
     */
    public static void showDialog(Context activity,
                                  String title, String message, String btn,
                                  Runnable onConfirmRunable) {
        YZXAltManagerDialog.showDialog(activity, false, title, message, btn,
                null, onConfirmRunable, null);
    }

    /**
     * Two-callback form with no labels: both button texts go as null, so any button text shown is
     * chosen inside YZXAltManagerDialog.
     */
    public static void showAltDialog(Context activity,
                                     String title, String message, Runnable onConfirmRunable,
                                     Runnable onCancelRunnable) {
        YZXAltManagerDialog.showDialog(activity, true, title, message, null,
                null, onConfirmRunable, onCancelRunnable);
    }
    /**
     * Gives the confirm label only, while the second label stays null.
     */
    public static void showAltDialog(Context activity,
                                     String title, String message, String btn,
                                     Runnable onConfirmRunable, Runnable onCancelRunnable) {
        YZXAltManagerDialog.showDialog(activity, true, title, message, btn,
                null, onConfirmRunable, onCancelRunnable);
    }

    /**
     * Both labels are given: btn and btnC fill the fifth and sixth arguments, next to
     * onConfirmRunable and onCancelRunnable.
     */
    public static void showAltDialog(Context activity,
                                     String title, String message, String btn,
                                     String btnC, Runnable onConfirmRunable,
                                     Runnable onCancelRunnable) {
        YZXAltManagerDialog.showDialog(activity, true, title, message, btn,
                btnC, onConfirmRunable, onCancelRunnable);
    }

    /**
     * Only this overload reaches the nine-argument showDialog, passing isImmer ahead of the fixed
     * true flag. The other overloads call the eight-argument form, which takes no such value.
     */
    public static void showAltDialog(Context activity, boolean isImmer, String title,
                                     String message, String btn, String btnC,
                                     Runnable onConfirmRunable, Runnable onCancelRunnable) {
        YZXAltManagerDialog.showDialog(activity, isImmer, true, title, message, btn,
                btnC, onConfirmRunable, onCancelRunnable);
    }

    /**
     * Unlike the dialogs, toasts need no Context here, because ToastUtil.showAtCenter receives
     * only the text.
     */
    public static void showToast(String message) {
        ToastUtil.showAtCenter(message);
    }

    /**
     * Goes through a separate ToastUtil entry, showLoginSuc, instead of showAtCenter.
     */
    public static void showLoginSucToast(String message) {
        ToastUtil.showLoginSuc(message);
    }

}
