package com.core.sdk.manager;

/**
 * Keys of the SDKConfigurator settings map.
 */
public enum SDKConfigKeys {
    CONGIG_READY,
    HANDLER,
    APPLICATION_CONTEXT,
    GAME_ID,
    API_HOES,
    PACKET_ID,
    DEBUG
}
