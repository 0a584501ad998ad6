package com.core.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class SDKGsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Gives null for a null object, so callers' empty-data checks see no text.
     */
    public static String GsonString(Object object) {
        return object == null ? null : gson.toJson(object);
    }

    /**
     * Gives null for null or "" text.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }
}
