// Stand-in for ByteDance's Hume APK channel reader: this build writes no Hume channel, so both answer null.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        System.out.println("[hume] getChannel -> null");
        return null;
    }

    public static String getExtra(Context context) {
        System.out.println("[hume] getExtra -> null");
        return null;
    }
}
