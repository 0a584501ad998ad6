package com.core.sdk.widget.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

public class FloatIconTest extends AppTestBase {

    /** After init and a phone login the icon shows on the game, a tap opens the user centre, and it hides then. */
    @Test
    public void iconShowsAfterLoginAndOpensUserCentre() {
        // An earlier test's game may still hold the one icon; this game builds its own.
        FloatWindow.destroy();
        GameActivity game = startGame();
        assertNotNull("icon built at init", FloatWindow.get());

        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        loginByPhone(newPhone());
        waitFor("back in the game", () -> driver.top() == game);

        final View icon = FloatWindow.get().getView();
        waitFor("icon shown", () -> FloatWindow.get().isShowing());
        assertTrue(icon.isAttachedToWindow());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // a tap on the idle icon at the edge only brings it back; the next one opens the centre
        waitFor("user centre", () -> {
            icon.performClick();
            driver.run(100);
            return driver.find(YZXUserCenterActivity.class);
        });
        assertFalse("hidden while the game is paused", FloatWindow.get().isShowing());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }
}
