// Stand-in for Tencent GDT's standard action helper: logs each event.
package com.qq.gdt.action;

/**
 * Each method here only prints its arguments to standard output, whereas the real GDT helper
 * reports these events to the ad platform.
 */
public class ActionUtils {

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtualCurrency,
                                  String virtualCurrencyType, String currency, boolean isSuccess) {
        System.out.println("[gdt] onCheckout type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " virtual=" + isVirtualCurrency + " " + virtualCurrencyType + " currency=" + currency + " success=" + isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        System.out.println("[gdt] onPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " value=" + value + " success=" + isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        System.out.println("[gdt] onRegister method=" + method + " success=" + isSuccess);
    }

    public static void onCreateRole(String role) {
        System.out.println("[gdt] onCreateRole " + role);
    }

    public static void onUpdateLevel(int level) {
        System.out.println("[gdt] onUpdateLevel " + level);
    }
}
