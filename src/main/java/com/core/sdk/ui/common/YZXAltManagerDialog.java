/*
 * Shows a full-screen confirm dialog with a title, a message and up to two buttons, each of which
 * runs a Runnable the caller supplies. The view is inflated from a layout looked up by name
 * through SDKRes and filled in. It is then wrapped in a CustomDialog, and the click listeners
 * capture that built dialog. The shorter overload forwards to the full one with dismiss set to
 * true.
 */
package com.core.sdk.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.CustomDialog;

public class YZXAltManagerDialog {

    /**
     * The submit button runs runnable1 and the cancel button runs runnable2, and either Runnable
     * may be null. When dismiss is false, tapping a button leaves the dialog open, so the caller
     * must close it.
     */
    public static void showDialog(final Context context, final boolean dismiss, boolean isCancel, String title,
                                  String content, String button, String button2, final Runnable runnable1, final Runnable runnable2) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(SDKRes.getResId(context, "yzx_top_alt_dialog", "layout"), null);

        final Button yzx_top_dialog_cancel = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_cancel"));
        TextView yzx_top_dialog_title = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_title"));
        TextView yzx_top_dialog_content = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_content"));
        final Button yzx_top_dialog_submit = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_submit"));

        yzx_top_dialog_title.setText(title);
        yzx_top_dialog_content.setText(content);
        // A null label falls back to the default text, so passing null gives the default confirm
        // or cancel wording. An empty string instead shows a blank button.
        yzx_top_dialog_submit.setText(button == null ? "确定" : button);
        yzx_top_dialog_cancel.setText(button2 == null ? "取消" : button2);

        // With isCancel false the cancel button is GONE, so runnable2 cannot be triggered from
        // this dialog.
        if (isCancel) {
            yzx_top_dialog_cancel.setVisibility(View.VISIBLE);
        } else {
            yzx_top_dialog_cancel.setVisibility(View.GONE);
        }

        final CustomDialog customDialog = builder.cancelTouchout(false)
                .view(view)
                .widthpx(-1)//-1代表充满全屏
                .heightpx(-1)
                .style(SDKRes.getResId(context, "dialog", "style"))
                .build();
        yzx_top_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the callback runs with this dialog
                // already closing.
                if (dismiss) {
                    customDialog.dismiss();
                }
                if (null != runnable2) {
                    runnable2.run();
                }
            }
        });

        yzx_top_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    customDialog.dismiss();
                }
                if (null != runnable1) {
                    runnable1.run();
                }
            }
        });
        customDialog.show();
    }

    public static void showDialog(Context context,
                                  boolean isCancel,
                                  String title,
                                  String content,
                                  String button, String button2,
                                  Runnable click1, Runnable click2) {
        showDialog(context, true, isCancel, title, content, button, button2, click1, click2);
    }


}
