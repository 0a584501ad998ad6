package com.core.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.lanlevio.top.game.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J41 user centre: opened as the float icon opens it, after a phone-code login. */
public class UserCenterTest extends AppTestBase {

    /** Logs in a new phone user through the login screen; returns the phone. */
    private String loginByPhone() {
        startGame();
        waitFor("login screen", () -> view("yzx_top_account_to_name"));
        final String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
        type("yzx_top_account_to_name", phone);
        tap("yzx_top_account_phone_to_code_get");
        type("yzx_top_account_phone_to_code", waitFor("sms code", () -> server.lastSmsCode(phone)));
        ((CheckBox) view("yzx_check_info")).setChecked(true);
        tap("yzx_top_account_phone_to_submit");
        waitForCall("onLoginResult SUCCESS");
        return phone;
    }

    private Activity openCenter() {
        SDKTools.openCenterActivity(driver.top(), "ACTION");
        return waitFor("user centre", () -> driver.find(YZXUserCenterActivity.class));
    }

    private String actionAfterTap(String idName) {
        tap(idName);
        Activity top = driver.top();
        String action = top.getIntent().getStringExtra("ACTION");
        top.finish();
        driver.run(100);
        return action;
    }

    static WebView tabWeb(Activity centre, String type) {
        for (Fragment f : ((FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentWeb && type.equals(f.getArguments().getString("TYPE"))) {
                return f.getView().findViewById(SDKRes.getId(centre, "yzx_top_webview"));
            }
        }
        return null;
    }

    @Test
    public void centreTabsAccountActionsAndLogout() {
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
        String base = "https://" + SDKTools.getMetaData(app(), "mf.top.basehost");
        String welfare = waitFor("welfare page", () -> shadowOf(tabWeb(centre, "1")).getLastLoadedUrl());
        assertTrue(welfare, welfare.startsWith(base + "/page/usercenter?uid="));
        tap("yzx_top_center_faq");
        String faq = shadowOf(tabWeb(centre, "2")).getLastLoadedUrl();
        assertTrue(faq, faq.startsWith(base + "/page/service?token="));

        tap("yzx_top_center_user");
        tap("yzx_top_center_logout");
        ShadowDialog.getLatestDialog().findViewById(SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        waitForCall("onLogout");
    }

    @Test
    public void switchAccountFalseHidesLogout() throws Exception {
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
