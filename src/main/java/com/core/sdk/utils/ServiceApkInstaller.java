package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an apk bundled in assets: copies it to the app's files and opens the system installer.
 */
public class ServiceApkInstaller {
    /** Authority of the FileProvider declared in the manifest (paths: res/xml/yzx_top_file_paths). */
    public static final String AUTHORITY_SUFFIX = ".yzx.fileprovider";

    /**
     * Copies assets/assetApkName out, opens the installer on it, then runs onDone. Runs on the
     * caller's thread; a missing asset throws.
     */
    public void copyApkFromAssets(Activity activity, String assetApkName, Runnable onDone) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File apk = new File(dir, assetApkName);
        InputStream in = activity.getAssets().open(assetApkName);
        try {
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        installApk(activity, apk);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Opens the system installer on an apk in the app's files.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
