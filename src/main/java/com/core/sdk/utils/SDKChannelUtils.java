/*
 * Finds the distribution channel by scanning the installed APK's zip entries for a name containing
 * "META-INF/channel_" and returning the text after that prefix. The result is cached in a static
 * field.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKChannelUtils {
    private static String channel = null;
    @SuppressWarnings("resource")
    public static String getChannel(Activity context){
        if(channel != null){
            return channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first match is used: "META-INF/channel_abc" gives "abc", and an entry
                // named just "META-INF/channel_" gives an empty string.
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no match or an unreadable APK the cache becomes "", so later calls return ""
        // without scanning again.
        if(channel == null || channel.length() <=0){
            channel = "";
        }
        return channel;
    }
}
