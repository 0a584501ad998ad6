/*
 * Checks the screens the SDK builds around login from server-supplied content. These are update
 * prompts from the init reply's version block, the notice board with its message bridge, the LOGIN
 * popup board, and LEVEL image ads triggered by reporting a level-up through ChannelImpl. Each
 * test edits init() or the server's popups settings before loginByPhone. It then inspects views on
 * the top activity and the intents that were started.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The version update, the init notice board, the login/level popups and the popup ad. */
public class BoardsTest extends PhoneLoginTestBase {

    /**
     * The {base} placeholder in the URL resolves to the test server, which is why later checks
     * compare against base().
     */
    private void version(int status) {
        JsonObject v = init().getAsJsonObject("version");
        v.addProperty("status", status);
        v.addProperty("title", "新版本");
        v.addProperty("content", "修复问题");
        v.addProperty("url", "{base}/files/game.apk");
    }

    @Test
    public void optionalUpdateDownloadsAndHandsApkToInstaller() throws Exception {
        version(1);
        recordIntents();
        // Storage and install-request permissions are granted up front, so neither prompt blocks
        // the flow.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        loginByPhone();
        assertEquals("稍后更新", ((TextView) view("yzx_top_update_later")).getText().toString());
        tap("yzx_top_update_now");
        Intent install = waitFor("installer", () -> sentTo("content://"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app().getExternalFilesDir(null), "Download/game.apk");
        assertEquals("stand-in file /files/game.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(View.VISIBLE, view("yzx_top_update_install").getVisibility());
    }

    @Test
    public void forcedUpdateOffersOnlyExitAndBackKeepsIt() {
        // Status 3 is forced: the later button reads exit, and back leaves the same update
        // activity on top.
        version(3);
        loginByPhone();
        assertEquals("退出游戏", ((TextView) view("yzx_top_update_later")).getText().toString());
        Activity update = driver.top();
        driver.back();
        assertEquals(update, driver.top());
    }

    private void notice() {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "游戏公告");
        notice.addProperty("htmlUrl", "{base}/page/notice");
        // The title comes back on the board. The bridge answers Login with the session token, and
        // CopyText puts the text on the clipboard with a toast.
        notice.addProperty("canclose", 1);
        init().add("notice", notice);
        loginByPhone();
    }

    @Test
    public void noticeBoardOpensAfterInitWithBridge() throws Exception {
        notice();
        assertEquals("游戏公告", ((TextView) view("yzx_init_title")).getText().toString());
        WebView web = view("yzx_init_content");
        assertEquals(base() + "/page/notice", shadowOf(web).getLastLoadedUrl());
        post(web, "{\"type\":\"Login\"}");
        assertEquals("Login", reply(web).get("type").getAsString());
        assertEquals(TopManager.getInstance().getToken().getToken(),
                reply(web).getAsJsonObject("data").get("token").getAsString());
        post(web, "{\"type\":\"CopyText\",\"data\":{\"text\":\"GIFT-1\"}}");
        ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-1", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        Activity board = driver.top();
        // Entering the game must finish the board activity.
        tap("yzx_init_in_game");
        assertTrue(board.isFinishing());
    }

    @Test
    public void noticeLinksToOtherSitesOpenInBrowser() {
        notice();
        otherSitesOpenInBrowser(view("yzx_init_content"));
    }

    @Test
    public void loginPopupBoardThenLevelAdWithClickAndQuietDay() throws Exception {
        JsonObject board = new JsonObject();
        // Here contentType 1 is an HTML board and 2 is an image ad. For the ad, popWindowContent
        // is itself JSON text holding closeType, the image URL, the click type and that type's
        // params.
        board.addProperty("contentType", 1);
        board.addProperty("title", "活动");
        board.addProperty("htmlUrl", "{base}/page/popup");
        board.addProperty("canclose", 1);
        server.settings().getAsJsonObject("popups").add("LOGIN", board);
        String ad = "{base}/files/ad.png";
        JsonObject content = new JsonObject();
        content.addProperty("closeType", 1);
        content.addProperty("data", ad);
        content.addProperty("type", "OpenBrowser");
        JsonObject params = new JsonObject();
        params.addProperty("url", "https://example.com/act");
        content.add("params", params);
        JsonObject level = new JsonObject();
        level.addProperty("contentType", 2);
        level.addProperty("popWindowContent", content.toString());
        server.settings().getAsJsonObject("popups").add("LEVEL", level);
        // Intents are recorded so that the browser launch can be found by its URL.
        recordIntents();
        loginByPhone();

        WebView web = waitFor("popup board", () -> view("yzx_init_content"));
        assertEquals(base() + "/page/popup", shadowOf(web).getLastLoadedUrl());
        // Back dismisses the LOGIN board before the level-up.
        driver.back();

        levelUp();
        View img = waitFor("ad image", () -> view("yzx_ad_img").isShown() ? view("yzx_ad_img") : null);
        ((CheckBox) view("yzx_ad_check")).setChecked(true);
        long quietSince = TopManager.getInstance().getAdIgnoreTime(base() + "/files/ad.png");
        assertTrue(System.currentTimeMillis() - quietSince < 60000);
        Activity adScreen = driver.top();
        // Clicking the image opens its OpenBrowser target and finishes the ad screen.
        img.performClick();
        driver.run(200);
        assertNotNull(sentTo("https://example.com/act"));
        assertTrue(adScreen.isFinishing());

        // ticked "don't show for 24 h": the next level popup closes at once
        levelUp();
        // 1.5 s later the game is on top again, so the second ad did not stay.
        driver.run(1500);
        assertTrue(driver.top() instanceof GameActivity);
    }

    @Test
    public void wechatAdOpensWechatAfterTheAdClosed() throws Exception {
        // A launcher component is registered with the package manager so that the OpenWx action
        // finds an activity to start.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        JsonObject level = new JsonObject();
        level.addProperty("contentType", 2);
        level.addProperty("popWindowContent", "{\"closeType\":0,\"data\":\"{base}/files/ad.png\",\"type\":\"OpenWx\",\"params\":{\"text\":\"tfun\"}}");
        server.settings().getAsJsonObject("popups").add("LEVEL", level);
        loginByPhone();
        levelUp();
        View img = waitFor("ad image", () -> view("yzx_ad_img").isShown() ? view("yzx_ad_img") : null);
        img.performClick();
        driver.run(200);
        // A confirm dialog follows the click, and submitting it starts the registered component.
        ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        assertEquals(wechat, shadowOf(app()).getNextStartedActivity().getComponent());
    }

    /** The game reports a level-up (role type 4) through ChannelImpl. */
    private void levelUp() throws Exception {
        GameActivity game = driver.find(GameActivity.class);
        // The game's private listener field is read by reflection so that the report goes through
        // the same callback the game uses.
        java.lang.reflect.Field f = GameActivity.class.getDeclaredField("listener");
        f.setAccessible(true);
        // Type "4" at level 11 with an empty openid. The 300 ms run lets the report and any popup
        // it triggers be processed.
        String role = "{\"type\":\"4\",\"openid\":\"\",\"serverid\":\"1\",\"servername\":\"S1\",\"roleID\":\"10001\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"11\",\"props\":\"0\"}";
        game.channel.reportRoleInfo(game, role, (ChannelCallBackListener) f.get(game));
        driver.run(300);
    }
}
