/*
 * Walks each login route from the game's login call through the SDK's fragments. The routes are
 * saved-token auto login, phone code, account and password, named and quick registration, and the
 * box login with its download. Helpers find the visible fragment in the top FragmentActivity and
 * act on its views by resource name. backend() posts AES-encoded JSON straight to the server to
 * create accounts or set real-name data, as another client would. The @Before step clears the
 * shared token so that each test starts logged out.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentAccountRegister;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.AesUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** The login paths, each from the game's login call. */
public class LoginPathsTest extends AppTestBase {

    @Before
    public void freshProcess() {
        // a new process has no session yet (TopManager is a static of the shared sandbox)
        TopManager.getInstance().setTopToken(null);
    }

    @Test
    public void savedTokenLogsInAfterCountdownAndSwitchOpensLogin() {
        startGame();
        loginByPhone(newPhone());
        restartGame();
        // After a restart, the saved token first shows the auto-login dialog. No login result is
        // reported until its countdown ends, and then SUCCESS arrives.
        waitFor("auto login dialog", () -> dialogView("yzx_top_auto_login_username"));
        assertFalse(called("onLoginResult"));
        waitForCall("onLoginResult SUCCESS");

        restartGame();
        // Second restart: tapping switch during the countdown opens the phone screen. 3.5 s later
        // no login result has come, so the switch cancelled the automatic login.
        View change = waitFor("auto login dialog", () -> dialogView("yzx_top_auto_switch"));
        change.performClick();
        waitScreen(FragmentLoginPhone.class);
        driver.run(3500);
        assertFalse(called("onLoginResult"));
    }

    @Test
    public void phoneCodeLogin() {
        startGame();
        waitScreen(FragmentLoginPhone.class);
        String phone = newPhone();
        // Dropping the first digit makes the number invalid: the client toasts, and the server
        // records no SMS code.
        fill("yzx_top_account_to_name", phone.substring(1));
        press("yzx_top_account_phone_to_code_get");
        assertEquals("请输入正确的手机号", toast());
        assertNull(server.lastSmsCode(phone.substring(1)));

        fill("yzx_top_account_to_name", phone);
        press("yzx_top_account_phone_to_code_get");
        String code = waitFor("sms code", () -> server.lastSmsCode(phone));
        // Only the first digit changes ('9' becomes '1', anything else becomes '9'), so the code
        // is certainly wrong but keeps its length. The server refuses it, and no login result is
        // sent.
        fill("yzx_top_account_phone_to_code", (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        press("yzx_top_account_phone_to_submit");
        waitFor("refusal", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(called("onLoginResult"));

        // The real code then logs in, and the game comes back to the top.
        fill("yzx_top_account_phone_to_code", code);
        press("yzx_top_account_phone_to_submit");
        waitForCall("onLoginResult SUCCESS");
        waitFor("back in the game", () -> driver.top() instanceof GameActivity);
    }

    @Test
    public void accountLoginIsRememberedInSavedAccounts() throws Exception {
        // uniq() keeps account names distinct within a run against the shared server. register()
        // creates the account directly on the backend.
        String name = "acc" + uniq();
        register(name, "pass1234");
        startGame();
        toAccountScreen();
        fill("yzx_top_account_to_name", name);
        fill("yzx_top_account_to_pw", "pass1234");
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        press("yzx_top_account_to_submit");
        waitForCall("onLoginResult SUCCESS");

        // After logging out and in again, the account screen must show the remembered name, an
        // empty password and the drop-down arrow for saved accounts.
        gameButton("注销");
        waitForCall("onLogout");
        // Clearing the recorded calls makes the next waitForCall match the second login, not the
        // first.
        GameActivity.CALLS.clear();
        gameButton("登录");
        toAccountScreen();
        assertEquals(name, text("yzx_top_account_to_name"));
        assertEquals("", text("yzx_top_account_to_pw"));
        assertEquals(View.VISIBLE, on("yzx_top_account_to_name_arrowdown").getVisibility());
        fill("yzx_top_account_to_pw", "pass1234");
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        press("yzx_top_account_to_submit");
        waitForCall("onLoginResult SUCCESS");
    }

    @Test
    public void accountLoginRefusesWrongPasswordAndMinorOutsideHours() throws Exception {
        String adult = "adu" + uniq();
        register(adult, "pass1234");
        String minor = "min" + uniq();
        JsonObject user = register(minor, "pass1234");
        // The minor gets a real-name record with an ID built for age 12 today. Empty minorDays and
        // holidays leave no permitted days, so the login falls outside play time.
        backend("/user/authentication", "token", user.get("token").getAsString(), "realname", "张小明",
                "cardid", idCard(LocalDate.now().minusYears(12)));
        JsonObject rules = server.settings().getAsJsonObject("antiAddiction");
        rules.add("minorDays", new JsonArray());
        rules.add("holidays", new JsonArray());

        startGame();
        toAccountScreen();
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        fill("yzx_top_account_to_name", adult);
        fill("yzx_top_account_to_pw", "wrong1234");
        press("yzx_top_account_to_submit");
        waitFor("wrong password", () -> "账号或密码错误".equals(toast()));

        fill("yzx_top_account_to_name", minor);
        fill("yzx_top_account_to_pw", "pass1234");
        press("yzx_top_account_to_submit");
        // The minor gets the anti-addiction dialog, whose submit button reads exit, and no login
        // result.
        TextView content = waitFor("exit dialog", () -> dialogView("yzx_top_dialog_content"));
        assertTrue(content.getText().toString().startsWith("【防沉迷】"));
        assertEquals("退出游戏", ((Button) dialogView("yzx_top_dialog_submit")).getText().toString());
        assertFalse(called("onLoginResult"));
    }

    @Test
    public void registerWithChosenName() throws Exception {
        init().getAsJsonObject("topappconfig").addProperty("authorizeshowstatus", 4);
        String taken = "tkn" + uniq();
        register(taken, "pass1234");
        startGame();
        toAccountScreen();
        press("yzx_top_account_register");
        waitScreen(FragmentAccountRegister.class);
        // Checks run in this order. The name format comes first: ab_12 has five characters and a
        // symbol. Then the password match, then the server's taken-name reply. The consent box is
        // ticked only before the server step.
        fill("yzx_top_account_register_name", "ab_12");
        fill("yzx_top_account_register_pw", "pass1234");
        fill("yzx_top_account_register_pw_again", "pass1234");
        press("yzx_top_account_register_submit");
        assertEquals("账号格式错误，6到15位英文和数字组合,不能包含符号或中文", toast());

        fill("yzx_top_account_register_name", taken);
        fill("yzx_top_account_register_pw_again", "pass12345");
        press("yzx_top_account_register_submit");
        assertEquals("两次输入的密码不一致,请重新输入", toast());

        fill("yzx_top_account_register_pw_again", "pass1234");
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        press("yzx_top_account_register_submit");
        waitFor("taken name", () -> "该账号已存在,请更换账号".equals(toast()));

        fill("yzx_top_account_register_name", "new" + uniq());
        press("yzx_top_account_register_submit");
        // A new name succeeds and offers the screenshot dialog. Its cancel button, labelled enter
        // game, completes login.
        View enter = waitFor("screenshot offer", () -> dialogView("yzx_top_dialog_cancel"));
        assertEquals("进入游戏", ((Button) enter).getText().toString());
        enter.performClick();
        waitForCall("onLoginResult SUCCESS");
    }

    @Test
    public void quickRegistrationShowsAndSavesCredentials() {
        // Storage permission lets the credentials image be saved, which shows up as a content
        // resolver insert statement.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startGame();
        waitScreen(FragmentLoginPhone.class);
        press("yzx_top_account_to_register");
        waitScreen(FragmentRegisterTop.class);
        String name = text("yzx_top_account_register_name");
        // Quick registration pre-fills a name of tf plus eight digits and a non-empty password.
        assertTrue(name, name.matches("tf\\d{8}"));
        assertFalse(text("yzx_top_account_register_pw").isEmpty());
        ((CheckBox) on("yzx_check_info")).setChecked(true);
        press("yzx_top_account_register_submit");

        waitForCall("onLoginResult SUCCESS");
        TextView title = waitFor("credentials dialog", () -> dialogView("yzx_top_dialog_title"));
        assertEquals("账号密码已成功截图保存到相册", title.getText().toString());
        assertEquals(name, text("yzx_top_account_register_name"));
        assertFalse(shadowOf(app().getContentResolver()).getInsertStatements().isEmpty());
        dialogView("yzx_top_dialog_submit").performClick();
        waitFor("back in the game", () -> driver.top() instanceof GameActivity);
    }

    @Test
    public void boxLoginPromptsDownloadThenLogsInWithTheBoxReply() throws Exception {
        // With authorizeshowstatus 2, the register button leads to the box login screen instead of
        // FragmentRegisterTop.
        init().getAsJsonObject("topappconfig").addProperty("authorizeshowstatus", 2);
        startGame();
        waitScreen(FragmentLoginPhone.class);
        press("yzx_top_account_to_register");
        waitScreen(FragmentBoxLogin.class);
        press("yzx_top_login_box_submit");
        // The box app is not installed, so submitting asks to download it, and cancel dismisses
        // the prompt.
        TextView prompt = waitFor("download prompt", () -> dialogView("yzx_top_dialog_content"));
        assertTrue(prompt.getText().toString().startsWith("你尚未安装“TFUN游戏中心"));
        dialogView("yzx_top_dialog_cancel").performClick();

        JsonObject user = register("box" + uniq(), "pass1234");
        JsonObject reply = new JsonObject();
        reply.add("openid", user.get("openid"));
        reply.add("token", user.get("token"));
        // Plays the box app's answer. The launch intent's data is the URL-encoded JSON with openid
        // and token, and the login that follows reports this user and then closes the SDK's login
        // activity.
        Intent back = new Intent(app(), BoxLoginActivity.class).setData(Uri.parse(Uri.encode(reply.toString())));
        driver.launch(back);
        waitForCall("onLoginResult SUCCESS");
        assertTrue(GameActivity.lastLogin.getData().contains(user.get("openid").getAsString()));
        waitFor("login screen closed", () -> driver.find(YZXCoreActivity.class) == null);
    }

    @Test
    public void boxReplyWithoutAValidOpenidClosesTheBoxScreen() {
        startGame();
        waitScreen(FragmentLoginPhone.class);
        // An openid the server does not know ends with the box screen finishing.
        driver.launch(new Intent(app(), BoxLoginActivity.class).setData(Uri.parse(Uri.encode("{\"openid\":\"abc\"}"))));
        waitFor("box screen closed", () -> driver.find(BoxLoginActivity.class) == null);
    }

    /** From the game's start, the box login's download prompt is accepted. */
    private void acceptBoxDownloadPrompt() {
        startGame();
        waitScreen(FragmentLoginPhone.class);
        press("yzx_top_account_to_register");
        waitScreen(FragmentBoxLogin.class);
        press("yzx_top_login_box_submit");
        ((View) waitFor("download prompt", () -> dialogView("yzx_top_dialog_submit"))).performClick();
    }

    @Test
    public void boxDownloadHandsTheFileToTheInstaller() {
        init().getAsJsonObject("topappconfig").addProperty("authorizeshowstatus", 2);
        // Install permission is granted up front so that the finished download can be handed
        // straight to the installer.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        acceptBoxDownloadPrompt();
        Fragment box = waitScreen(FragmentDownloadBox.class);

        // the user allows storage when asked; the installer's intent is read before anything starts it
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fragment's permission callback is called directly, as the system would after the
        // user allows.
        box.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = null;
        // Polls for up to 400 rounds, each idling the main looper 50 ms and sleeping 10 ms of real
        // time. peekNextStartedActivity leaves intents queued, so the first VIEW intent is caught
        // without consuming others.
        for (int i = 0; i < 400 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app()).peekNextStartedActivity();
            install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            sleep(10);
        }
        assertNotNull("installer not started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("tfunbox.apk"));
        // At the end, the size label reads download complete.
        assertEquals("下载完成", text("yzx_top_download_box_size"));
    }

    @Test
    public void boxDownloadTypeThreeHandsTheBundledApkToTheInstaller() throws Exception {
        JsonObject config = init().getAsJsonObject("topappconfig");
        config.addProperty("authorizeshowstatus", 2);
        // downloadboxtype 3 uses an APK bundled with the app. It is copied into the external
        // Downloads directory and handed to the installer, with no download step.
        config.addProperty("downloadboxtype", 3);
        acceptBoxDownloadPrompt();
        Intent install = shadowOf(app()).getNextStartedActivity();
        // Skips started activities until the first VIEW intent. getNextStartedActivity consumes
        // each one it returns.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("installer not started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("box_v108_10015.apk"));
        File copied = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "box_v108_10015.apk");
        assertEquals("stand-in file box_v108_10015.apk\n", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private void toAccountScreen() {
        waitScreen(FragmentLoginPhone.class);
        press("yzx_top_account_to_account");
        waitScreen(FragmentLoginAccount.class);
    }

    /** Closes the game and starts it again from the launcher (prefs stay). */
    private void restartGame() {
        // Finishing the game and clearing the recorded calls and lastLogin leaves only stored
        // prefs to carry the session into the new start.
        driver.find(GameActivity.class).finish();
        driver.run(100);
        GameActivity.CALLS.clear();
        GameActivity.lastLogin = null;
        startGame();
    }

    /** The screen (fragment) shown on top in the SDK activity. */
    private Fragment screen() {
        Fragment shown = null;
        // Keeps the last visible fragment in the manager's list, or null if none is visible. List
        // order decides which fragment wins when several are visible.
        for (Fragment f : ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    private Fragment waitScreen(final Class<? extends Fragment> type) {
        // Polls until the visible fragment is of the wanted type, then returns it.
        return waitFor(type.getSimpleName(), () -> type.isInstance(screen()) ? screen() : null);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V on(String id) {
        // The id is resolved by resource name against the top activity, and the view is looked up
        // only inside the current fragment.
        return (V) screen().getView().findViewById(SDKRes.getId(driver.top(), id));
    }

    private String text(String id) {
        return ((TextView) on(id)).getText().toString();
    }

    private void fill(String id, String value) {
        ((TextView) on(id)).setText(value);
    }

    private void press(String id) {
        on(id).performClick();
        // Each press advances the driver 300 ms so that the click's toasts or screen changes
        // settle before the next check.
        driver.run(300);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V dialogView(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null while no dialog is showing, so callers polling with waitFor keep waiting.
        return d != null && d.isShowing() ? (V) d.findViewById(SDKRes.getId(app(), id)) : null;
    }

    private static String uniq() {
        // The nanosecond clock modulo 10^9 gives up to nine digits. A name such as "acc" plus nine
        // digits is at most 12 characters, inside the 6–15 limit that registration enforces.
        return Long.toString(System.nanoTime() % 1000000000L);
    }



    private JsonObject register(String name, String password) throws Exception {
        // Returns the backend's data object, whose token and openid the tests use.
        return backend("/user/register", "account", name, "password", password, "regtype", "1");
    }

    /** What another client of the backend (the box app, a second device) does: one request, its data. */
    private JsonObject backend(String path, String... keyValues) throws Exception {
        // The varargs are paired as key, value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        // Posts over HTTPS to the meta-data base host under /v1. The body is the JSON map,
        // AES-encoded as text.
        URL url = new URL("https://" + SDKTools.getMetaData(app(), "mf.top.basehost") + "/v1" + path);
        HttpsURLConnection c = (HttpsURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(AesUtil.encode(new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            // Returns the data object when it is one, otherwise the whole reply.
            return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets again the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
