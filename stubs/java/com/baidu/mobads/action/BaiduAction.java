// Stand-in for Baidu OCPC action SDK: logs what it is given.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Each method only prints its arguments; unlike the Baidu SDK, nothing here reports actions to a
 * server.
 */
public class BaiduAction {

    public static void enableClip(boolean enable) {
        System.out.println("[baidu] enableClip " + enable);
    }

    public static void init(Context context, long actionSetId, String secretKey) {
        System.out.println("[baidu] init actionSetId=" + actionSetId);
    }

    public static void setOaid(String oaid) {
        System.out.println("[baidu] setOaid " + oaid);
    }

    public static void setPrintLog(boolean print) {
        System.out.println("[baidu] setPrintLog " + print);
    }

    public static void setActivateInterval(Context context, int days) {
        System.out.println("[baidu] setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        System.out.println("[baidu] setPrivacyStatus " + status);
    }

    public static void logAction(String action, JSONObject params) {
        System.out.println("[baidu] logAction " + action + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("[baidu] onRequestPermissionsResult " + requestCode);
    }
}
