/*
 * Tests the CustomDialog popups of the login flow. The agreement and privacy links in the login
 * screen's text open a web dialog on URLs read from the app metadata. A quick registration ends in
 * an alert whose only button enters the game. tapLink finds a ClickableSpan by its label and
 * clicks it directly, and the text and loadedUrl helpers read a dialog's views by resource id
 * name.
 */
package com.core.sdk.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.fragment.FragmentRegisterTop;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CustomDialog;
import com.lanlevio.top.game.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestBase {

    /** The agreement links of the login screen open the web dialog on the platform's URLs. */
    @Test
    public void agreementLinksOpenWebDialogOnPlatformUrls() {
        startGame();
        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        TextView links = view("yzx_register_info");

        // Each link is located by its label inside the spanned text, so these labels must match
        // the login screen's wording exactly.
        Dialog agreement = tapLink(links, "用户协议");
        assertEquals("用户协议", text(agreement, "yzx_web_title"));
        assertEquals(SDKTools.getMetaData(app(), "top_register_protocol_url"), loadedUrl(agreement));
        // Closing through yzx_init_close must dismiss the dialog before the second link is tried.
        agreement.findViewById(SDKRes.getId(app(), "yzx_init_close")).performClick();
        assertFalse(agreement.isShowing());

        Dialog privacy = tapLink(links, "隐私政策");
        assertEquals("隐私政策", text(privacy, "yzx_web_title"));
        assertEquals(SDKTools.getMetaData(app(), "top_privacy_protocol_url"), loadedUrl(privacy));
    }

    /** The alert after a quick registration shows title, text and button; the button enters the game. */
    @Test
    public void registerAlertShowsTextAndRunsItsAction() {
        startGame();
        waitFor("login screen", () -> driver.find(YZXCoreActivity.class));
        tap("yzx_top_account_to_register");
        final FragmentRegisterTop register = waitFor("register screen", () ->
                (FragmentRegisterTop) driver.find(YZXCoreActivity.class).getSupportFragmentManager()
                        .findFragmentByTag(FragmentRegisterTop.class.getName()));
        View screen = register.getView();
        // Submit is clicked only once the register screen has filled in its generated account
        // name.
        waitFor("random account", () -> ((TextView) screen.findViewById(SDKRes.getId(app(),
                "yzx_top_account_register_name"))).length() > 0);
        ((CheckBox) screen.findViewById(SDKRes.getId(app(), "yzx_check_info"))).setChecked(true);
        screen.findViewById(SDKRes.getId(app(), "yzx_top_account_register_submit")).performClick();

        // waitFor keeps polling while the newest dialog is of another type or not yet showing, and
        // returns it once it is a showing CustomDialog.
        Dialog alert = waitFor("alert", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // Title, content prefix and button text are compared literally, and the hidden cancel
        // button leaves the alert with a single action.
        assertEquals("账户密码截图保存失败", text(alert, "yzx_top_dialog_title"));
        assertTrue(text(alert, "yzx_top_dialog_content").startsWith("注册成功,请牢记自己的账户密码"));
        assertEquals("我知道了", text(alert, "yzx_top_dialog_submit"));
        assertEquals(View.GONE, alert.findViewById(SDKRes.getId(app(), "yzx_top_dialog_cancel")).getVisibility());
        YZXCoreActivity login = driver.find(YZXCoreActivity.class);
        // The login screen must still be open while the alert shows, so closing it can only come
        // from the button.
        assertFalse(login.isFinishing());

        alert.findViewById(SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        driver.run(300);
        assertFalse(alert.isShowing());
        // After the click and a driver run, the login activity must be destroyed and a successful
        // login result recorded.
        assertTrue("the action entered the game", login.isDestroyed());
        assertTrue(called("onLoginResult SUCCESS"));
    }

    /**
     * Finds the label's start index and asks for ClickableSpans over exactly that range. For a
     * four-character label starting at index k, that range is k to k+4. Exactly one span must be
     * found. It is clicked as a tap would, and the newest dialog must then be a showing
     * CustomDialog.
     */
    private Dialog tapLink(TextView links, String label) {
        Spanned text = (Spanned) links.getText();
        int at = text.toString().indexOf(label);
        ClickableSpan[] spans = text.getSpans(at, at + label.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(links);
        driver.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(SDKRes.getId(dialog.getContext(), idName))).getText().toString();
    }

    /**
     * Reads the last URL the shadow WebView in yzx_web_content was asked to load.
     */
    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(SDKRes.getId(dialog.getContext(), "yzx_web_content")))
                .getLastLoadedUrl();
    }
}
