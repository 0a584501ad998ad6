/*
 * Tests the core login activity. It checks which fragment the ACTION extra places in the
 * activity's container, how an unknown action is handled, and how back walks the fragment stack.
 * Both tests start the game and wait for the login activity it opens. The shown helper also
 * asserts that only one fragment is visible.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

public class YZXCoreActivityTest extends AppTestBase {

    /** ACTION_LOGIN_CODE shows the phone login in delegate_container; an unknown action finishes. */
    @Test
    public void loginCodeShowsRootFragmentAndUnknownActionFinishes() {
        GameActivity game = startGame();
        YZXCoreActivity login = waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        assertEquals("ACTION_LOGIN_CODE", login.getIntent().getStringExtra("ACTION"));
        // shown fails if more than one added fragment is visible, so this also proves the root was
        // placed only once.
        Fragment root = shown(login);
        assertTrue(root instanceof FragmentLoginPhone);
        ViewGroup container = login.findViewById(SDKRes.getId(login, "delegate_container"));
        assertSame(container, root.getView().getParent());

        // An unknown action still starts a YZXCoreActivity; after the driver runs, that instance
        // must have finished itself, leaving the original login screen on top.
        SDKTools.openActivity(game, "ACTION_NO_SUCH_SCREEN");
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        assertEquals(YZXCoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ACTION_NO_SUCH_SCREEN", opened.getStringExtra("ACTION"));
        driver.run(300);
        assertSame(login, driver.top());
    }

    /** Back on a started fragment pops to the one before; on the root the login stays open. */
    @Test
    public void backPopsStartedFragmentAndKeepsRoot() {
        startGame();
        YZXCoreActivity login = waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        tap("yzx_top_account_to_account");
        assertTrue(shown(login) instanceof FragmentLoginAccount);

        // The first back pops FragmentLoginAccount; the second, on the root, must neither close
        // the activity nor report any login result.
        driver.back();
        assertTrue(shown(login) instanceof FragmentLoginPhone);
        driver.back();
        assertSame(login, driver.top());
        assertTrue(shown(login) instanceof FragmentLoginPhone);
        assertFalse(called("onLoginResult"));
    }

    /** The one visible fragment of the activity's container. */
    private static Fragment shown(YZXCoreActivity activity) {
        // Walks every fragment and keeps the added, non-hidden one; a second match trips the
        // assertion, and null comes back when none is visible.
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals("one visible fragment", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
