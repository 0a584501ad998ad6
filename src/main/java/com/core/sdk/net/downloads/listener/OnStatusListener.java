package com.core.sdk.net.downloads.listener;

/**
 * Download events of UpdateManager, all delivered on the main thread.
 */
public interface OnStatusListener {
    /**
     * @param progress percent 0..100
     * @param size     "done/total" (e.g. "1.20M/5.00M"), total "-" when the server gives no length
     */
    void onProgressChange(int progress, String size);

    void showFail();

    /** The download has finished (the installer is opened next). */
    void dismissDialog();

    /** Installing needs the "install unknown apps" permission; call installApkAgain() once granted. */
    void requestInstallPermission();

    /** Storage permission is wanted before downloading; call updateDownLoad() afterwards. */
    void requestPermission();

    /** Whether the apk is already fully downloaded. */
    void localUpdate(boolean isFullExist);
}
