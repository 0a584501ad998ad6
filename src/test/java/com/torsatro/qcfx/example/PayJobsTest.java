/*
 * Robolectric tests of the example game's pay flow, from the game's pay button or ChannelImpl.pay
 * through real-name verification, minor spending limits, the cashier's discounts, vouchers and pay
 * types, to the pay web screen and the orders recorded by the stub server. A test first edits the
 * server's settings JSON (real-name requirement, discount, voucher use, T-coin offer, wallet,
 * minor hours) and then logs in. The game field is set by the first login() and reused by later
 * calls. Most steps wait on screens, dialogs or the game's callback counts, and helpers find views
 * by resource id name.
 */
package com.torsatro.qcfx.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXTBWebViewActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.YZXVoucherActivity;
import com.core.sdk.utils.SDKRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanlevio.top.game.AppTestBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import stub.server.Order;

/** Payment from the example game's pay control: gate, cashier, vouchers, pay screens, debug pay, T-coin web. */
public class PayJobsTest extends AppTestBase {

    /**
     * Null until the first login() starts the game; JUnit makes a new test object per test, so
     * each test starts the game once.
     */
    private GameActivity game;

    @Test
    public void adultIsSentToRealNameThenToTheCashier() {
        login();
        gameButton("支付");
        // An unverified player is sent to the core screen with ACTION_IDEN; verify(30) then
        // registers an adult.
        assertEquals("2", coreAction("ACTION_IDEN"));
        verify(30);
        closeAndConfirm(null);
        // Now verified, the second pay opens the cashier directly.
        gameButton("支付");
        assertTrue(driver.top() instanceof YZXUserPayActivity);
    }

    @Test
    public void underEightSeesTheNoticeAndNothingIsPaid() throws Exception {
        allowMinorsNow();
        login();
        gameButton("支付");
        verify(6);
        closeAndConfirm(null);
        // Counts taken before paying: the age-6 notice must end the attempt with no pay result and
        // no new order.
        int results = payResults();
        int orders = server.orders().size();
        pay(600);
        assertTrue(dialogText().contains("8周岁以下"));
        confirmDialog();
        assertTrue(driver.top() instanceof GameActivity);
        assertEquals(results, payResults());
        assertEquals(orders, server.orders().size());
    }

    @Test
    public void minorsPayUpToTheirLimitOnly() throws Exception {
        allowMinorsNow();
        // Pairs of age and limit in cents: age 10 may pay 5000, age 17 may pay 10000. One cent
        // over the limit shows the band's notice and returns to the game; exactly the limit shows
        // the notice, then goes on to the cashier.
        int[][] bands = {{10, 5000}, {17, 10000}};
        for (int[] band : bands) {
            login();
            gameButton("支付");
            verify(band[0]);
            closeAndConfirm(null);
            pay(band[1] + 1);
            assertTrue(dialogText().contains(band[0] < 16 ? "8周岁至16周岁" : "16周岁至18周岁"));
            confirmDialog();
            assertTrue(driver.top() instanceof GameActivity);
            pay(band[1]);
            assertTrue(dialogText().contains(band[0] < 16 ? "8周岁至16周岁" : "16周岁至18周岁"));
            confirmDialog();
            assertTrue(driver.top() instanceof YZXUserPayActivity);
            // Closing the cashier and logging out lets the next band's login() make a fresh user
            // through the game's login button.
            closeAndConfirm("yzx_top_pay_close");
            gameButton("注销");
        }
    }

    @Test
    public void cashierShowsTheDiscountsOffersThePayTypesAndOrders() throws Exception {
        // Settings here: no real-name step, T-coin offered, a 9 discount and a wallet of 10000
        // cents, shown as 100.00.
        payWithoutRealName();
        offerTCoin();
        server.settings().getAsJsonObject("pay").addProperty("gamediscountstrength", 9);
        server.settings().getAsJsonObject("user").addProperty("wallet", 10000);
        login();
        openCashier();
        // 600 at 9折 is 540, less the first voucher's 5 yuan: 0.4
        assertEquals("￥ 0.4", text("yzx_top_pay_pro_price"));
        // The 5.6 total is the 0.6 game discount plus the 5-yuan voucher.
        assertEquals(" 9.0折", text("yzx_top_pay_discount_des"));
        assertEquals("-0.6 元", text("yzx_top_pay_discount_content_text"));
        assertEquals("已优惠 5.6", text("yzx_top_pay_discount_count"));
        assertEquals("(余额: 100.00)", text("yzx_top_pay_pro_tb_wallet_surplus_tv"));
        // selected() reads a check mark's visibility; T-coin is preselected when offered with a
        // funded wallet, and tapping another type moves the mark.
        assertTrue(selected("yzx_top_pay_pro_tb_select"));
        tap("yzx_top_pay_pro_zfb");
        assertTrue(selected("yzx_top_pay_pro_zfb_select") && !selected("yzx_top_pay_pro_tb_select"));
        tap("yzx_top_pay_pro_wx");
        assertTrue(selected("yzx_top_pay_pro_wx_select") && !selected("yzx_top_pay_pro_zfb_select"));
        closeAndConfirm("yzx_top_pay_close");
        assertEquals("onPayResult FAILED", lastCall());

        openCashier();
        tap("yzx_top_pay_pro_tb");
        tap("yzx_top_pay_pro_to_pay");
        // T-coin payment asks for confirmation in a dialog before ordering.
        assertTrue(dialogText().contains("T币"));
        confirmDialog();
        waitFor("pay web", isPayWeb());
        Order order = lastOrder();
        // Type 118 is the entry offerTCoin adds; 40 is the ￥ 0.4 price in cents.
        assertEquals(118, order.type);
        assertEquals(40, order.amount);
    }

    @Test
    public void voucherPickChangesThePriceAndNoneClearsIt() {
        payWithoutRealName();
        login();
        openCashier();
        // 6.0 less the first voucher's 5 yuan.
        assertEquals("￥ 1.0", text("yzx_top_pay_pro_price"));
        pickVoucher(1);
        // the 9折 voucher on 600
        waitFor("voucher price", textIs("yzx_top_pay_pro_price", "￥ 5.4"));
        assertEquals("-0.6  >", text("yzx_top_pay_discount_voucher"));
        // Picking the same voucher again clears the choice, leaving the full price.
        pickVoucher(1);
        waitFor("no voucher", textIs("yzx_top_pay_pro_price", "￥ 6.0"));
        assertEquals("请选择代金券  >", text("yzx_top_pay_discount_voucher"));
    }

    @Test
    public void simplePayScreenAfterForcedRealNameOrders() {
        login();
        gameButton("支付");
        verify(30);
        // Forced verification leads to the simple pay screen (ACTION_TO_PAY), not the cashier
        // activity.
        assertEquals("ACTION_TO_PAY", driver.top().getIntent().getStringExtra("ACTION"));
        assertEquals("60元宝", text("yzx_top_pay_pro_name"));
        assertEquals("￥ 6.0", text("yzx_top_pay_pro_price"));
        tap("yzx_top_pay_pro_zfb");
        tap("yzx_top_pay_pro_to_pay");
        waitFor("pay web", isPayWeb());
        // The Alipay choice on this screen makes an order of type 105.
        assertEquals(105, lastOrder().type);
    }

    @Test
    public void walletBalanceDoesNotPickTCoinWhenNotOffered() {
        payWithoutRealName();
        server.settings().getAsJsonObject("user").addProperty("wallet", 10000);
        login();
        openCashier();
        // T-coin is not in the pay list, so a funded wallet leaves WeChat selected and the order
        // gets type 103.
        assertTrue(selected("yzx_top_pay_pro_wx_select") && !selected("yzx_top_pay_pro_tb_select"));
        tap("yzx_top_pay_pro_to_pay");
        waitFor("pay web", isPayWeb());
        assertEquals(103, lastOrder().type);
    }

    @Test
    public void cashierWithoutDiscountOrVouchersShowsThePrice() {
        payWithoutRealName();
        server.settings().getAsJsonObject("pay").addProperty("ishasgamediscount", 0);
        server.settings().getAsJsonObject("pay").addProperty("isallowusevoucher", 0);
        login();
        openCashier();
        assertEquals("￥ 6.0", text("yzx_top_pay_pro_price"));
    }

    @Test
    public void voucherReplyWithoutTheDisabledListListsTheUsableOnes() {
        payWithoutRealName();
        login();
        openCashier();
        tap("yzx_top_pay_voucher");
        waitFor("vouchers", () -> ((ListView) view("yzx_top_voucher_list")).getAdapter());
        ((YZXVoucherActivity) driver.top()).onRequestResult("RESULT_PAY_VOUCHER",
                "{\"code\":200,\"data\":{\"isusevouchers\":[{\"title\":\"新人代金券\",\"type\":3}]}}");
        assertEquals(1, ((ListView) view("yzx_top_voucher_list")).getAdapter().getCount());
    }

    @Test
    public void tCoinPayWebChecksTheOrder() {
        payWithoutRealName();
        offerTCoin();
        server.settings().getAsJsonObject("user").addProperty("wallet", 10000);
        login();
        openCashier();
        tap("yzx_top_pay_pro_to_pay");
        confirmDialog();
        waitFor("pay web", isPayWeb());
        Order unpaid = lastOrder();
        WebView web = view("yzx_top_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/pay?ordernum=" + unpaid.ordernum));
        // Starting the loaded pay page makes the screen check the order, which is still unpaid and
        // ends in FAILED.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        waitForCall("onPayResult FAILED");

        openCashier();
        tap("yzx_top_pay_pro_to_pay");
        confirmDialog();
        waitFor("pay web", isPayWeb());
        // This time the order is paid on the server before the check, so the game gets SUCCESS and
        // the tracking line is logged.
        lastOrder().paid = true;
        web = view("yzx_top_webview");
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        waitForCall("onPayResult SUCCESS");
        assertTrue(logged("YZX_1.2.1", "自有SDK:追踪支付上报成功"));
    }

    @Test
    public void alipayOrderWithoutAlipayEndsFailed() {
        payWithoutRealName();
        login();
        openCashier();
        tap("yzx_top_pay_pro_zfb");
        tap("yzx_top_pay_pro_to_pay");
        waitFor("pay web", isPayWeb());
        WebView web = view("yzx_top_webview");
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String link = html.substring(html.indexOf("alipays://"), html.indexOf('"', html.indexOf("alipays://")));
        assertTrue(link, link.endsWith("ordernum=" + lastOrder().ordernum));
        // With no Alipay installed the link is not taken over: a toast says so and the pay ends
        // failed.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("未安装支付宝", toast());
        waitForCall("onPayResult FAILED");
    }

    @Test
    public void wechatOrderStartsWechatAndChecksThePaidOrderOnReturn() {
        payWithoutRealName();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a WeChat package so the pay screen treats WeChat as installed.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        login();
        openCashier();
        tap("yzx_top_pay_pro_wx");
        tap("yzx_top_pay_pro_to_pay");
        waitFor("pay web", isPayWeb());
        Activity screen = driver.top();
        WebView web = view("yzx_top_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Starting the weixin page launches an outside activity whose data is that URL.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(url, started.getDataString());
        assertTrue(url, url.startsWith("weixin://") && url.endsWith("ordernum=" + lastOrder().ordernum));

        // the player pays in WeChat and comes back
        lastOrder().paid = true;
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the pay screen imitates the return from WeChat; its check button
        // then finds the paid order.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        driver.run(300);
        tap("yzx_top_pay_loading_check_pay_btn");
        waitForCall("onPayResult SUCCESS");
        assertTrue(logged("TopAnalytics", "paySuccess:WXPay"));
    }

    @Test
    public void debugPayPostsSimulate() {
        payWithoutRealName();
        Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData;
        // With yzx.debug true the pay button makes a simulated order without a pay screen or a
        // result for the game; finally writes false back.
        meta.putString("yzx.debug", "true");
        try {
            login();
            int results = payResults();
            gameButton("支付");
            driver.run(1500);
            assertTrue(lastOrder().simulated);
            assertTrue(driver.top() instanceof GameActivity);
            assertEquals(results, payResults());
        } finally {
            meta.putString("yzx.debug", "false");
        }
    }

    @Test
    public void rechargeWebLoadsTheUrlFollowsLinksAndLogsOutWithoutLogin() {
        payWithoutRealName();
        String recharge = "https://recharge.example.com/tb?from=sdk";
        server.settings().getAsJsonObject("pay").addProperty("tbRechargeUrl", recharge);
        // With the wallet at 0 the wallet button opens the recharge page set in the pay settings.
        server.settings().getAsJsonObject("user").addProperty("wallet", 0);
        login();
        openCashier();
        tap("yzx_top_pay_pro_tb_wallet_surplus_bt");
        assertTrue(driver.top() instanceof YZXTBWebViewActivity);
        WebView web = view("yzx_top_webview");
        assertEquals(recharge, shadowOf(web).getLastLoadedUrl());
        // Other addresses are not taken over, so they load inside the web view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.com/x"));
        tap("yzx_top_pay_close");
        assertTrue(driver.top() instanceof GameActivity);

        openCashier();
        gameButton("注销");
        // After logout with the cashier open, the recharge button returns to the game, which gets
        // one more onLogout.
        int logouts = count("onLogout");
        tap("yzx_top_pay_pro_tb_wallet_surplus_bt");
        assertTrue(driver.top() instanceof GameActivity);
        assertEquals(logouts + 1, count("onLogout"));
    }

    @Test
    public void malformedOrderJsonSendsNothing() {
        login();
        int orders = server.orders().size();
        // A truncated order JSON with a text price opens nothing, adds no order and sends no pay
        // result.
        game.channel.pay(game, "{\"price\": \"six\"", null);
        driver.run(500);
        assertTrue(driver.top() instanceof GameActivity);
        assertEquals(orders, server.orders().size());
        assertFalse(called("onPayResult"));
    }

    // ---- helpers ----

    /** Starts the game and logs a new player in with a phone code. */
    private void login() {
        // The first call starts the game; later calls use the game's login button, each with a new
        // phone number.
        if (game == null) {
            game = startGame();
        } else {
            gameButton("登录");
        }
        waitFor("phone login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("yzx_top_account_phone_to_submit") != null;
            }
        });
        String phone = newPhone();
        // Counted first so the wait needs a new success with the game back on top, not an earlier
        // one.
        int logins = count("onLoginResult SUCCESS");
        type("yzx_top_account_to_name", phone);
        tap("yzx_top_account_phone_to_code_get");
        // The code comes from the stub server's record of the last SMS sent to that number.
        type("yzx_top_account_phone_to_code", server.lastSmsCode(phone));
        tap("yzx_check_info");
        tap("yzx_top_account_phone_to_submit");
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("onLoginResult SUCCESS") > logins && driver.top() instanceof GameActivity;
            }
        });
    }

    /** From the real-name notice: next, a valid ID of the given age, then the success notice. */
    private void verify(int age) {
        tap("yzx_top_guest_ver_next");
        type("yzx_top_guest_name", "张三");
        type("yzx_top_guest_number", idOfAge(age));
        tap("yzx_top_guest_ver_submit");
        waitFor("verified", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains("身份认证成功");
            }
        });
        confirmDialog();
    }

    private static String idOfAge(int age) {
        // The birth date is today in China less age years and 30 days, so the holder is just past
        // that birthday whatever day the test runs: age 17 gives someone 17 years and about a
        // month old.
        LocalDate birth = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusYears(age).minusDays(30);
        return idCard(birth);
    }

    private void payWithoutRealName() {
        JsonArray auth = server.settings().getAsJsonObject("user").getAsJsonArray("auth");
        // Status 0 on the second auth entry lets the pay button reach the cashier without the
        // ACTION_IDEN screen.
        auth.get(1).getAsJsonObject().addProperty("status", 0);
    }

    private void offerTCoin() {
        JsonObject tCoin = new JsonObject();
        tCoin.addProperty("type", 118);
        init().getAsJsonArray("paylist").add(tCoin);
    }

    /**
     * Days 1 to 7 and hours 0 to 24 cover any moment, so minor checks do not depend on when the
     * test runs.
     */
    private void allowMinorsNow() {
        JsonObject rules = server.settings().getAsJsonObject("antiAddiction");
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            days.add(d);
        }
        rules.add("minorDays", days);
        rules.addProperty("minorStart", 0);
        rules.addProperty("minorEnd", 24);
    }

    /** The game's order JSON with another price, through ChannelImpl.pay. */
    private void pay(int price) throws Exception {
        // The game's own order JSON with only the price replaced; prices are in cents, so 600 is ￥
        // 6.0.
        game.channel.pay(game, new JSONObject(GameActivity.orderJson()).put("price", price).toString(), null);
        driver.run(500);
    }

    private void openCashier() {
        gameButton("支付");
        waitFor("cashier", textIs("yzx_top_pay_pro_name", "60元宝"));
        // The product name shows before the price is worked out; the loading view going away marks
        // the price final.
        waitFor("calculated price", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("yzx_top_pay_loading").getVisibility() == View.GONE;
            }
        });
    }

    private void pickVoucher(int position) {
        tap("yzx_top_pay_voucher");
        assertTrue(driver.top() instanceof YZXVoucherActivity);
        final ListView list = waitFor("vouchers", new Callable<ListView>() {
            @Override
            public ListView call() {
                ListView l = view("yzx_top_voucher_list");
                // Null while the list has no adapter, so the wait goes on until the reply fills
                // it.
                return l.getAdapter() != null ? l : null;
            }
        });
        // The server offers three vouchers; position 1 is the 9 discount voucher.
        assertEquals(3, list.getAdapter().getCount());
        // Clicking through the adapter's own row view, with the position as id, imitates a tap on
        // that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        tap("yzx_top_voucher_sure");
        assertTrue(driver.top() instanceof YZXUserPayActivity);
    }

    /** Back or the close icon, then "是否取消本次支付" confirmed: the game gets a failed pay. */
    private void closeAndConfirm(String closeId) {
        // Counted first, so exactly one more failed pay proves the cancel reached the game.
        int failed = count("onPayResult FAILED");
        if (closeId == null) {
            driver.back();
        } else {
            tap(closeId);
        }
        assertEquals("是否取消本次支付", dialogText());
        confirmDialog();
        assertEquals(failed + 1, count("onPayResult FAILED"));
        assertTrue(driver.top() instanceof GameActivity);
    }

    private String coreAction(String action) {
        Activity top = driver.top();
        assertTrue(top instanceof YZXCoreActivity);
        assertEquals(action, top.getIntent().getStringExtra("ACTION"));
        return top.getIntent().getStringExtra("yzx_key_data");
    }

    private Callable<Boolean> isPayWeb() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.top() instanceof YZXCoreActivity
                        && "ACTION_TO_PAY_WEB".equals(driver.top().getIntent().getStringExtra("ACTION"));
            }
        };
    }

    private Callable<Boolean> textIs(final String id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(id));
            }
        };
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean selected(String id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A closed dialog counts as none, so dialogText fails with "no dialog" instead of reading
        // stale text.
        return d != null && d.isShowing() ? d : null;
    }

    private String dialogText() {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        return ((TextView) d.findViewById(SDKRes.getId(app(), "yzx_top_dialog_content"))).getText().toString();
    }

    private void confirmDialog() {
        dialog().findViewById(SDKRes.getId(app(), "yzx_top_dialog_submit")).performClick();
        driver.run(500);
    }

    private Order lastOrder() {
        Order last = null;
        for (Order o : server.orders().values()) {
            // The latest order is the one whose ordernum is greatest by string comparison.
            if (last == null || o.ordernum.compareTo(last.ordernum) > 0) {
                last = o;
            }
        }
        assertNotNull(last);
        return last;
    }

    private int payResults() {
        return count("onPayResult");
    }
}
