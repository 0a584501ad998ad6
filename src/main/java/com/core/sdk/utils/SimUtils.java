package com.core.sdk.utils;

import android.content.Context;

public class SimUtils {

    /**
     * Device IMEI, or "" when it cannot be read.
     */
    public static String getDeviceID(Context context) {
        return PhoneUtil.getIMEI(context);
    }
}
