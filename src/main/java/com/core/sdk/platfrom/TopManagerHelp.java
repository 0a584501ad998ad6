/*
 * Gates game startup on the version status from the init response. The continuation is stored in a
 * static field and is either run at once or left unrun while an update screen opens.
 */
package com.core.sdk.platfrom;

import android.app.Activity;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.utils.SDKTools;

public class TopManagerHelp {

    /**
     * Holds the runnable from the most recent checkVersion call; each call replaces it.
     */
    public static Runnable versionRunnable;

    /**
     * 版本检查：状态为0时直接继续，1~3时打开更新页面
     */
    public static void checkVersion(Activity mActivity, TopInitModule initModule, Runnable runnable) {
        versionRunnable = runnable;
        // A null module, null data or null version all run the continuation immediately, so a
        // missing version block never holds up startup.
        if (initModule == null || initModule.getData() == null) {
            versionRunnable.run();
        } else if (initModule.getData().getVersion() != null) {
            // A status outside 0 to 3 matches no case: nothing runs and no page opens, and
            // versionRunnable stays stored but unrun.
            switch (initModule.getData().getVersion().getStatus()) {
                case 0:
                    versionRunnable.run();
                    break;
                case 1:
                    SDKTools.openActivity(mActivity, "ACTION_UPDATA");
                    break;
                case 2:
                    SDKTools.openActivity(mActivity, "ACTION_UPDATA");
                    break;
                case 3:
                    SDKTools.openActivity(mActivity, "ACTION_UPDATA");
                    break;
            }
        } else {
            versionRunnable.run();
        }
    }
}
