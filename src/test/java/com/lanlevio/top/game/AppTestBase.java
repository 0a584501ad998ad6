package com.lanlevio.top.game;

import android.app.Activity;
import android.app.Application;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.run.AppDriver;
import stub.server.TopServer;

/**
 * Runs the app as the program does: the backend stand-in in-process on the port of the manifest's
 * mf.top.basehost, the launcher activity, the example game and ChannelImpl. Each test starts from the backend's shipped
 * settings, with the init notice off unless the test turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static TopServer server;
    private static JsonObject shipped;
    protected AppDriver driver;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            String host = SDKTools.getMetaData(RuntimeEnvironment.getApplication(), "mf.top.basehost");
            server = TopServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
            shipped = server.settings().deepCopy();
        }
        JsonObject live = server.settings();
        for (String key : shipped.keySet()) {
            restore(live, key, shipped.get(key).deepCopy());
        }
        init().add("notice", JsonNull.INSTANCE);
        GameActivity.CALLS.clear();
        GameActivity.lastLogin = null;
        GameActivity.lastPay = null;
        driver = new AppDriver(null);
    }

    /** Puts a shipped value back into the object the backend's parts hold, so they keep reading the live settings. */
    private static void restore(JsonObject live, String key, JsonElement value) {
        JsonElement now = live.get(key);
        if (now instanceof JsonObject && value instanceof JsonObject) {
            for (String k : new ArrayList<>(((JsonObject) now).keySet())) {
                ((JsonObject) now).remove(k);
            }
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                ((JsonObject) now).add(e.getKey(), e.getValue());
            }
        } else if (now instanceof JsonArray && value instanceof JsonArray) {
            while (((JsonArray) now).size() > 0) {
                ((JsonArray) now).remove(0);
            }
            ((JsonArray) now).addAll((JsonArray) value);
        } else {
            live.add(key, value);
        }
    }

    /** FileProvider caches the app's folders statically, but each test gets new ones. */
    @Before
    public void forgetFileProviderPaths() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Ends the app as its process would: its activities go, and the SDK forgets the login and the pay. */
    @After
    public void closeApp() throws Exception {
        driver.closeAll();
        TopManager.getInstance().setTopToken(null);
        Field pay = TopManager.class.getDeclaredField("payModule");
        pay.setAccessible(true);
        pay.set(TopManager.getInstance(), null);
    }

    /** The /comm/init data the backend will send. */
    protected JsonObject init() {
        return server.settings().getAsJsonObject("init");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launcher, splash, example game, ChannelImpl.init; returns once the game got onInitResult. */
    protected GameActivity startGame() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        driver.launch(launch);
        waitForCall("onInitResult true");
        return driver.find(GameActivity.class);
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** A valid 18-digit ID number (check digit included) of someone born on the day. */
    protected static String idCard(LocalDate birth) {
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Logs a new phone user in on the phone-code screen the game's login opened. */
    protected void loginByPhone(final String phone) {
        waitFor("login screen", () -> view("yzx_top_account_to_name"));
        type("yzx_top_account_to_name", phone);
        tap("yzx_top_account_phone_to_code_get");
        type("yzx_top_account_phone_to_code", waitFor("sms code", () -> server.lastSmsCode(phone)));
        ((CheckBox) view("yzx_check_info")).setChecked(true);
        tap("yzx_top_account_phone_to_submit");
        waitForCall("onLoginResult SUCCESS");
    }

    /** How many game calls start with the prefix. */
    protected int count(String prefix) {
        int n = 0;
        synchronized (GameActivity.CALLS) {
            for (String c : GameActivity.CALLS) {
                n += c.startsWith(prefix) ? 1 : 0;
            }
        }
        return n;
    }

    /** Taps one of the example game's buttons by its label. */
    protected void gameButton(String label) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) driver.find(GameActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (label.equals(((TextView) layout.getChildAt(i)).getText().toString())) {
                layout.getChildAt(i).performClick();
                driver.run(300);
                return;
            }
        }
        throw new AssertionError("no game button " + label);
    }

    /** Text of the last toast (plain, or with the SDK's own view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View v = t.getView().findViewById(android.R.id.message);
        return ((TextView) (v != null ? v : t.getView())).getText().toString();
    }

    protected void waitForCall(final String prefix) {
        driver.waitFor("game call " + prefix, 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called(prefix);
            }
        });
    }

    protected static String lastCall() {
        return GameActivity.CALLS.get(GameActivity.CALLS.size() - 1);
    }

    /** Whether the app logged the message under the tag. */
    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    protected boolean called(String prefix) {
        synchronized (GameActivity.CALLS) {
            for (String c : GameActivity.CALLS) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the app until the condition holds. */
    protected <T> T waitFor(String what, Callable<T> condition) {
        return driver.waitFor(what, 20000, condition);
    }

    /** A view of the top activity by its resource name. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(String idName) {
        Activity top = driver.top();
        return (V) top.findViewById(SDKRes.getId(top, idName));
    }

    protected void type(String idName, String text) {
        TextView field = view(idName);
        field.setText(text);
    }

    /** Taps a view of the top activity and lets the app run. */
    protected Activity tap(String idName) {
        View v = view(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + driver.top());
        }
        v.performClick();
        return driver.run(300);
    }
}
