/*
 * Writes a bitmap as a PNG into the shared image store. It inserts a MediaStore row, streams the
 * compressed image into it, and removes the row when writing fails. Then it runs the success or
 * failure callback, whichever applies, if that one is set.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;

/**
 * Saves a bitmap to the gallery (MediaStore, Pictures). Synchronous: the callback has run when
 * the method returns.
 */
public class SDKSharePictureAction {
    private static final String TAG = "SDKSharePictureAction";

    public static void saveBitmap2file(Activity activity, Bitmap bitmap, Runnable onFail) {
        // Passes no success callback, so nothing runs after a good save.
        saveBitmap2file(activity, bitmap, null, onFail);
    }

    public static void saveBitmap2file(Activity activity, Bitmap bitmap, Runnable onSuccess, Runnable onFail) {
        boolean saved = false;
        if (activity != null && bitmap != null) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            // The millisecond timestamp gives each save its own display name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "yzx_account_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH is a MediaStore column only from Android 10 (Q), so older versions
            // don't get it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = null;
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream out = resolver.openOutputStream(uri);
                    try {
                        // A null stream or a false from compress counts as a failed save.
                        saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "save failed", e);
                saved = false;
            }
            // Deleting the inserted row keeps a failed save from leaving an empty picture entry
            // behind.
            if (!saved && uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
        }
        // A null activity or bitmap leaves saved false, so onFail still runs.
        Runnable callback = saved ? onSuccess : onFail;
        if (callback != null) {
            callback.run();
        }
    }
}
