/*
 * Robolectric tests of SDK start-up for the example game: the init callback reaching the game
 * before the login screen opens, start-up when the OAID library reports no support, and the
 * launcher splash screen when the meta-data entry JumpMainActivity is empty, removed or names a
 * class that cannot be found. The OAID test and the splash test change shared state: the static
 * support flag on YZXTopApplication and the package's application meta-data. Both put it back in
 * finally blocks, so later tests see the original values.
 */
package com.torsatro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.core.sdk.base.YZXTopApplication;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChannelInitTest extends AppTestBase {

    @Test
    public void initReachesGameThenLoginScreenOpens() {
        startGame();
        assertTrue(called("onInitResult true"));
        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
    }

    @Test
    public void deviceWithoutOaidStillInits() {
        // The user agreed earlier, so app start asks the OAID library, which has none on this device.
        SDKSharedPreferenceUtils.setParam(app(), "isAgree", true);
        // onCreate is run again by hand because the application already exists when the test
        // starts; only this second run sees the agreement flag set.
        app().onCreate();
        try {
            assertFalse(YZXTopApplication.isSupportOaid());
            startGame();
            assertNull(DevicesUtil.getOaid());
        } finally {
            // The flag is static, so it is set back to true here instead of staying false for
            // later tests.
            YZXTopApplication.setIsSupportOaid(true);
        }
    }

    @Test
    public void splashWithoutGameActivityOnlyToasts() {
        Bundle meta = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        // The original value, written back in the finally block.
        String game = meta.getString("JumpMainActivity");
        try {
            // An empty value and a removed key give the same toast, and a class name that cannot
            // be found gives a toast naming it; none of them opens the game.
            assertEquals("JumpGameActivity不能为空", splashWith(meta, ""));
            assertNull(driver.find(GameActivity.class));
            assertTrue(driver.top() instanceof SplashActivity);
            assertEquals("JumpGameActivity不能为空", splashWith(meta, null));
            assertEquals("JumpMainActivity不存在: no.such.Game", splashWith(meta, "no.such.Game"));
            assertNull(driver.find(GameActivity.class));
        } finally {
            meta.putString("JumpMainActivity", game);
        }
    }

    /** Starts the launcher with the given game activity setting (null: none) and returns the toast it shows. */
    private String splashWith(Bundle meta, String game) {
        if (game == null) {
            meta.remove("JumpMainActivity");
        } else {
            meta.putString("JumpMainActivity", game);
        }
        // Counted before launching, so the check below proves the launch showed exactly one new
        // toast and the text read is that toast's.
        int toasts = ShadowToast.shownToastCount();
        driver.launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        driver.run(1000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }
}
