/*
 * Shows a full-screen dialog that loads a URL into a WebView under a title, with a close icon that
 * dismisses it. The caller's Runnable is attached to the dialog's dismiss listener rather than to
 * the icon, so it runs however the dialog gets dismissed.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.CustomDialog;

public class YZXAltManagerWebDialog {
    public static void showWebDialog(final Activity activity, String title, String url, final Runnable runnable) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(SDKRes.getResId(activity, "yzx_top_dialog_web", "layout"), null);
        WebView yzx_web_content = view.findViewById(SDKRes.getResId(activity, "yzx_web_content", "id"));
        TextView yzx_web_title = view.findViewById(SDKRes.getResId(activity, "yzx_web_title", "id"));

        ImageView yzx_init_close = view.findViewById(SDKRes.getResId(activity, "yzx_init_close", "id"));
        yzx_web_title.setText(title);
        // The page starts loading before the dialog is built and shown.
        yzx_web_content.loadUrl(url);
        final CustomDialog customDialog = builder.cancelTouchout(false)
                .view(view)
                .widthpx(-1)//-1代表充满全屏
                .heightpx(-1)
                .style(SDKRes.getResId(activity, "dialog", "style"))
                .build();
        // A null runnable is allowed and is simply skipped on dismiss.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != runnable) {
                    runnable.run();
                }
            }
        });

        yzx_init_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.show();

    }

}
