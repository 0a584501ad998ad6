package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevio.top.game.AppTestBase;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import androidx.test.runner.intent.IntentCallback;
import androidx.test.runner.intent.IntentMonitorRegistry;

/** Shared steps of the page tests: phone-code login, the user centre, the bridge's replies, sent intents. */
public abstract class PhoneLoginTestBase extends AppTestBase {
    /** Every intent the app started since the test began. */
    protected final List<Intent> sent = Collections.synchronizedList(new ArrayList<Intent>());

    // the monitor holds its callbacks weakly
    private final IntentCallback recorder = new IntentCallback() {
        @Override
        public void onIntentSent(Intent intent) {
            sent.add(intent);
        }
    };

    protected void recordIntents() {
        IntentMonitorRegistry.getInstance().addIntentCallback(recorder);
    }

    /** The last intent sent whose data starts with the prefix, or null. */
    protected Intent sentTo(String uriPrefix) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).getData() != null && sent.get(i).getDataString().startsWith(uriPrefix)) {
                    return sent.get(i);
                }
            }
        }
        return null;
    }

    /** Logs in a new phone user through the login screen the game opens; returns the phone. */
    protected String loginByPhone() {
        startGame();
        String phone = newPhone();
        loginByPhone(phone);
        return phone;
    }

    /** Opens the user centre as the float icon does. */
    protected Activity openCenter() {
        SDKTools.openCenterActivity(driver.top(), "ACTION");
        return waitFor("user centre", () -> driver.find(YZXUserCenterActivity.class));
    }

    protected String base() {
        return "https://" + SDKTools.getMetaData(app(), "mf.top.basehost");
    }

    /** The WebView of the centre's FragmentWeb of the type ("1" welfare, "2" FAQ). */
    protected static WebView tabWeb(Activity centre, String type) {
        for (Fragment f : ((FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("TYPE"))) {
                return f.getView().findViewById(SDKRes.getId(centre, "yzx_top_webview"));
            }
        }
        return null;
    }

    /** Calls TopWeb.postMessage(json) as the page would, and lets the app run. */
    protected void post(WebView web, String json) throws Exception {
        Object topWeb = shadowOf(web).getJavascriptInterface("TopWeb");
        topWeb.getClass().getMethod("postMessage", String.class).invoke(topWeb, json);
        driver.run(200);
    }

    /** The JSON the app last passed to TopWebCallback(base64) on this WebView. */
    protected static JsonObject reply(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String b64 = js.substring(js.indexOf("(\"") + 2, js.lastIndexOf("\")"));
        return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** A link to the backend's own page loads in the bridge's view; one to another site goes to the browser. */
    protected void otherSitesOpenInBrowser(WebView web) {
        recordIntents();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, base() + "/page/service");
        assertEquals(base() + "/page/service", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://example.com/news");
        assertEquals(base() + "/page/service", shadowOf(web).getLastLoadedUrl());
        assertNotNull(sentTo("https://example.com/news"));
    }
}
