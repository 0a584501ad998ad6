package com.core.sdk.widget.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

public class FloatIconTest extends AppTestBase {

    /** J43: after init and a phone login the icon shows on the game, a tap opens the user centre, and it hides then. */
    @Test
    public void iconShowsAfterLoginAndOpensUserCentre() {
        // An earlier test's game may still hold the one icon; this game builds its own.
        FloatWindow.destroy();
        GameActivity game = startGame();
        assertNotNull("icon built at init", FloatWindow.get());

        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        type("yzx_top_account_to_name", phone);
        tap("yzx_top_account_phone_to_code_get");
        type("yzx_top_account_phone_to_code", waitFor("sms code", () -> server.lastSmsCode(phone)));
        ((CheckBox) view("yzx_check_info")).setChecked(true);
        tap("yzx_top_account_phone_to_submit");
        waitForCall("onLoginResult SUCCESS");
        waitFor("back in the game", () -> driver.top() == game);

        final View icon = FloatWindow.get().getView();
        waitFor("icon shown", () -> FloatWindow.get().isShowing());
        assertTrue(icon.isAttachedToWindow());
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        if (driver.find(YZXUserCenterActivity.class) == null && driver.run(100) == game) {
            icon.performClick(); // the first tap only brought the idle icon back from the edge
        }
        waitFor("user centre", () -> driver.find(YZXUserCenterActivity.class));
        assertFalse("hidden while the game is paused", FloatWindow.get().isShowing());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }
}
