/*
 * Checks what the SDK shows after a successful login before handing the screen back: nothing
 * without rules, a bind prompt for guests when the init data sets visitor_popup, and the real-name
 * form per the login auth rule, where status 1 with popupnum 1 shows it once and status 2 shows it
 * at each login.
 */
package com.core.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.AccountScreens;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

/** What follows a login before the game gets its screen back (the real-name branch: RealNameTest). */
public class LoginGateTest extends AccountScreens {

    @Test
    public void withoutRulesTheSdkScreenClosesOnTheGame() {
        loginByPhone(newPhone());
        assertTrue(driver.top() instanceof GameActivity);
        assertNull(driver.find(YZXCoreActivity.class));
        assertEquals(LoginResult.Type.SUCCESS, GameActivity.lastLogin.getType());
    }

    @Test
    public void guestGetsTheBindPromptWhenTheConfigAsks() {
        init().addProperty("visitor_popup", "1");
        String[] guest = quickRegister();
        assertEquals(LoginResult.Type.SUCCESS, GameActivity.lastLogin.getType());
        assertEquals(guest[0], ((TextView) await("yzx_top_guest_phone_account_name")).getText().toString());
        assertNotNull(shown("yzx_top_guest_to"));
        press("yzx_top_guest_phone_in_game");
        assertTrue(driver.top() instanceof GameActivity);
    }

    @Test
    public void dailyAuthRuleAsksOnceADayTheForcedOneAtEveryLoginAutoLoginToo() {
        // The rule is edited in place in the live backend settings, so the next login request sees
        // it.
        JsonObject rule = server.settings().getAsJsonObject("user").getAsJsonArray("auth").get(0).getAsJsonObject();
        rule.addProperty("status", 1);
        rule.addProperty("popupnum", 1);
        loginByPhone(newPhone());
        press("yzx_top_guest_ver_next");
        press("yzx_top_guest_ver_close");
        press("yzx_top_dialog_submit");
        assertTrue(driver.top() instanceof GameActivity);

        // Counts from the logins so far, so each wait below needs exactly one more success.
        int logins = count("onLoginResult SUCCESS");
        gameButton("登录");
        awaitLogins(logins + 1);
        assertTrue(driver.top() instanceof GameActivity);
        assertNull(driver.find(YZXCoreActivity.class));

        // Switching to status 2 brings the form back at the very next automatic login.
        rule.addProperty("status", 2);
        gameButton("登录");
        awaitLogins(logins + 2);
        assertNotNull(await("yzx_top_guest_ver_next"));
    }
}
