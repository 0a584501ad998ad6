/*
 * Lazily created singleton that builds a fresh map of the common request fields on each call,
 * reading game, packet, device and SDK values from other classes. The Context used for the uuid
 * comes from the latest non-null argument, else from SDKManager's application context.
 */
package com.core.sdk.net;

import android.content.Context;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKInstallations;

import java.util.HashMap;
import java.util.Map;

/**
 * Common parameters added to every request. Their keys clash with no caller key.
 */
public class ParameterMap {

    private static ParameterMap instance;
    private Context mContext;

    private ParameterMap() {
    }

    /**
     * The Context may be null; the application context is used then.
     */
    public static synchronized ParameterMap getInstance(Context context) {
        if (instance == null) {
            instance = new ParameterMap();
        }
        if (context != null) {
            // Storing the application context means the singleton holds no Activity.
            instance.mContext = context.getApplicationContext();
        } else if (instance.mContext == null) {
            instance.mContext = SDKManager.getApplicationContext();
        }
        return instance;
    }

    public Map<String, Object> getParameterMap() {
        // A new map per call, so a caller may add its own keys without affecting other requests.
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", nonNull(SDKManager.getGameId()));
        map.put("packetid", nonNull(SDKManager.getPacketid()));
        map.put("oaid", nonNull(DevicesUtil.getOaid()));
        // Without any Context the uuid is sent as an empty string.
        map.put("uuid", mContext == null ? "" : SDKInstallations.id(mContext));
        map.put("brand", nonNull(PhoneUtil.getBrand()));
        map.put("model", nonNull(PhoneUtil.getModel()));
        map.put("osver", nonNull(PhoneUtil.getVersion()));
        map.put("sdkver", SDKEntity.SDKVER);
        return map;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
