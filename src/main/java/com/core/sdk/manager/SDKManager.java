package com.core.sdk.manager;

import android.content.Context;

/**
 * Static access to the settings kept by SDKConfigurator.
 */
public final class SDKManager {

    private SDKManager() {
    }

    /**
     * Keeps the application context and returns the configurator for the with... calls.
     */
    public static SDKConfigurator init(Context context) {
        SDKConfigurator configurator = SDKConfigurator.getInstance();
        configurator.getSerpentConfigs().put(SDKConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return configurator;
    }

    /**
     * Null until init ran.
     */
    public static Context getApplicationContext() {
        return (Context) SDKConfigurator.getInstance().getSerpentConfigs().get(SDKConfigKeys.APPLICATION_CONTEXT);
    }

    public static String getBaseUrl() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.API_HOES);
    }

    public static String getGameId() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.GAME_ID);
    }

    public static String getPacketid() {
        return SDKConfigurator.getInstance().getConfiguration(SDKConfigKeys.PACKET_ID);
    }
}
