package com.core.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for a set of runtime permissions and reports the outcome once to a callback. Each instance
 * uses its own request code and acts only on the result of its own pending request, so results
 * passed on to several screens reach the right manager once.
 */
public class PermissionManager {

    private static final int REQUEST_CODE_BASE = 0x5000;
    private static int sNextRequestCode = 0;

    private final String[] mPermissions;
    private final int mRequestCode;
    private VerifyPermissionsCallback mCallback;

    public PermissionManager(String[] permissions) {
        mPermissions = permissions;
        // Lower 16 bits only, as the support library requires.
        mRequestCode = REQUEST_CODE_BASE + (nextRequestCode() & 0xfff);
    }

    /**
     * Whether the code is one of the codes PermissionManager requests with.
     */
    static boolean isManagerRequestCode(int requestCode) {
        return (requestCode & ~0xfff) == REQUEST_CODE_BASE;
    }

    private static synchronized int nextRequestCode() {
        return sNextRequestCode++;
    }

    /**
     * Requests the missing permissions from the activity; the result comes back through the
     * activity's onRequestPermissionsResult. Already granted: the callback runs at once.
     */
    public void verifyPermissions(Activity activity, VerifyPermissionsCallback callback) {
        String[] missing = missing(activity);
        if (missing.length == 0) {
            mCallback = null;
            callback.onPermissionAllGranted();
            return;
        }
        mCallback = callback;
        ActivityCompat.requestPermissions(activity, missing, mRequestCode);
    }

    /**
     * Requests the missing permissions from the fragment; the result comes back through the
     * fragment's onRequestPermissionsResult. Already granted: the callback runs at once.
     */
    public void verifyPermissions(Fragment fragment, VerifyPermissionsCallback callback) {
        String[] missing = missing(fragment.getContext());
        if (missing.length == 0) {
            mCallback = null;
            callback.onPermissionAllGranted();
            return;
        }
        mCallback = callback;
        fragment.requestPermissions(missing, mRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mCallback == null) {
            return;
        }
        VerifyPermissionsCallback callback = mCallback;
        mCallback = null;
        List<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // Interrupted request: nothing was granted.
            denied.addAll(Arrays.asList(mPermissions));
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionAllGranted();
        } else {
            callback.onPermissionDeny(denied.toArray(new String[0]));
        }
    }

    private String[] missing(Context context) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();

        void onPermissionDeny(String[] deniedPermissions);
    }
}
