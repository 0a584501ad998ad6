/*
 * Creates a non-cancellable "Loading..." progress dialog and shows or dismisses it, ignoring null
 * dialogs and calls that would not change its state.
 */
package com.core.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressManager {

    /**
     * Returns null if construction throws; show and dismiss then do nothing with that null.
     */
    public static ProgressDialog create(Context context) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");

            return progressDialog;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static void show(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            // Shows only when the dialog has a window; dismiss applies the same check and also
            // swallows any exception from dismissing.
            if (dialog.getWindow() != null) {
                dialog.show();
            }
        }
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            if (dialog.getWindow() != null) {
                try {
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
