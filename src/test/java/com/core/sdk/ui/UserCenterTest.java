/*
 * Tests the user centre after a phone-code login. Each test logs in with loginByPhone and opens
 * the centre with openCenter. It then taps views by id name and checks texts, the ACTION extra of
 * the screens opened, the URLs of the tab pages and the logout callback. A test that changes the
 * app metadata restores it in a finally block.
 */
package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user centre: opened as the float icon opens it, after a phone-code login. */
public class UserCenterTest extends PhoneLoginTestBase {

    /**
     * Taps the view and reads the ACTION extra of the activity now on top. It then finishes that
     * activity and runs the driver, so the centre is on top again before the next tap; each tap
     * passed here must open a new screen, or the centre itself would be finished.
     */
    private String actionAfterTap(String idName) {
        tap(idName);
        Activity top = driver.top();
        String action = top.getIntent().getStringExtra("ACTION");
        top.finish();
        driver.run(100);
        return action;
    }

    @Test
    public void centreTabsAccountActionsAndLogout() {
        // Changed before loginByPhone runs, so anything the app takes from the test server's
        // settings during login already carries this recharge URL.
        server.settings().getAsJsonObject("pay").addProperty("tbRechargeUrl", "{base}/page/tb.com/SingleGameRecharge");
        loginByPhone();
        Activity centre = openCenter();
        TextView balance = view("yzx_top_center_bt_balance");
        assertEquals("(余额：0.0)", balance.getText().toString());
        assertEquals("ACTION_IDEN", actionAfterTap("yzx_top_center_ver"));
        assertEquals("ACTION_UNBIND", actionAfterTap("yzx_top_center_bind_status"));
        assertEquals("ACTION_FORGET", actionAfterTap("yzx_top_center_change"));
        tap("yzx_top_user_agreement");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.dismiss();

        tap("yzx_top_center_server");
        // The welfare tab's page arrives later, so the test waits until its WebView reports a
        // loaded URL; the FAQ tab below is read right after its tap.
        String welfare = waitFor("welfare page", () -> shadowOf(tabWeb(centre, "1")).getLastLoadedUrl());
        assertTrue(welfare, welfare.startsWith(base() + "/page/usercenter?uid="));
        tap("yzx_top_center_faq");
        String faq = shadowOf(tabWeb(centre, "2")).getLastLoadedUrl();
        assertTrue(faq, faq.startsWith(base() + "/page/service?token="));

        tap("yzx_top_center_user");
        tap("yzx_top_center_logout");
        // Logout first shows a confirmation dialog, and clicking its submit button is what must
        // lead to the recorded onLogout call.
        ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        waitForCall("onLogout");
    }

    @Test
    public void tabTextTakesTheTabColours() {
        loginByPhone();
        Activity centre = openCenter();
        tap("yzx_top_center_server");
        TextView tab = view("yzx_top_center_server_tv");
        assertEquals(centre.getResources().getColor(SDKRes.getResId(centre, "yzx_top_black", "color")), tab.getCurrentTextColor());
    }

    @Test
    public void switchAccountFalseHidesLogout() throws Exception {
        // This metadata bundle belongs to the whole app, so the key is removed in finally to keep
        // it out of later tests even when the assertion fails.
        Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData;
        meta.putString("mf.top.switchAccount", "false");
        try {
            loginByPhone();
            openCenter();
            assertEquals(View.GONE, view("yzx_top_center_logout").getVisibility());
        } finally {
            meta.remove("mf.top.switchAccount");
        }
    }
}
