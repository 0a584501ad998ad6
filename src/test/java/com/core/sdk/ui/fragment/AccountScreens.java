package com.core.sdk.ui.fragment;


import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.lanlevio.top.game.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the account screens: shown views of the top screen or dialog, logins from the game. */
public abstract class AccountScreens extends AppTestBase {

    /** The shown view with this id on the top activity or its open dialog, or null. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V shown(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = find(dialog.getWindow().getDecorView(), SDKRes.getId(app(), idName));
            if (v != null) {
                return (V) v;
            }
        }
        return driver.top() == null ? null : (V) find(driver.top().getWindow().getDecorView(), SDKRes.getId(app(), idName));
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected View await(final String idName) {
        return waitFor(idName, () -> shown(idName));
    }

    protected void enter(String idName, String text) {
        ((TextView) await(idName)).setText(text);
    }

    protected void press(String idName) {
        await(idName).performClick();
        driver.run(300);
    }

    protected String text(String idName) {
        return ((TextView) await(idName)).getText().toString();
    }

    protected void awaitLogins(final int n) {
        waitFor(n + " logins", () -> count("onLoginResult SUCCESS") >= n);
        driver.run(300);
    }

    /** Waits for a new SMS code for the phone (other than the one given). */
    protected String smsCode(final String phone, final String old) {
        return waitFor("sms code", () -> {
            String c = server.lastSmsCode(phone);
            return c != null && !c.equals(old) ? c : null;
        });
    }

    /** From the game's start: phone-code login on the first login screen. */
    @Override
    protected void loginByPhone(String phone) {
        startGame();
        super.loginByPhone(phone);
    }

    /** From the game's start: quick registration; returns the account name and password shown. */
    protected String[] quickRegister() {
        startGame();
        press("yzx_top_account_to_register");
        String[] account = {text("yzx_top_account_register_name"), text("yzx_top_account_register_pw")};
        press("yzx_check_info");
        press("yzx_top_account_register_submit");
        awaitLogins(1);
        press("yzx_top_dialog_submit");
        return account;
    }
}
