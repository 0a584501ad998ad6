package com.core.sdk.manager;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;

/**
 * Login and box settings, read from the /comm/init reply and the current token.
 */
public class SDKStatusManager {

    private static final SDKStatusManager INSTANCE = new SDKStatusManager();

    public static SDKStatusManager get() {
        return INSTANCE;
    }

    private TopInitModule.DataBean getInitData() {
        TopInitModule init = TopManager.getInstance().getSDKConfig();
        return init == null ? null : init.getData();
    }

    private TopInitModule.DataBean.TopappconfigBean getAppConfig() {
        TopInitModule.DataBean data = getInitData();
        return data == null ? null : data.getTopappconfig();
    }

    /**
     * 1 guest only, 2 box only, 3 both, 4 account register only; 0 when not set.
     */
    public int authorizeShowStatus() {
        TopInitModule.DataBean.TopappconfigBean config = getAppConfig();
        return config == null ? 0 : config.getAuthorizeshowstatus();
    }

    /**
     * 1 browser, 2 download screen, 3 bundled APK; 0 when not set.
     */
    public int downloadBoxType() {
        TopInitModule.DataBean.TopappconfigBean config = getAppConfig();
        return config == null ? 0 : config.getDownloadboxtype();
    }

    public String downloadUrl() {
        TopInitModule.DataBean.TopappconfigBean config = getAppConfig();
        return config == null ? null : config.getDownloadurl();
    }

    public String getBoxApkName() {
        TopInitModule.DataBean.TopappconfigBean config = getAppConfig();
        return config == null ? null : config.getBoxapkname();
    }

    public TopInitModule.DataBean.NoticeBean getNotice() {
        TopInitModule.DataBean data = getInitData();
        return data == null ? null : data.getNotice();
    }

    /**
     * The session token, "" when nobody is logged in.
     */
    public String getToken() {
        TopToken token = TopManager.getInstance().getToken();
        return token == null || token.getToken() == null ? "" : token.getToken();
    }
}
