/*
 * Drives the core SDK end to end against the test server. Each test first reshapes server settings
 * or manifest meta-data, then calls YZXTopSDK, TopManager or TopSDKPresenter. It then waits for
 * callback tags, posted request bodies, toasts or dialogs. Results turns TopSDKCallback calls into
 * short strings, so assertions can compare lists. TopManager is a shared singleton, so the @After
 * step restores the heartbeat period and logs out to keep one test's loop and session from
 * reaching the next.
 */
package com.core.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.PlatformBindTop;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.google.gson.JsonObject;
import com.lanlevio.top.game.AppTestBase;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The core SDK's jobs (init, role report, heartbeat, tracking, guest login) and the rules under them. */
public class YZXTopSDKTest extends AppTestBase {

    /** What the core reports to its callback, e.g. "init 1", "submit 38". */
    private static class Results implements TopSDKCallback {
        /**
         * The list is synchronized so that adds from any thread do not race the polling done by
         * waitFor.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        public void onInitResult(int code, String msg) {
            got.add("init " + code);
        }

        public void onLoginResult(int code, TopToken token) {
            got.add("login " + code);
        }

        /**
         * Switch account, logout and exit record nothing, so no test here can wait on them.
         */
        public void onSwitchAccount(TopToken token) {
        }

        public void onLogout() {
        }

        public void onPayResult(int code, String msg) {
            got.add("pay " + code);
        }

        public void onSubmitExtraDataResult(int code) {
            got.add("submit " + code);
        }

        public void onExit() {
        }
    }

    @After
    public void stopHeartBeat() {
        // Restores the 5*60*1000 = 300000 ms period, so a test's shortened 100–500 ms loop does
        // not carry over.
        TopManager.getInstance().HEART_BEAT_LOOP = 5 * 60 * 1000;
        // Logging the shared session out means the next test does not inherit this test's token.
        TopManager.getInstance().logout();
    }

    @Test
    public void initPostsInitKeepsConfigAndChecksVersion() {
        GameActivity game = startGame();
        // Version status 1 in the init reply makes init open the update screen, which is checked
        // below through the ACTION extra of the top activity.
        init().getAsJsonObject("version").addProperty("status", 1);
        Results results = new Results();
        YZXTopSDK.getInstance().initSDK(game, results, false);
        waitFor("init result", () -> results.got.contains("init 1"));
        // The last /comm/init body must carry gameid 1001 and packetid 2001 from meta-data. The
        // config returned in the reply is kept in TopManager, with channelid 2001.
        JsonObject sent = last("/comm/init");
        assertEquals("1001", sent.get("gameid").getAsString());
        assertEquals("2001", sent.get("packetid").getAsString());
        assertEquals("2001", TopManager.getInstance().getSDKConfig().getData().getChannelid());
        assertEquals("ACTION_UPDATA", driver.top().getIntent().getStringExtra("ACTION"));
    }

    @Test
    public void initFailsOnErrorReplyAndStopsWithoutGameId() {
        GameActivity game = startGame();
        // A gameid the server does not know ends in init code 2.
        server.settings().addProperty("gameid", "9999");
        Results results = new Results();
        YZXTopSDK.getInstance().initSDK(game, results, false);
        waitFor("init error", () -> results.got.contains("init 2"));

        // Posts are counted before the gameid meta-data is blanked. The second init must stop
        // before sending anything: the post count stays the same, only the invalid-config toast
        // shows, and the callback list still holds its single "init 2".
        int posts = server.received("/comm/init").size();
        meta().putString("mf.top.gameid", "");
        YZXTopSDK.getInstance().initSDK(game, results, false);
        driver.run(500);
        assertEquals("参数配置不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.received("/comm/init").size());
        assertEquals("[init 2]", results.got.toString());
    }

    @Test
    public void networkErrorEndsInFailure() {
        GameActivity game = startGame();
        // With the base host set to localhost:1, requests fail to connect, so init reports 2.
        meta().putString("mf.top.basehost", "localhost:1");
        Results results = new Results();
        YZXTopSDK.getInstance().initSDK(game, results, false);
        waitFor("init failure", () -> results.got.contains("init 2"));
        // Both presenter calls surface the same network-error dialog. The first is dismissed so
        // that the second check sees a fresh one.
        new TopSDKPresenter(game).topGuestLogin();
        waitFor("network dialog", () -> "网络错误,请稍后再试".equals(dialogText()));
        ShadowDialog.getLatestDialog().dismiss();
        new TopSDKPresenter(game).topGetOrder(new HashMap<String, Object>());
        waitFor("order network dialog", () -> "网络错误,请稍后再试".equals(dialogText()));
    }

    @Test
    public void roleReportPostsRoleAndReachesAnalytics() {
        startGame();
        loginByPhone(newPhone());
        // Only the three posts after this count are inspected: the game button's report plus the
        // types 2 and 4 sent below.
        int before = server.received("/user/collinfo").size();
        gameButton("上报角色");
        waitForCall("onReportRoleResult true");
        YZXTopSDK.getInstance().submitInfo(role("2"));
        YZXTopSDK.getInstance().submitInfo(role("4"));
        waitFor("three reports", () -> server.received("/user/collinfo").size() == before + 3);
        JsonObject entered = null;
        // The scan keeps the post with type 3, which can only come from the game button because
        // role() sends 2 and 4. That is why its name is Hero rather than Mage, and its openid is
        // the session's.
        for (JsonObject r : server.received("/user/collinfo").subList(before, before + 3)) {
            entered = "3".equals(r.get("type").getAsString()) ? r : entered;
        }
        assertEquals("3", entered.get("type").getAsString());
        assertEquals("Hero", entered.get("rolename").getAsString());
        assertEquals(TopManager.getInstance().getToken().getOpenid(), entered.get("openid").getAsString());
        // The create report (2) and the upgrade report (4) also appear as tracking log lines under
        // this tag.
        assertTrue(logged("YZX_1.2.1", "自有SDK:追踪创角上报成功"));
        assertTrue(logged("YZX_1.2.1", "自有SDK:追踪升级上报成功"));

        Results results = new Results();
        // A fresh PlatformBindTop wraps Results so that the next report's outcome is captured.
        // With an unknown openid, the report comes back as "submit 38".
        TopManager.getInstance().setSDKListener(new PlatformBindTop(results));
        TopManager.getInstance().getToken().setOpenid("no-such-user");
        YZXTopSDK.getInstance().submitInfo(role("1"));
        waitFor("error result", () -> results.got.contains("submit 38"));
    }

    @Test
    public void heartBeatOfMinorPostsAndWarnsBeforeLimit() {
        // These settings give the logged-in user age 16 and 8 guest minutes. Under them, beats are
        // sent and a pre-limit tip appears.
        server.settings().getAsJsonObject("user").addProperty("unverifiedAge", 16);
        server.settings().getAsJsonObject("antiAddiction").addProperty("guestMinutes", 8);
        startGame();
        loginByPhone(newPhone());
        // A 300 ms loop fits several beats inside waitFor. The @After step resets it.
        TopManager.getInstance().HEART_BEAT_LOOP = 300;
        int before = beats();
        gameButton("上报角色");
        waitFor("pre-limit tip", () -> dialogText().contains("游客体验时长还剩"));
        // get(before) is the first beat sent after the report button. It must carry the session
        // openid and heartBeatVer 101.
        JsonObject beat = server.received("/user/heartBeat").get(before);
        assertEquals(TopManager.getInstance().getToken().getOpenid(), beat.get("openid").getAsString());
        assertEquals(101, beat.get("heartBeatVer").getAsInt());
        int warned = beats();
        // Cancelling the tip must not stop the loop: another beat has to arrive after the count
        // taken when the warning showed.
        tapDialog("yzx_top_dialog_cancel");
        waitFor("loop goes on", () -> beats() > warned);
    }

    @Test
    public void heartBeatNeedsOpenidAndMinor() {
        GameActivity game = startGame();
        TopManager.getInstance().HEART_BEAT_LOOP = 100;
        // An empty openid is refused at once with the not-logged-in toast.
        YZXTopSDK.getInstance().heartBeat(game, "");
        assertEquals("尚未登录，无法启用心跳检测", ShadowToast.getTextOfLatestToast());
        loginByPhone(newPhone());
        int before = beats();
        // Here the account has not been set up as a minor, so no beat arrives within 600 ms even
        // with a 100 ms loop. Sending needs both an openid and a minor.
        YZXTopSDK.getInstance().heartBeat(game, TopManager.getInstance().getToken().getOpenid());
        driver.run(600);
        assertEquals(before, beats());
    }

    @Test
    public void heartBeatLimitOpensRealNameAndAdultWithNoPayStartedBackToGameAndStopsIt() {
        server.settings().getAsJsonObject("user").addProperty("unverifiedAge", 16);
        // With 3 guest minutes, the limit is reached during the loop. That opens the real-name
        // screen with data "2".
        server.settings().getAsJsonObject("antiAddiction").addProperty("guestMinutes", 3);
        GameActivity game = startGame();
        loginByPhone(newPhone());
        Map<String, Object> params = new HashMap<>();
        params.put("openid", TopManager.getInstance().getToken().getOpenid());
        // The loop is started directly with a 500 ms period, and the only parameter is the openid.
        TopManager.getInstance().heartBeatLoop(game, params, 500L);
        waitFor("real-name screen", () -> "ACTION_IDEN".equals(driver.top().getIntent().getStringExtra("ACTION"))
                && "2".equals(driver.top().getIntent().getStringExtra(SDKEntity.KEY_DATA)));
        tap("yzx_top_guest_ver_next");
        type("yzx_top_guest_name", "张三");
        type("yzx_top_guest_number", "110101199003071233");
        // Submitting an adult's details sets isauth to "1". The follow-up dialog's submit then
        // returns to the game, whose last recorded call is a failed pay result, because no pay was
        // started.
        tap("yzx_top_guest_ver_submit");
        waitFor("verified", () -> "1".equals(TopManager.getInstance().getToken().getIsauth()));
        tapDialog("yzx_top_dialog_submit");
        assertEquals(game, driver.top());
        assertEquals("onPayResult FAILED", lastCall());

        // After verification the loop is started again. At least one beat goes out, the count is
        // taken 300 ms later, and it has not moved after a further 800 ms, so the loop stopped
        // itself.
        int before = beats();
        TopManager.getInstance().heartBeatLoop(game, params, 500L);
        waitFor("a beat", () -> beats() > before);
        driver.run(300);
        int stopped = beats();
        driver.run(800);
        assertEquals(stopped, beats());
    }

    @Test
    public void payFollowsAgeBandAndRealNamePromptCount() {
        // Age 10 with the second auth rule enabled. A paybill of 6000 then trips the
        // single-payment cap dialog, and confirming it goes back to the game.
        server.settings().getAsJsonObject("user").addProperty("unverifiedAge", 10);
        server.settings().getAsJsonObject("user").getAsJsonArray("auth").get(1).getAsJsonObject().addProperty("status", 1);
        GameActivity game = startGame();
        loginByPhone(newPhone());
        PayModule big = new PayModule();
        big.setPaybill("6000");
        YZXTopSDK.getInstance().pay(game, big);
        assertTrue(dialogText().contains("单次不超过50元"));
        tapDialog("yzx_top_dialog_submit");
        assertEquals(game, driver.top());

        // The game's pay button first opens the real-name prompt with data "3". Skipping it with
        // next and paying again reaches the cashier, so the second attempt is not stopped by the
        // prompt.
        gameButton("支付");
        tapDialog("yzx_top_dialog_submit");
        waitFor("real-name prompt", () -> "3".equals(driver.top().getIntent().getStringExtra(SDKEntity.KEY_DATA)));
        tap("yzx_top_guest_ver_next");
        gameButton("支付");
        tapDialog("yzx_top_dialog_submit");
        waitFor("cashier", () -> driver.find(YZXUserPayActivity.class));
    }

    @Test
    public void trackingEventsReachServer() {
        // The count is taken before the game starts, so launch and login events fall inside
        // events(before).
        int before = server.received("/extra/behaviorPrint").size();
        startGame();
        loginByPhone(newPhone());
        final String openid = TopManager.getInstance().getToken().getOpenid();
        // The wait is for user_login with the session openid. The earlier events carry an empty
        // openid, which is why they end in a trailing space.
        waitFor("in-game event", () -> events(before).contains("user_login " + openid));
        List<String> events = events(before);
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "open_game ", "open_login ", "login_phone ")));
    }

    @Test
    public void guestLoginGivesViewResultGuest() {
        GameActivity game = startGame();
        final String[] got = new String[2];
        TopSDKPresenter presenter = new TopSDKPresenter(game);
        presenter.attachView(new TopSDKView() {
            @Override
            public void onRequestResult(String type, String result) {
                got[0] = type;
                got[1] = result;
            }
        });
        presenter.topGuestLogin();
        // got[1] stays null until the view callback runs, and waitFor polls on it.
        waitFor("guest reply", () -> got[1]);
        assertEquals("RESULT_GUEST", got[0]);
        TopUserBean user = SDKGsonUtil.GsonToBean(got[1], TopUserBean.class);
        assertFalse(user.getData().getOpenid().isEmpty());
        // The guest reply must parse into a user with a non-empty openid, and the request must
        // have sent a non-empty uuid.
        assertFalse(last("/user/loginvisitor").get("uuid").getAsString().isEmpty());
    }

    // ---- helpers ----

    private static TopRoleModule role(String type) {
        TopRoleModule role = new TopRoleModule();
        role.setType(type);
        role.setRoleid("10002");
        role.setRolename("Mage");
        role.setRolelevel("12");
        role.setServerid("2");
        role.setServername("S2");
        return role;
    }

    /**
     * Returns the live meta-data Bundle of the app's package info. A putString here changes what
     * the next initSDK sees.
     */
    private Bundle meta() {
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData;
    }

    private JsonObject last(String route) {
        List<JsonObject> got = server.received(route);
        // Returns the last body posted to the route. It throws if none was received.
        return got.get(got.size() - 1);
    }

    private int beats() {
        return server.received("/user/heartBeat").size();
    }

    /** Tracked events since the given count, as "event openid". */
    private List<String> events(int from) {
        List<String> events = new ArrayList<>();
        List<JsonObject> got = server.received("/extra/behaviorPrint");
        // subList(from, size) keeps only the events after the starting count. Each one is rendered
        // as the event name, a space and the openid.
        for (JsonObject e : got.subList(from, got.size())) {
            events.add(e.get("event").getAsString() + " " + e.get("openid").getAsString());
        }
        return events;
    }

    /** The message of the SDK dialog showing, or "". */
    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, a dismissed dialog and a missing content view all give null here, and so ""
        // below.
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(SDKRes.getId(app(), "yzx_top_dialog_content"));
        return t == null ? "" : t.getText().toString();
    }

    private void tapDialog(String idName) {
        ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app(), idName)).performClick();
        // Each tap advances the driver 300 ms so that the click's follow-up work is done before
        // the next check.
        driver.run(300);
    }
}
