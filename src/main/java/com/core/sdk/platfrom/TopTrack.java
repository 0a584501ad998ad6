/*
 * Reports named user-funnel events by building a map of event, extra and openid and passing it to
 * TopSDKModule.actionTrack. Each public method fixes one event name. Pre-login events send an
 * empty openid, while account-aware events take it as a parameter or read it from the current
 * TopManager token.
 */
package com.core.sdk.platfrom;

import android.content.Context;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TopTrack {

    public static void trackOpenGame(Context context) {
        // Generates a new UUID on every call, so each game open overwrites the stored value. The
        // value is written before the open_game event is sent.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_UUID, UUID.randomUUID().toString());
        track(context, "open_game", "");
    }

    public static void trackOpenLogin(Context context) {
        track(context, "open_login", "");
    }

    public static void trackOpenLoginAuto(Context context) {
        track(context, "auto_login", "");
    }

    public static void trackGuestRegister(Context context) {
        track(context, "register_guest", "");
    }

    public static void trackLoginAccount(Context context) {
        track(context, "login_account", "");
    }

    public static void trackLoginBox(Context context) {
        track(context, "login_box", "");
    }

    public static void trackDownloadBox(Context context) {
        track(context, "login_box_download", "");
    }

    public static void trackDownloadBoxLocal(Context context) {
        track(context, "login_box_install_local", "");
    }

    public static void trackLoginPhone(Context context) {
        track(context, "login_phone", "");
    }

    public static void trackLoginGuest(Context context) {
        track(context, "login_guest", "");
    }

    public static void trackAuth(Context context, String openid) {
        track(context, "user_auth", openid);
    }

    public static void trackInGame(Context context, String openid) {
        track(context, "user_login", openid);
    }

    public static void trackOpenPay(Context context, String openid) {
        track(context, "user_pay", openid);
    }

    /**
     * Reads openid from TopManager's current token. The token must already exist, since getToken()
     * is dereferenced without a check; the same holds for the two methods below.
     */
    public static void trackOpenCenter(Context context) {
        track(context, "user_center", TopManager.getInstance().getToken().getOpenid());
    }

    public static void trackOpenCenterBox(Context context) {
        track(context, "user_center_box", TopManager.getInstance().getToken().getOpenid());
    }

    public static void trackBoxLoginReturn(Context context) {
        track(context, "login_box_return", TopManager.getInstance().getToken().getOpenid());
    }

    // 注册
    public static void trackAccountRegister(Context context) {
        track(context, "register_account", "");
    }

    /**
     * Creates a new TopSDKModule for every event. extra is always the empty string, and openid is
     * sent as given, which is empty for pre-login events.
     */
    private static void track(Context context, String event, String openid) {
        TopSDKModule sdk = TopSDKModule.create();
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);// 事件名称
        params.put("extra", "");// 额外参数
        params.put("openid", openid);   // openid
        sdk.actionTrack(context, params);
    }

}
