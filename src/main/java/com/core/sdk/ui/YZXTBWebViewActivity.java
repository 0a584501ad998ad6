/*
 * Hosts a WebView that opens a payment page passed in the intent extra and hands payment URLs to
 * external apps. setUpData reads the URL, derives a Referer prefix from it, configures the WebView
 * and installs a client whose shouldOverrideUrlLoading and onPageStarted both go through jumpPay.
 * jumpPay chooses by URL prefix whether to launch an installed app through a VIEW intent, reload
 * the URL with a Referer header, let the WebView continue, or block it. The referer,
 * firstVisitWXH5PayUrl and isLoadUrl fields carry state between these callbacks, and onResume
 * closes the screen whenever the SDK reports no logged-in user.
 */
package com.core.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKRes;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class YZXTBWebViewActivity extends CommonAllBaseActivity {

    private boolean isToPay = false;
    /**
     * Starts true and is cleared after the redirect wrapper for a wx.tenpay.com URL is loaded on
     * 4.4.3/4.4.4, so that wrapper is loaded at most once per activity instance.
     */
    boolean firstVisitWXH5PayUrl = true;
    private WebView mWebView;
    /**
     * Raw, still-encoded URL from the intent extra; referer is derived from this value, not from
     * the decoded one that is loaded.
     */
    private String url = null;
    /**
     * Prefix of url up to the first ".com/" match, plus ".com/"; jumpPay sends it as the Referer
     * header or uses it as the base URL of the redirect wrapper.
     */
    private String referer = null;
    private View yzx_top_pay_close;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }


    protected void setUpContentView() {


        setContentView(SDKRes.getResId(this, "yzx_top_activity_tb_web", "layout"));

        mWebView = (WebView) findViewById(SDKRes.getId(this, "yzx_top_webview"));

        yzx_top_pay_close = (View) findViewById(SDKRes.getId(this, "yzx_top_pay_close"));

        yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    protected void setUpData(Bundle savedInstanceState) {
        // Closing when the extra is absent stops the rest of setup from running with a null url.
        if (getIntent() == null || getIntent().getStringExtra(SDKEntity.KEY_DATA) == null) {
            finish();
        } else {
            url = getIntent().getStringExtra(SDKEntity.KEY_DATA);
            // Element 0 of split is the text before the first match, e.g. "a.com/pay?x" gives "a"
            // and then "a.com/". If nothing matches, element 0 is the whole string and the result
            // is url + ".com/".
            referer = url.split(".com/")[0] + ".com/";
            Log.e("pay referer", referer);
            WebSettings settings = mWebView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);//设置支持javascript脚本
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Alternates on isLoadUrl: the first start calls jumpPay and sets the flag,
                    // the next only clears it, so jumpPay runs on every other page start; its
                    // return value is ignored because this callback cannot cancel the load.
                    if (!isLoadUrl) {

                        jumpPay(view, url);
                        isLoadUrl = true;
                    }else {
                        isLoadUrl = false;
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading url itself and false lets it
                    // proceed, so jumpPay's result is that decision.
                    return jumpPay(view,url);
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                    // Cancelling makes the WebView abort any page whose certificate fails
                    // validation instead of showing it.
                    handler.cancel();
                }
            });

            // Percent-escapes are decoded before loading, so an encoded URL in the extra still
            // opens.
            String decodedUrl = URLDecoder.decode(url);
            mWebView.loadUrl(decodedUrl);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the SDK no longer reports a login, logout is called and the page closes, so
        // returning here after the session ends does not leave the payment page open.
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();

            finish();
        }
    }

    public void onRequestResult(String mode, String responseText) {

    }


    public void finish() {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);

        super.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean jumpPay(WebView view, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        if (url.startsWith("weixin://")) {
            if (!isWeixinAvailable(YZXTBWebViewActivity.this)) {
                InfoAltManager.showToast("该手机没有安装微信");
                // Returning false leaves the scheme URL to the WebView, since no app can take it.
                return false;
            } else {
                try {

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装微信");
                    // Unlike the alipay branch, a failed launch here also closes the activity.
                    finish();
                    return true;
                }
            }
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            if (!checkAliPayInstalled(YZXTBWebViewActivity.this)) {
                Toast.makeText(YZXTBWebViewActivity.this, "未安装支付宝", Toast.LENGTH_LONG).show();
                InfoAltManager.showToast("该手机没有安装支付宝");
                return false;
            } else {
                try {

                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装支付宝");
                    return true;
                }
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            if (url.contains("wx.tenpay.com")) {
                //如果发现是4.4.3/4.4.4的设备，就套娃加载个新的html
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        String html = "<script>window.location.href=\"" + url + "\";</script>";
                        view.loadDataWithBaseURL(referer, html, "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    return false;
                } else {
                    // On other releases the URL is reloaded with an explicit Referer header, and
                    // true drops the original navigation that lacked it.
                    Map<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }
            return false;
        }
        // Any other scheme is blocked: true keeps the WebView from trying to load it.
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; that is caught and
     * mapped to false, and any successful lookup returns true.
     */
    public static boolean checkAliPayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
            Log.d("checkAliPayInstalled", "checkAliPayInstalled: " + pi.versionName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;

    }

    /**
     * Same lookup as checkAliPayInstalled, for the package "com.tencent.mm".
     */
    public static boolean isWeixinAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.tencent.mm", 0);
            Log.d("isWeixinAvailable", "isWeixinAvailable: " + pi.versionName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Toggled by onPageStarted so jumpPay runs on alternating page starts; it defaults to false,
     * so the first start calls jumpPay.
     */
    private boolean isLoadUrl;
}
