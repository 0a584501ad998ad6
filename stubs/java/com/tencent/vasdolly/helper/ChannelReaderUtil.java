// Stand-in for VasDolly's channel reader: reads a channel written as the installed package's ZIP comment
// (none in this build, so null).
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
