/*
 * Interface the game implements to hear SDK results; four of its seven methods carry an int code,
 * and the login and switch calls carry a TopToken.
 */
package com.core.sdk.itf;

import com.core.sdk.platfrom.TopToken;

/**
 * Results the SDK reports to the game.
 */
public interface TopSDKCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, TopToken token);

    void onSwitchAccount(TopToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onSubmitExtraDataResult(int code);

    void onExit();
}
