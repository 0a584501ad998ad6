/*
 * Adapts platform-side TopCallbackListener events to the game's TopSDKCallback, posting each
 * delivery through TopManager.runOnMainThread. onResult maps numeric codes to init, login-failure,
 * logout, pay, extra-data and exit callbacks. onLoginResult and onSwitchAccount only set the
 * isSwitchAccount flag, and the later onAuthResult reads it. The flag decides whether a successful
 * token is reported as an account switch or as a login with code 4, so the flag must be set before
 * onAuthResult runs.
 */
package com.core.sdk.platfrom;

import com.core.sdk.itf.TopSDKCallback;

/**
 * SDK回调接口，集成在渠道回调接口里
 */
public class PlatformBindTop implements TopCallbackListener {

    /**
     * Receives every forwarded event; it is set once, in the constructor.
     */
    private TopSDKCallback mTopSDKCallback;
    /**
     * Chooses the branch in onAuthResult: true after onSwitchAccount, false at start and after
     * onLoginResult. It is written and read only inside runnables passed to runOnMainThread.
     */
    private boolean isSwitchAccount = false;

    public PlatformBindTop(TopSDKCallback topSDKCallback) {
        this.mTopSDKCallback = topSDKCallback;
    }

    @Override
    public void onResult(final int code, final String msg) {
        TopManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Codes not listed fall to default and are dropped. Init codes 1, 2 and 41 and pay
                // codes 10, 11 and 33 to 35 pass through unchanged with msg. Code 5 becomes a
                // login result with a null token, and msg is not forwarded.
                switch (code) {
                    case 1:
                        mTopSDKCallback.onInitResult(1, msg);
                        break;
                    case 2:
                        mTopSDKCallback.onInitResult(2, msg);
                        break;
                    case 5:// 此处回调登录不成功
                        mTopSDKCallback.onLoginResult(5, null);
                        break;
                    // Codes 8 and 9 both end in onLogout, and msg is discarded.
                    case 8:
                    case 9:
                        mTopSDKCallback.onLogout();
                        break;
                    case 10:
                        mTopSDKCallback.onPayResult(10, msg);
                        break;
                    case 11:
                        mTopSDKCallback.onPayResult(11, msg);
                        break;
                    case 33:
                        mTopSDKCallback.onPayResult(33, msg);
                        break;
                    case 34:
                        mTopSDKCallback.onPayResult(34, msg);
                        break;
                    case 35:
                        mTopSDKCallback.onPayResult(35, msg);
                        break;
                    // Codes 37 to 39 forward only the code.
                    case 37:
                        mTopSDKCallback.onSubmitExtraDataResult(37);
                        break;
                    case 38:
                        mTopSDKCallback.onSubmitExtraDataResult(38);
                        break;
                    case 39:
                        mTopSDKCallback.onSubmitExtraDataResult(39);
                        break;
                    // Code 40 triggers onExit with no arguments.
                    case 40:
                        mTopSDKCallback.onExit();
                        break;
                    case 41:
                        mTopSDKCallback.onInitResult(41, msg);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Empty, so init results reach the game only through onResult codes 1, 2 and 41.
     */
    @Override
    public void onInitResult(int code, String msg) {
    }

    /**
     * Does not report the login to the game. It only clears isSwitchAccount so that the following
     * onAuthResult reports a login; code and topToken are unused.
     */
    @Override
    public void onLoginResult(int code, TopToken topToken) {
        TopManager.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                isSwitchAccount = false;
            }
        });
    }

    /**
     * Only sets the flag. authResult is not forwarded here; only the token later given to
     * onAuthResult is.
     */
    @Override
    public void onSwitchAccount(final TopToken authResult) {
        TopManager.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                isSwitchAccount = true;
            }
        });
    }

    @Override
    public void onLogout() {
        TopManager.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mTopSDKCallback.onLogout();
            }
        });
    }

    /**
     * Unlike onResult, which passes only listed codes, any pay code passes through here.
     */
    @Override
    public void onPayResult(final int code, final String msg) {
        TopManager.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mTopSDKCallback.onPayResult(code, msg);
            }
        });
    }

    @Override
    public void onAuthResult(final TopToken authResult) {
        TopManager.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // On the switch path a failed token sends nothing to the game. On the login path
                // success is reported as code 4 with authResult, and failure as code 5 with a null
                // token.
                if (isSwitchAccount) {// 切号
                    if (authResult.isSuc()) {
                        mTopSDKCallback.onSwitchAccount(authResult);
                    }
                } else {// 登录
                    if (authResult.isSuc()) {
                        mTopSDKCallback.onLoginResult(4, authResult);
                    } else {
                        mTopSDKCallback.onLoginResult(5, null);
                    }
                }
            }
        });
    }

    /**
     * Empty, as is onExit below, so these events reach the game only through onResult codes 37 to
     * 40.
     */
    @Override
    public void onSubmitExtraDataResult(int code) {
    }

    @Override
    public void onExit() {
    }

}
