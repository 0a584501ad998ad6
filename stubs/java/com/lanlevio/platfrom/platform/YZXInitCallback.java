// Stand-in for the aggregator platform's game-facing result callback (only the members the project uses).
package com.lanlevio.platfrom.platform;

import com.lanlevio.platfrom.verify.NTProductQueryResult;
import com.lanlevio.platfrom.verify.NTToken;

import java.util.List;

public interface YZXInitCallback {

    void onAdRewardVerify();

    void onAuthentication(int authResult, boolean isBrithVaild);

    void onExit();

    void onSubmitExtraDataResult(int code);

    void onSwitchAccount(NTToken token);

    void onProductQueryResult(List<NTProductQueryResult> list);

    void onInitResult(int code, String message);

    void onGMStoreResult(int code, String message);

    void onLoginResult(int code, NTToken token);

    void onLogout();

    void onPayResult(int code, String message);
}
