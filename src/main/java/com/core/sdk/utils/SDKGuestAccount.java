/*
 * Stores one guest user as JSON in a file in the app's private files directory. The file name
 * comes from a name-based UUID of a fixed string, so it stays the same across runs.
 */
package com.core.sdk.utils;

import android.content.Context;

import com.core.sdk.module.TopGuestUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class SDKGuestAccount {
    private static final String INSTALLATION = "YZXTopSDKUserGuests-"
            + UUID.nameUUIDFromBytes("androidkit".getBytes());

    /**
     * Reads the whole file into memory; any exception, such as a missing file, yields null.
     */
    public static TopGuestUser getUserInfo(Context context) {
        try {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            String json = new String(bytes);
            return SDKGsonUtil.GsonToBean(json, TopGuestUser.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the file's whole content; write errors reach the caller, and the finally block
     * closes the stream even when writing fails.
     */
    public static void setUserInfo(Context context, TopGuestUser userInfo) throws IOException {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String json = SDKGsonUtil.GsonString(userInfo);
            out.write(json.getBytes());
        } finally {
            out.close();
        }
    }
}
