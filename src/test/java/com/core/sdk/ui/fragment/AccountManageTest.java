/*
 * Exercises the SDK account screens inside the running app: each test logs in from the game by
 * phone code or quick registration, opens a screen through the game's buttons or
 * SDKTools.openActivity with an action name, fills and presses views by resource name, then checks
 * toasts, the token and whether the game is back on top. A second code for the same phone is told
 * apart from the first by remembering the backend's last code before asking for a new one.
 */
package com.core.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKTools;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;

/** The password, phone and guest-account screens, each after a login from the game. */
public class AccountManageTest extends AccountScreens {

    /**
     * Opens the SDK screen for the action from the running game and lets the app run
     * (driver.run(300)) so the screen's views exist before the test looks them up.
     */
    private void open(String action) {
        SDKTools.openActivity(driver.find(GameActivity.class), action);
        driver.run(300);
    }

    private void assertBackInGame() {
        assertTrue(driver.top() instanceof GameActivity);
        assertNull(driver.find(YZXCoreActivity.class));
    }

    @Test
    public void forgotPasswordByPhoneCodeThenTheNewOneLogsIn() {
        String phone = newPhone();
        loginByPhone(phone);
        gameButton("注销");
        gameButton("登录");
        press("yzx_top_account_to_account");
        press("yzx_top_account_to_forget");
        enter("yzx_top_guest_phone_forget_phone", phone);
        // Remembers the code the earlier login already received, so smsCode waits for the newly
        // requested one rather than typing this old one.
        String used = server.lastSmsCode(phone);
        press("yzx_top_account_forget_submit_code_get");
        enter("yzx_top_account_forget_submit_code", smsCode(phone, used));
        press("yzx_top_account_forget_submit");
        enter("yzx_top_account_new_pw", "newpw2024");
        enter("yzx_top_account_new_pw_again", "newpw2024");
        press("yzx_top_account_new_pw_to_submit");
        enter("yzx_top_account_to_name", phone);
        enter("yzx_top_account_to_pw", "newpw2024");
        press("yzx_check_info");
        press("yzx_top_account_to_submit");
        // Two successful login callbacks: the phone login at the start and this one with the new
        // password.
        awaitLogins(2);
        assertBackInGame();
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        String[] guest = quickRegister();
        open("ACTION_CHANGE_PW");
        // This field takes the old password here; a wrong one is sent first so the backend refuses
        // it.
        enter("yzx_top_account_change_name", "wrong123");
        enter("yzx_top_account_change_pw", "fresh2024");
        enter("yzx_top_account_change_again", "fresh2024");
        press("yzx_top_account_change_submit");
        press("yzx_top_dialog_submit");
        waitFor("server refusal", () -> "原密码错误".equals(toast()));
        // Only the old password is corrected; the two new-password fields keep what was typed
        // before.
        enter("yzx_top_account_change_name", guest[1]);
        press("yzx_top_account_change_submit");
        press("yzx_top_dialog_submit");
        waitFor("screen closed", () -> driver.find(YZXCoreActivity.class) == null);
        assertNull(TopManager.getInstance().getToken());
    }

    @Test
    public void bindPhone() {
        quickRegister();
        open("ACTION_BIND");
        String phone = newPhone();
        enter("yzx_top_guest_phone_bind_phone", phone);
        press("yzx_top_guest_phone_bind_code_get");
        // A brand-new number has no earlier code, so any code the backend records counts.
        enter("yzx_top_guest_phone_bind_code", smsCode(phone, null));
        press("yzx_top_guest_phone_bind_code_submit");
        waitFor("bound", () -> "手机号绑定成功".equals(toast()));
        assertBackInGame();
        // Binding sets the token's phone type to 1 and clears the stored guest account.
        assertEquals("1", TopManager.getInstance().getToken().getPhoneType());
        assertNull(SDKGuestAccount.getUserInfo(app()));
    }

    @Test
    public void rebindPhoneAfterCheckingTheOldOne() {
        String old = newPhone();
        loginByPhone(old);
        open("ACTION_UNBIND");
        enter("yzx_top_guest_phone_bind_phone", old);
        String used = server.lastSmsCode(old);
        press("yzx_top_guest_phone_bind_code_get");
        enter("yzx_top_guest_phone_bind_code", smsCode(old, used));
        press("yzx_top_guest_phone_bind_code_submit");
        String fresh = newPhone();
        // The phone field turning empty marks the switch to the step for the new number.
        waitFor("new phone screen", () -> "".equals(text("yzx_top_guest_phone_bind_phone")));
        enter("yzx_top_guest_phone_bind_phone", fresh);
        press("yzx_top_guest_phone_bind_code_get");
        enter("yzx_top_guest_phone_bind_code", smsCode(fresh, null));
        press("yzx_top_guest_phone_bind_code_submit");
        waitFor("re-bound", () -> "手机号绑定成功".equals(toast()));
        assertBackInGame();
    }

    @Test
    public void guestSetsNameAndPassword() {
        quickRegister();
        open("ACTION_BIND_ACCOUNT");
        // The digits of nanoTime after the fifth keep names apart between runs, e.g.
        // 123456789012345 gives me6789012345.
        String name = "me" + String.valueOf(System.nanoTime()).substring(5);
        enter("yzx_top_account_bind_name", name);
        enter("yzx_top_account_bind_pw", "mine2024");
        enter("yzx_top_account_bind_again", "mine2024");
        press("yzx_top_account_bind_submit");
        waitFor("screen closed", () -> driver.find(YZXCoreActivity.class) == null);
        TopToken token = TopManager.getInstance().getToken();
        assertEquals(name, token.getUsername());
        assertEquals("0", token.getResetflag());
        assertNull(SDKGuestAccount.getUserInfo(app()));
    }

    @Test
    public void guestIsShownTheCredentialsAtTheNextLogin() {
        String[] guest = quickRegister();
        gameButton("登录");
        // Pressing login again logs the guest in by itself; two success callbacks count the
        // registration and this login.
        waitFor("auto login", () -> count("onLoginResult SUCCESS") >= 2);
        assertEquals(guest[0], text("yzx_top_guest_account_name"));
        assertEquals(guest[1], text("yzx_top_guest_account_pwd"));
        press("yzx_top_guest_ok");
        assertBackInGame();
    }
}
