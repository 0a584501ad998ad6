// Stand-in for ByteDance AppLog's game event helper: logs each event.
package com.bytedance.applog.game;

/**
 * Each method only prints its arguments to standard output; the library's helper records them as
 * analytics events instead.
 */
public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        System.out.println("[applog] onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        System.out.println("[applog] onEventLogin method=" + method + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        System.out.println("[applog] onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        System.out.println("[applog] onEventCreateGameRole roleId=" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        System.out.println("[applog] onEventUpdateLevel level=" + level);
    }
}
