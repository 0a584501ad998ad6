package com.core.sdk.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard alphabet with padding and no line breaks (the text goes into JS string literals).
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
