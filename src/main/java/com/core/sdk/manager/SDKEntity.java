package com.core.sdk.manager;

/**
 * Constants of the SDK: bundle and preference keys, server settings, version.
 */
public final class SDKEntity {

    private SDKEntity() {
    }

    // Bundle / intent keys
    public static final String KEY_DATA = "yzx_key_data";
    public static final String KEY_EXT = "yzx_key_ext";
    public static final String KEY_TYPE = "yzx_key_type";
    public static final String KEY_PHONE = "yzx_key_phone";
    public static final String KEY_CODE = "yzx_key_code";

    // Preference keys (KEY_TOKEN is also a bundle key)
    public static final String KEY_TOKEN = "yzx_key_token";
    public static final String KEY_LOGIN_INFO = "yzx_key_login_info";
    public static final String KEY_LOGIN_USER_PHONE = "yzx_key_login_user_phone";
    public static final String KEY_NAME_PW = "yzx_key_name_pw";
    public static final String KEY_UUID = "yzx_key_uuid";

    // Server: base URL = "https://" + meta mf.top.basehost + VERSION
    public static final String VERSION = "/v1";
    // Fallbacks when mf.top.basehost is empty / the test switch is on
    public static final String PARAMS_BASEURL = "https://localhost" + VERSION;
    public static final String PARAMS_TEST_BASEURL = "https://localhost" + VERSION;
    // AES key of the request body (16 bytes)
    public static final String AES_KEY = "TopCoreSdkKey_16";
    public static final String SIGNKEY = "TopCoreSdkSignKey";

    // SDK version reported to web pages
    public static final String SDKVER = "1.2.1";
    public static final int SDKVERID = 121;
}
