/*
 * Collects device facts for requests: brand, model and OS release come from Build, the wlan0 MAC
 * from the network interfaces, and the IMEI from the telephony service. The last two fall back to
 * "" on any failure instead of throwing.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Android release, e.g. "10".
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * MAC of wlan0, or "" when the system hides it.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 counts. When none exists, the loop ends and "" is
            // returned. An exception, such as no interface list being available, is caught and
            // ends the same way.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // The mask gives an unsigned value, so byte -1 becomes 255 and prints as "FF".
                    // Six bytes give 17 characters: two hex digits each plus five colons.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Needs READ_PHONE_STATE and is refused to apps since Android 10; "" then.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null id both give "". A SecurityException from a
            // missing permission is caught below.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
