/*
 * Checks the analytics plug-ins by their console output: each plug-in's SDK side prints the calls
 * it receives, so a test captures System.out while calling the plug-in and then looks for the
 * expected lines. One test goes through the app-wide YZXTopAnalytics chosen from the bundled
 * config; the others build plug-ins 1 to 4 through TopPluginFactory in a started app and send the
 * same fixed set of events; the last makes the config unreadable and expects no plug-in and no
 * output.
 */
package com.lanlevio.top.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.lanlevio.top.game.AppTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** The analytics plug-in chosen at app start and each plug-in's events to its SDK. */
public class AnalyticsPluginTest extends AppTestBase {

    /** Runs the action and returns what it printed (the SDK stand-ins print each call). */
    private static String printed(Runnable action) {
        // The real stream is kept both to echo into and to put back afterwards.
        final PrintStream console = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each byte goes both to the console and to the buffer; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action still leaves System.out as it was for later
            // tests.
            System.setOut(console);
        }
        // Decoded as UTF-8, the encoding the stream writes, so lines such as currency=¥ match.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Creates plug-in `id` through the factory, as YZXTopAnalytics does, and sends it every event. */
    private String events(final int id) {
        startGame();
        return printed(() -> {
            YZXTopAnalyticsPlugin p = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(id);
            p.init();
            p.onResume();
            // The price 1999 shows up as amount=19 for Toutiao, 19.99 for Kuaishou and 1999 for
            // GDT and Baidu in the expected lines below.
            p.payRequest("o1", "gem", 1999, "gold");
            p.paySuccess("o1", "gem", 1999, "gold");
            p.login("u1");
            p.register();
            TopRoleModule role = new TopRoleModule();
            role.setRoleid("r1");
            role.setRolename("Hero");
            role.setRolelevel("12");
            p.createRole(role);
            p.updateLevel(role);
            p.onPause();
            // Request code 7 with empty arrays; only the Baidu test expects it echoed.
            p.onRequestPermissionsResult(7, new String[0], new int[0]);
        });
    }

    /**
     * Only containment is checked: order and extra output do not matter, and the first missing
     * line is named in the failure.
     */
    private static void assertSent(String out, String... lines) {
        for (String line : lines) {
            assertTrue("missing: " + line, out.contains(line));
        }
    }

    @Test
    public void appStartPicksPluginOfConfig() {
        // analyticsconfig.json says "tt": the Toutiao plug-in gets the events.
        assertSent(printed(() -> YZXTopAnalytics.getInstance().login("u1")), "[applog] onEventLogin method=u1");
    }

    @Test
    public void toutiao() {
        assertSent(events(1), "[applog] init appId=100001 channel=top_official", "[applog] onResume",
                "onEventPurchase type=CNY name=gem id=o1 num=1 channel=gold currency=¥ success=false amount=19",
                "success=true amount=19", "onEventLogin method=u1", "onEventRegister method=register",
                "onEventCreateGameRole roleId=r1", "onEventUpdateLevel level=12", "[applog] onPause");
    }

    @Test
    public void gdt() {
        assertSent(events(2), "[gdt] init actionSetId=100001 channel=top_official", "[gdt] logAction START_APP",
                "onCheckout type=gem name=gem id=o1 num=1", "onPurchase type=gem name=gem id=o1 num=1 channel=gold currency=CNY value=1999",
                "setUserUniqueId u1", "logAction REGISTER", "onRegister method=YZX", "onCreateRole r1", "onUpdateLevel 12");
    }

    @Test
    public void kuaishou() {
        assertSent(events(3), "[kwai] init appId=100001 appName=top_official channel=top_official", "onAppActive",
                "onPageResume", "onOrderSubmit 19.99", "onOrderPayed 19.99", "[kwai] onRegister",
                "onGameCreateRole Hero", "onGameUpgradeRole 12", "onPagePause");
    }

    @Test
    public void baidu() {
        assertSent(events(4), "[baidu] init actionSetId=100001", "setPrivacyStatus 1",
                "logAction COMPLETE_ORDER", "\"money\":1999", "logAction PURCHASE {\"purchase_money\":1999}",
                "logAction LOGIN {\"userID\":\"u1\"}", "logAction REGISTER {}", "logAction CREATE_ROLE {\"roleid\":\"r1\"}",
                "logAction UPGRADE", "onRequestPermissionsResult 7");
    }

    @Test
    public void unreadableConfigFallsBackToDefault() {
        // A fresh instance whose context throws on getAssets, so the config cannot be read.
        final YZXTopAnalytics analytics = new YZXTopAnalytics();
        analytics.init(new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        });
        // With no readable config no plug-in is made for id 0 and the Toutiao channel stays empty.
        assertNull(TopPluginFactory.getInstance().factoryCreated(0));
        assertEquals("", analytics.getTTChannel());
        // Empty output shows that none of these calls reached a plug-in.
        assertEquals("", printed(() -> {
            analytics.initAnalytics();
            analytics.login("u1");
            analytics.paySuccess("o1", "gem", 1999, "gold");
            analytics.onPause();
        }));
    }
}
