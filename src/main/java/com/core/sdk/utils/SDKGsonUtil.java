package com.core.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class SDKGsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Gives "" for a null object: empty-data checks see no text, and GsonToBean reads it back as null.
     */
    public static String GsonString(Object object) {
        return object == null ? "" : gson.toJson(object);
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
