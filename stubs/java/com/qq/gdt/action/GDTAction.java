// Stand-in for Tencent GDT user-action SDK: logs what it is given.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Each call only prints, and init leaves the secret key unused, while the real SDK uploads the
 * logged actions.
 */
public class GDTAction {

    public static void setPrivateController(PrivateController controller) {
        System.out.println("[gdt] setPrivateController canUsePhoneState=" + controller.isCanUsePhoneState());
    }

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        System.out.println("[gdt] init actionSetId=" + actionSetId + " channel=" + channel);
    }

    public static void logAction(String action) {
        System.out.println("[gdt] logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        System.out.println("[gdt] logAction " + action + " " + params);
    }

    public static void setUserUniqueId(String userId) {
        System.out.println("[gdt] setUserUniqueId " + userId);
    }
}
