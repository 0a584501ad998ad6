// Stand-in for ByteDance AppLog: logs what it is given (no device without the vendor SDK yields an OAID).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public class AppLog {

    public static void setOaidObserver(IOaidObserver observer) {
        System.out.println("[applog] setOaidObserver");
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        System.out.println("[applog] init appId=" + config.appId + " channel=" + config.channel);
    }

    public static void onResume(Context context) {
        System.out.println("[applog] onResume");
    }

    public static void onPause(Context context) {
        System.out.println("[applog] onPause");
    }
}
