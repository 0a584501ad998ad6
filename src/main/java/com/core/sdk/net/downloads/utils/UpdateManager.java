/*
 * Keeps the Activity, AppUpdate and listener from startUpdate in fields that updateDownLoad,
 * installApkAgain and the download thread all read. updateDownLoad either installs an apk already
 * at the target path or starts one worker thread. That thread streams the url into a .tmp file,
 * posts throttled progress to the main thread, checks the md5 and renames the file into place.
 * Completion and failure are both posted to the main thread, where the downloading flag is cleared
 * and installApk or showFail follows.
 */
package com.core.sdk.net.downloads.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.utils.ServiceApkInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Downloads the apk of an AppUpdate on a background thread into
 * getExternalFilesDir(null)/savePath/<name from the url>, reports progress on the main thread and
 * then hands the file to the system installer.
 * Order of listener calls: startUpdate -> localUpdate(alreadyDownloaded), requestPermission;
 * updateDownLoad -> onProgressChange(..) ... -> dismissDialog -> install (requestInstallPermission
 * when installing unknown apps is not allowed yet) or showFail.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStatusListener listener;
    private Activity activity;
    private AppUpdate appUpdate;
    /**
     * Set on the calling thread before the worker starts and cleared only in main-thread tasks, so
     * a second updateDownLoad during a download returns at once.
     */
    private volatile boolean downloading;

    public void addOnStatusListener(OnStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The arguments are stored before they are checked, so later updateDownLoad calls see the same
     * values and return early when they were invalid.
     */
    public void startUpdate(Activity activity, AppUpdate appUpdate) {
        this.activity = activity;
        this.appUpdate = appUpdate;
        if (activity == null || appUpdate == null || TextUtils.isEmpty(appUpdate.getNewVersionUrl())) {
            if (listener != null) {
                listener.showFail();
            }
            return;
        }
        // Without a listener nothing can ask for permission, so the download starts straight away.
        if (listener == null) {
            updateDownLoad();
            return;
        }
        // Only the final apk name counts; a leftover .tmp file reports false.
        listener.localUpdate(getApkFile().exists());
        listener.requestPermission();
    }

    /**
     * Starts the download, or installs when the apk is already complete.
     */
    public void updateDownLoad() {
        // Invalid state or a running download returns silently, without showFail.
        if (activity == null || appUpdate == null || TextUtils.isEmpty(appUpdate.getNewVersionUrl()) || downloading) {
            return;
        }
        final File apk = getApkFile();
        // An apk already at the target path is installed without downloading or checking its md5
        // again.
        if (apk.exists()) {
            installApk();
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apk);
            }
        }, "yzx-apk-download").start();
    }

    /**
     * Installs the downloaded apk (after the install permission was granted).
     */
    public void installApkAgain() {
        if (activity == null || appUpdate == null) {
            return;
        }
        File apk = getApkFile();
        try {
            if (!apk.exists()) {
                throw new IOException("apk missing: " + apk);
            }
            ServiceApkInstaller.installApk(activity, apk);
        } catch (Exception e) {
            Log.e(TAG, "install failed", e);
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    /**
     * Opens the download url in the browser.
     */
    public void downloadFromBrowse(Activity activity, AppUpdate appUpdate) {
        if (activity == null || appUpdate == null || TextUtils.isEmpty(appUpdate.getNewVersionUrl())) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getNewVersionUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no browser", e);
        }
    }

    private void installApk() {
        // From Android 8 (API 26) each app needs the install-unknown-apps grant; without a
        // listener the request is skipped and installation is tried directly.
        if (listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls()) {
            listener.requestInstallPermission();
            return;
        }
        installApkAgain();
    }

    private File getApkFile() {
        File base = activity.getExternalFilesDir(null);
        if (base == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // files hold the apk then.
            base = activity.getFilesDir();
        }
        String dir = TextUtils.isEmpty(appUpdate.getSavePath()) ? Environment.DIRECTORY_DOWNLOADS : appUpdate.getSavePath();
        String name = Uri.parse(appUpdate.getNewVersionUrl()).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update";
        }
        // getLastPathSegment is decoded, so an encoded slash could yield "a/b"; getName keeps only
        // "b", so the file stays inside dir.
        name = new File(name).getName();
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(new File(base, dir), name);
    }

    private void download(final File apk) {
        // Bytes go to a .tmp file so an interrupted download never sits at the apk path that
        // updateDownLoad and startUpdate treat as complete.
        File tmp = new File(apk.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            File dir = apk.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            conn = (HttpURLConnection) new URL(appUpdate.getNewVersionUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other code, e.g. 206 or 404, ends in showFail.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // -1 when the server sends no length; the percent then stays 0 and the size shows "-".
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            long lastPost = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // 100 is reported only once the file is in place
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    long now = System.currentTimeMillis();
                    // With a known length there is one post per percent change. With an unknown
                    // length the percent stays 0, so after the first post, updates go out at most
                    // every 300 ms.
                    if (percent != lastPercent || (total <= 0 && now - lastPost > 300)) {
                        lastPercent = percent;
                        lastPost = now;
                        postProgress(percent, sizeText(done, total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            String md5 = appUpdate.getMd5();
            // md5Of yields lowercase hex, so the case-insensitive compare also accepts an
            // uppercase expected value.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(tmp))) {
                throw new IOException("md5 mismatch");
            }
            if (!tmp.renameTo(apk)) {
                throw new IOException("cannot rename " + tmp);
            }
            // Passing done as the total shows the real size even when the server sent no length.
            final String size = sizeText(done, done);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    if (listener != null) {
                        listener.onProgressChange(100, size);
                        listener.dismissDialog();
                    }
                    // installApk runs even without a listener, in which case it goes straight to
                    // the installer.
                    installApk();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + appUpdate.getNewVersionUrl(), e);
            // The partial file is removed, so the next attempt starts from zero; there is no
            // resume.
            tmp.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    if (listener != null) {
                        listener.showFail();
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postProgress(final int percent, final String size) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgressChange(percent, size);
                }
            }
        });
    }

    private static String sizeText(long done, long total) {
        // 1048576 is 2^20 bytes, e.g. 1572864 bytes gives "1.50M"; Locale.US keeps the decimal
        // separator a dot.
        String doneText = String.format(Locale.US, "%.2fM", done / 1048576f);
        String totalText = total > 0 ? String.format(Locale.US, "%.2fM", total / 1048576f) : "-";
        return doneText + "/" + totalText;
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each of the 16 digest bytes becomes two lowercase hex digits, 32 characters in all.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
