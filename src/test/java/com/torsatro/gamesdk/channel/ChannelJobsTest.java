/*
 * Robolectric tests that drive the example game's ChannelImpl through login, logout, role
 * reporting, exit, lifecycle forwarding and payment. They check the game's recorded callbacks, the
 * SDK singletons and printed output. Backend requests and the classes under stubs are seen through
 * printed output: capture() tees System.out into a buffer, tests read it with printed() and clear
 * it between phases, and restoreOut reinstates the console after each test. The exit test installs
 * a SecurityManager so the channel's System.exit call is recorded instead of ending the run.
 */
package com.torsatro.gamesdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.example.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

/** The game's channel calls through ChannelImpl, the platform and the SDK. */
public class ChannelJobsTest extends AppTestBase {

    /**
     * Holds bytes written after capture(); tests reset it so each check sees only its own phase.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream console = System.out;

    /** From here on, also keeps what is printed (the backend's requests, the SDK stand-ins' calls). */
    private void capture() {
        // Each byte goes to both the old console and the buffer; autoflush is on and UTF-8 matches
        // the decoding in printed(), so Chinese text survives.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true, StandardCharsets.UTF_8));
    }

    private String printed() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    @After
    public void restoreOut() {
        System.setOut(console);
    }

    /** Starts the game and logs a new phone user in through the login screen; returns the game. */
    private GameActivity loggedIn() throws Exception {
        GameActivity game = startGame();
        loginByPhone(newPhone());
        return game;
    }

    @Test
    public void phoneLoginGivesGameSignedLogin() throws Exception {
        loggedIn();
        assertEquals(LoginResult.Type.SUCCESS, GameActivity.lastLogin.getType());
        JSONObject login = new JSONObject(GameActivity.lastLogin.getData());
        // The signed data given to the game carries the openid the SDK singleton holds, plus a
        // non-empty signature and timestamp.
        assertEquals(YZXTopSDK.getInstance().getOpenId(), login.getString("openid"));
        assertFalse(login.getString("sign").isEmpty());
        assertFalse(login.getString("timeStamp").isEmpty());
    }

    @Test
    public void logoutReachesGameAndDropsUser() throws Exception {
        loggedIn();
        gameButton("注销");
        waitForCall("onLogout");
        // After logout the platform reports no login and the floating icon is removed, so
        // FloatWindow.get() gives null.
        assertFalse(TopManager.getInstance().isLogin());
        assertNull(FloatWindow.get());
    }

    @Test
    public void roleReportReachesGameAndBackendMalformedSendsNothing() throws Exception {
        GameActivity game = loggedIn();
        capture();
        gameButton("上报角色");
        waitForCall("onReportRoleResult true");
        waitFor("role on backend", () -> printed().contains("/user/collinfo"));
        assertTrue(printed().contains("\"roleid\":\"10001\""));

        printed.reset();
        // A role JSON without a type field still reaches the backend.
        game.channel.reportRoleInfo(game, "{\"roleID\":\"10002\"}", null);
        waitFor("role without type on backend", () -> printed().contains("\"roleid\":\"10002\""));
        // Lets late callbacks from the second report arrive before counting, so the count reflects
        // only the malformed report.
        driver.run(500);

        int calls = GameActivity.CALLS.size();
        printed.reset();
        // This JSON lacks its closing brace; neither a game callback nor a collinfo request may
        // follow.
        game.channel.reportRoleInfo(game, "{\"type\":\"3\"", null);
        driver.run(500);
        assertEquals(calls, GameActivity.CALLS.size());
        assertFalse(printed().contains("/user/collinfo"));
    }

    @Test
    public void exitAsksAndConfirmFinishesGame() {
        GameActivity game = startGame();
        game.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.run(100);
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // ChannelImpl ends the process after finish(): stop System.exit here and keep its status.
        final int[] status = {-1};
        // checkPermission allows everything else; checkExit records the status and throws, which
        // stops the exit and keeps the test JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            driver.run(100);
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(null);
        }
        // status starts at -1, so 0 proves System.exit(0) was reached after finish() marked the
        // game finishing.
        assertEquals(0, status[0]);
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleReachesFloatIconAndAnalytics() throws Exception {
        GameActivity game = loggedIn();
        assertTrue(FloatWindow.get().isShowing());
        capture();
        game.channel.onPause(game);
        driver.run(100);
        assertFalse(FloatWindow.get().isShowing());
        // AppLog.onPause in stubs prints this line, so its presence proves the channel forwarded
        // the pause.
        assertTrue(printed().contains("[applog] onPause"));
        game.channel.onResume(game);
        driver.run(100);
        assertTrue(FloatWindow.get().isShowing());
        assertTrue(printed().contains("[applog] onResume"));
    }

    @Test
    public void channelConstants() {
        ChannelImpl channel = new ChannelImpl();
        // The platform name is a fixed string; a null argument still yields it.
        assertEquals("tfunyouxi1default", channel.getSdkPlatform(null));
        assertFalse(channel.isNeedUploadRealNameInfo());
    }

    @Test
    public void payGoesThroughPayPluginWithPlatformOrder() throws Exception {
        loggedIn();
        gameButton("支付");
        // A new, unverified user: the core asks for real-name verification before the cashier.
        YZXCoreActivity screen = waitFor("verification", () -> driver.find(YZXCoreActivity.class));
        assertEquals("ACTION_IDEN", screen.getIntent().getStringExtra("ACTION"));
        assertEquals("2", screen.getIntent().getStringExtra(SDKEntity.KEY_DATA));
        // Before verification the pay module already holds the game's order: a YZX-prefixed id and
        // a bill of 600 in cents, which the cashier shows as ￥ 6.0.
        assertTrue(TopManager.getInstance().getPayModule().getOrderId().startsWith("YZX"));
        assertEquals("600", TopManager.getInstance().getPayModule().getPaybill());
    }
}
