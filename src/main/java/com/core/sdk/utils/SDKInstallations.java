/*
 * Gives each install a stable id. The first call writes a random UUID to a file in the files dir,
 * later calls read that file, and the text is cached in sID for the rest of the process.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Random id made on first use and kept in the app's files dir ("" if the file fails).
 */
public class SDKInstallations {

    private static final String INSTALLATION = "YZXTopSDKInstallation";
    /**
     * Stays null after a failed read or write, so the next call tries the file again.
     */
    private static String sID = null;

    /**
     * synchronized keeps two threads from both finding no file and writing two different UUIDs.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read. An empty file yields "", and that empty id is then cached like
        // any other.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Decoded with the platform charset. The UUID written is ASCII, so this returns its
        // 36-character text unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
