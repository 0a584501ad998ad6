package com.core.sdk.platfrom;

/**
 * Internal listener TopManager reports to; PlatformBindTop passes the results on to the game.
 */
public interface TopCallbackListener {
    void onResult(int code, String msg);

    void onInitResult(int code, String msg);

    void onLoginResult(int code, TopToken token);

    void onSwitchAccount(TopToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onAuthResult(TopToken token);

    void onSubmitExtraDataResult(int code);

    void onExit();
}
