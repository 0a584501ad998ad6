/*
 * Tests the TopWeb JavaScript bridge in two hosts: the welfare tab of the user centre and the
 * ACTION_WEB page screen. Messages go in as JSON through post. Each reply is read back by decoding
 * the Base64 argument of the last evaluated JavaScript. The shared scenarios take the WebView as a
 * parameter, so the same checks run against both hosts. Intents are recorded with recordIntents
 * before the action under test, because sentTo only sees intents captured after registration.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

/** The TopWeb bridge of the user centre's welfare page and of the web page screen, and the box pages. */
public class WebBridgeTest extends PhoneLoginTestBase {
    /**
     * Package name of the box app; whether it is installed decides between the download screen and
     * the tfunbox deep link.
     */
    private static final String BOX = "com.lanlevio.tfun.box";

    /**
     * Opens the centre and its welfare tab, then waits until the tab's WebView has loaded a URL
     * and returns that WebView itself; the lambda yields null until then, so waitFor keeps
     * polling.
     */
    private WebView welfare() {
        Activity centre = openCenter();
        tap("yzx_top_center_server");
        return waitFor("welfare page", () -> shadowOf(tabWeb(centre, "1")).getLastLoadedUrl() != null ? tabWeb(centre, "1") : null);
    }

    @Test
    public void bridgeMessagesDoWhatTheyNameAndReply() throws Exception {
        // Recording starts before any message, so the OpenBrowser and DownloadAPK intents are
        // captured; storage and package-install rights are granted up front for the DownloadAPK
        // step, which must end in an installer intent.
        recordIntents();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        loginByPhone();
        WebView web = welfare();

        post(web, "{\"type\":\"Login\"}");
        assertEquals("success", reply(web).get("msg").getAsString());
        // The Login reply must carry the same token the SDK holds after loginByPhone.
        assertEquals(TopManager.getInstance().getToken().getToken(), reply(web).getAsJsonObject("data").get("token").getAsString());
        post(web, "{\"type\":\"GetAppInfo\"}");
        assertEquals(app().getPackageName(), reply(web).getAsJsonObject("data").get("apppacketname").getAsString());
        post(web, "{\"type\":\"GetDeviceInfo\"}");
        assertEquals("GetDeviceInfo", reply(web).get("type").getAsString());
        assertTrue(reply(web).getAsJsonObject("data").has("uuid"));
        post(web, "{\"type\":\"GetInstalledAppList\"}");
        // The app's own package is always known to the shadow package manager, so it must appear
        // in the reported list.
        assertTrue(reply(web).getAsJsonObject("data").get("packages").toString().contains(app().getPackageName()));
        post(web, "{\"type\":\"BindPhone\"}");
        assertEquals("BindPhone", reply(web).get("type").getAsString());
        assertEquals(200, reply(web).get("code").getAsInt());

        post(web, "{\"type\":\"Toast\",\"data\":{\"text\":\"你好\"}}");
        assertEquals("你好", toast());
        post(web, "{\"type\":\"CopyText\",\"data\":{\"text\":\"CODE-9\"}}");
        ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-9", cb.getPrimaryClip().getItemAt(0).getText().toString());
        post(web, "{\"type\":\"OpenBrowser\",\"data\":{\"url\":\"https://example.com/news\"}}");
        assertNotNull(sentTo("https://example.com/news"));
        post(web, "{\"type\":\"DownloadAPK\",\"data\":{\"url\":\"" + base() + "/files/gift.apk\",\"linkText\":\"gift\"}}");
        Intent install = waitFor("installer", () -> sentTo("content://"));
        assertEquals("application/vnd.android.package-archive", install.getType());

        // An unknown type must be ignored: the last evaluated JavaScript and the intent count are
        // taken just before the post and must be unchanged after it.
        String lastJs = shadowOf(web).getLastEvaluatedJavascript();
        int intents = sent.size();
        post(web, "{\"type\":\"NoSuchType\",\"data\":{}}");
        assertEquals(lastJs, shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(intents, sent.size());

        // not verified: RealNameAuth opens verification, and coming back unverified replies -200
        screenClosedRepliesFailure(web, "RealNameAuth", "ACTION_IDEN");
    }

    @Test
    public void boxPagesDeepLinkOrOfferDownload() throws Exception {
        // Set in the init data before login, so the centre's game entry follows the box flow
        // tested below.
        init().getAsJsonObject("topappconfig").addProperty("isopenjump", 1);
        recordIntents();
        loginByPhone();
        WebView web = welfare();
        tap("yzx_top_center_user");
        tap("yzx_top_center_game");
        ShadowDialog.getLatestDialog().findViewById(com.core.sdk.utils.SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        // With no box package installed, confirming the dialog opens the download screen; it is
        // finished so the centre is on top again for the next tap.
        Activity download = driver.run(300);
        assertEquals("ACTION_DOWNLOAD_BOX", download.getIntent().getStringExtra("ACTION"));
        download.finish();
        driver.run(100);

        // A PackageInfo with matching package names is enough for the shadow package manager to
        // list the box as installed; finally removes it so later tests see no box.
        PackageInfo box = new PackageInfo();
        box.packageName = BOX;
        box.applicationInfo = new ApplicationInfo();
        box.applicationInfo.packageName = BOX;
        shadowOf(app().getPackageManager()).installPackage(box);
        try {
            tap("yzx_top_center_game");
            assertNotNull(sentTo("tfunbox://box/outside?t=SDKOpenApp&d="));
            post(web, "{\"type\":\"ToGiftList\",\"data\":{\"gid\":\"7\"}}");
            assertEquals(BOX, sentTo("tfunbox://box/outside?t=ToGiftList&d=").getPackage());
            Uri link = sentTo("tfunbox://box/outside?t=ToGiftList&d=").getData();
            // The d query parameter is Base64 of a JSON object that merges the page's data with
            // the SDK token, so both the gid and the token are checked.
            JsonObject d = JsonParser.parseString(new String(Base64.getDecoder().decode(link.getQueryParameter("d")), "UTF-8"))
                    .getAsJsonObject();
            assertEquals("7", d.get("gid").getAsString());
            assertEquals(TopManager.getInstance().getToken().getToken(), d.get("sdktoken").getAsString());
        } finally {
            shadowOf(app().getPackageManager()).removePackage(BOX);
        }
    }

    /** FragmentWebview of the type, as YZXCoreActivity's ACTION_WEB opens it, after a phone login. */
    private WebView webPage(String type) {
        loginByPhone();
        // The type string is passed to openActivity as the screen's argument; every test here uses
        // "2".
        SDKTools.openActivity(driver.top(), "ACTION_WEB", type);
        driver.run(300);
        return view("yzx_top_webview");
    }

    /** A player without a phone leaves the bind screen unbound: the page hears that BindPhone failed. */
    private void bindLeftUnbound(WebView web) throws Exception {
        // Phone type "0" marks the player as having no bound phone, so BindPhone opens the bind
        // screen rather than replying 200 at once as in the bridge test.
        TopManager.getInstance().getToken().setPhoneType("0");
        screenClosedRepliesFailure(web, "BindPhone", "ACTION_BIND");
    }

    /** The page's request opens the screen of that action; closed at once, the page hears -200 for its type. */
    private void screenClosedRepliesFailure(WebView web, String type, String action) throws Exception {
        // The post must open the screen for the action. That screen is then finished without
        // completing it, and the driver runs so the host resumes and sends its reply. The reply
        // echoes the type with code -200.
        post(web, "{\"type\":\"" + type + "\"}");
        Activity screen = driver.top();
        assertEquals(action, screen.getIntent().getStringExtra("ACTION"));
        screen.finish();
        driver.run(300);
        assertEquals(type, reply(web).get("type").getAsString());
        assertEquals(-200, reply(web).get("code").getAsInt());
    }

    /** The page's file input before storage is granted: the grant opens the picker. */
    private void fileInputAsksForStorage(WebView web) {
        // The file chooser is called with a no-op callback. The storage request it makes is
        // answered as granted through the activity's own callback. After that, the newest recorded
        // intent must be a GET_CONTENT picker.
        recordIntents();
        Activity screen = driver.top();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        driver.run(100);
        assertEquals(Intent.ACTION_GET_CONTENT, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void welfareLinksToOtherSitesOpenInBrowser() {
        loginByPhone();
        otherSitesOpenInBrowser(welfare());
    }

    @Test
    public void welfareBindLeftUnboundRepliesFailure() throws Exception {
        loginByPhone();
        bindLeftUnbound(welfare());
    }

    @Test
    public void welfareFileInputAsksForStorage() {
        loginByPhone();
        fileInputAsksForStorage(welfare());
    }

    @Test
    public void webPageHearsNothingOnResumeWithNothingPending() {
        // With no bridge request pending, resuming the page screen must not evaluate any
        // JavaScript at all.
        assertNull(shadowOf(webPage("2")).getLastEvaluatedJavascript());
    }

    @Test
    public void webPageBindLeftUnboundRepliesFailure() throws Exception {
        bindLeftUnbound(webPage("2"));
    }

    @Test
    public void webPageLinksToOtherSitesOpenInBrowser() {
        otherSitesOpenInBrowser(webPage("2"));
    }

    @Test
    public void webTestPageLoadsOverHttps() {
        // Type "2" loads this fixed test address, and it must be requested over https.
        assertEquals("https://testact.example/apitest/", shadowOf(webPage("2")).getLastLoadedUrl());
    }

    @Test
    public void webPageFileInputAsksForStorage() {
        fileInputAsksForStorage(webPage("2"));
    }
}
