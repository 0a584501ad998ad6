/*
 * Wraps the SDK's single private preferences file. It offers a typed put and get that choose the
 * storage type by the value's class, a string map stored as JSON, and the consent flag. Writes use
 * apply, so they are visible in memory at once and reach disk in the background.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.core.sdk.manager.SDKManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All SDK values live in one preferences file. The forms without a Context use the SDK's
 * application context, so they work only after SDKManager.init.
 */
public class SDKSharedPreferenceUtils {

    private static final String FILE_NAME = "yzx_top_sdk";
    private static final String KEY_AGREE = "isAgree";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whichever Context is passed.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object value) {
        Context context = SDKManager.getApplicationContext();
        if (context == null) {
            // Before SDKManager.init there is no context, so the write is silently dropped.
            return;
        }
        setParam(context, key, value);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text, e.g. a Double 1.5 becomes "1.5". A
            // null value is passed to putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value typed like the default.
     */
    public static Object getParam(String key, Object defaultObject) {
        Context context = SDKManager.getApplicationContext();
        if (context == null) {
            // Without a context, the default comes back unchanged.
            return defaultObject;
        }
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Integer) {
            // The default's class picks the getter. A key stored with another type makes it throw
            // ClassCastException, e.g. an int read with a Long default.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // Defaults of any other type are read as strings, so the result is a String even when the
        // default was a Double.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * Stored as JSON; the order of the map is kept.
     */
    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        // A null map is written as the JSON text "null", which getHashMapData reads back as an
        // empty map.
        prefs(context).edit().putString(key, new Gson().toJson(map)).apply();
    }

    /**
     * Never null; entries come back in the order they were stored.
     */
    public static LinkedHashMap<String, String> getHashMapData(Context context, String key) {
        String json = prefs(context).getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        // The TypeToken keeps the LinkedHashMap type through erasure, so Gson builds that class
        // and the insertion order survives.
        LinkedHashMap<String, String> map = new Gson().fromJson(json,
                new TypeToken<LinkedHashMap<String, String>>() {
                }.getType());
        return map == null ? new LinkedHashMap<String, String>() : map;
    }

    /**
     * Privacy consent flag; false until the host stores true under "isAgree".
     */
    public static boolean isAgree(Context context) {
        // The flag must be stored as a boolean, as setParam does with a Boolean. Any other type
        // under this key makes getBoolean throw.
        return prefs(context).getBoolean(KEY_AGREE, false);
    }
}
