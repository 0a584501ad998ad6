/*
 * Shows a payment page in a WebView built from a PayModule passed as JSON in the fragment
 * arguments, hands payment-app links to external apps, and then polls the server for the order's
 * status. setUpData parses the arguments, configures the WebView, loads either decoded HTML or a
 * decoded URL, and installs a client whose callbacks send URLs through jumpPay. When jumpPay
 * starts an external app it sets isToPay, so onResume later shows the two check buttons. Those
 * buttons and the delayed checks call topCheckOrder, whose answer arrives in onRequestResult.
 * onRequestResult retries a status of 0 a bounded number of times, then finishes the activity and
 * reports a result code to TopManager: 10 on the status-1 and status-2 paths, and 11 on the cancel
 * and failure paths.
 */
package com.core.sdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderStatusModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.laoding.RotateLoading;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FragmentPayWeb extends CommonAllBaseFragment {
    private WebView mWebView;
    private RotateLoading yzxTopLoadingView;
    private TextView yzx_top_pay_loading_tv;
    /**
     * Set to true only in jumpPay, right after an external activity is started; onResume and the
     * status-0 retry branch of onRequestResult both read it.
     */
    private boolean isToPay = false;

    private Button yzx_top_pay_loading_check_pay_btn, yzx_top_pay_loading_check_pay_close_btn;
    private ImageView yzx_top_pay_loading_img;
    private PayModule payModule;
    /**
     * Used only for paytype 103. It flips on every onPageStarted, so jumpPay runs on the 1st, 3rd,
     * 5th and later odd page starts, and the even starts only reset the flag.
     */
    private boolean isLoadUrl;

    /**
     * Guards the one-time script redirect on the 4.4.3/4.4.4 path in jumpPay, so the page that the
     * redirect loads does not trigger another redirect.
     */
    boolean firstVisitWXH5PayUrl = true;
    /**
     * data must be the JSON of a PayModule; if it is null or empty, setUpData reports 11 and
     * finishes the activity.
     */
    public static FragmentPayWeb newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentPayWeb fragment = new FragmentPayWeb();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // The first Runnable runs on confirm and reports 11 before finishing the activity. The
        // second is empty, so dismissing the dialog leaves the payment page open.
        InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        return false;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay_web");
    }

    @Override
    public void setUpView(View view) {
        // Views are looked up by resource name through SDKRes instead of generated R constants.
        mWebView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzxTopLoadingView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading"));

        yzx_top_pay_loading_tv = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_tv"));

        yzx_top_pay_loading_img = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_img"));
        // The result image starts hidden; jumpPay, onResume and onRequestResult show it when the
        // spinner is replaced by a final message.
        yzx_top_pay_loading_img.setVisibility(View.GONE);

        yzx_top_pay_loading_check_pay_close_btn = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_check_pay_close_btn"));
        yzx_top_pay_loading_check_pay_btn = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_check_pay_btn"));

        // Both check buttons stay hidden until onResume finds that an external payment app was
        // opened.
        yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_check_pay_btn.setVisibility(View.GONE);
        
        yzx_top_pay_loading_check_pay_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closePayCheck must be set before the check runs, so that a status-0 answer to
                // this check finishes the activity instead of scheduling another retry.
                closePayCheck = true;
                checkPayState();
            }
        });

        yzx_top_pay_loading_check_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPayState();
            }
        });

        yzxTopLoadingView.setLoadingColor(SDKRes.getResId(_mActivity, "yzx_top_main1" ,"color"));
        yzxTopLoadingView.start();
    }

    /**
     * Hides both buttons so they cannot trigger a second request while one is pending, then asks
     * the presenter to check the order. The reply comes back through onRequestResult. This needs
     * payModule, so it only works after setUpData has parsed the arguments.
     */
    private void checkPayState() {
        yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_check_pay_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_tv.setText("稍等,正在检查支付状态...");
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("ordernum", payModule.getPayOrderModule().getData().getOrdernum());
        ((TopSDKPresenter)getPresenter()).topCheckOrder(mMap);
    }

    @Override
    public void setUpData() {
        // Missing or empty arguments leave payModule null; the else branch reports 11 and closes
        // the activity before any WebView setup.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))) {
            payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayModule.class);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLoadWithOverviewMode(true); // webView适应手机分辨率
            webSettings.setJavaScriptEnabled(true);

            // 支持通过JS打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 设置是否开启DOM存储 API权限
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Mixed content is refused, so an https payment page cannot pull in http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // An empty orderId reports 11 and finishes the activity, but execution still continues
            // to install the WebViewClient below.
            if (!TextUtils.isEmpty(payModule.getOrderId())) {
                // For paytype 105 the params field holds URL-encoded HTML, which is rendered as a
                // document with an about:blank base. For every other paytype, params decodes to a
                // URL that is loaded directly.
                if (payModule.getPayOrderModule().getData().getPaytype()==105) {
                    //Ali
                    mWebView.loadDataWithBaseURL("about:blank", URLDecoder.decode(payModule.getPayOrderModule().getData().getParams()), "text/html", "utf-8", null);
                } else {
                    mWebView.loadUrl(URLDecoder.decode(payModule.getPayOrderModule().getData().getParams()));
                }
            } else {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
            //设置Web视图
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Example for paytype 103: first start, isLoadUrl is false, so jumpPay runs
                    // and the flag becomes true. On the second start the flag only resets to
                    // false, and on the third start jumpPay runs again.
                    if (payModule.getPayOrderModule().getData().getPaytype() == 103) {
                        if (!isLoadUrl) {
                            jumpPay(view, url);
                            isLoadUrl = true;
                        } else {
                            isLoadUrl = false;
                        }
                    } else if (payModule.getPayOrderModule().getData().getPaytype() == 118) { //Tb
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPayState();
                            }
                        }, 1000);
                    }
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only for paytype 105 does jumpPay decide the return value. Other types
                    // reload the URL in the same WebView and return true, so the WebView does not
                    // load it a second time.
                    if(payModule.getPayOrderModule().getData().getPaytype()==105) {
                        return jumpPay(view, url);
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling the handler stops the load on any certificate error; the page
                    // stays blank and no status check is started from here.
                    handler.cancel(); // 证书校验失败时中止加载
                }
            });

        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }
    }

    public boolean jumpPay(WebView view, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        if (url.startsWith("weixin://")) {
            try {
                // The package check uses TopManager's activity rather than this fragment's. When
                // the app is missing, the page shows a message, finishes with 11 after 1000 ms,
                // and returns false.
                if (!isWeixinAvailable(TopManager.getInstance().getActivity())) {
                    Toast.makeText(TopManager.getInstance().getActivity(), "未安装微信", Toast.LENGTH_LONG).show();
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("该手机没有安装微信");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _mActivity.finish();
                            TopManager.getInstance().onResult(11);
                        }
                    }, 1000);
                    return false;
                } else {
                    // startActivity throws ActivityNotFoundException when nothing handles the URI,
                    // and the catch below then shows the same not-installed message.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isToPay = true;
                    return true;
                }
            } catch (Exception e) {
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装微信");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                return true;
            }
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            try {
                if (!checkAliPayInstalled(TopManager.getInstance().getActivity())) {
                    Toast.makeText(TopManager.getInstance().getActivity(), "未安装支付宝", Toast.LENGTH_LONG).show();
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("该手机没有安装支付宝");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _mActivity.finish();
                            TopManager.getInstance().onResult(11);
                        }
                    }, 1000);
                    return false;
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isToPay = true;
                    return true;
                }
            } catch (Exception e) {
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装支付宝");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                return true;
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Only URLs containing this host get a Referer header. It comes from payHost when the
            // server sent one, and from the fixed default otherwise.
            if (url.contains("wx.tenpay.com")) {
                //　重点在于需要构造referer,referer即当前html的url地址
                String referer;
                if (TextUtils.isEmpty(payModule.getPayOrderModule().getData().getPayHost())) {
                    referer = "https://h5.paysite.example";
                } else {
                    referer = payModule.getPayOrderModule().getData().getPayHost();
                }
                // On Android 4.4.3 and 4.4.4, the request is not reissued with a header map.
                // Instead, a one-line script page is loaded with the referer as its base URL, and
                // that script navigates to the payment URL.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        //第一次访问，重新load
                        String data = "<script>window.location.href=\"" + url + "\";</script>";
                        view.loadDataWithBaseURL(referer,
                                data, "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    // This path returns false on every visit, including those after the first.
                    return false;
                } else {
                    // Elsewhere the URL is reloaded with an explicit Referer header, and true
                    // keeps the WebView from loading it again without the header.
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("Referer", referer);
                    view.loadUrl(url, map);
                    return true;
                }
            }
        } else {
            // Schemes other than the two payment schemes and http are swallowed: nothing is
            // started and the WebView does not load them.
            return true;
        }
        // Reached by http(s) URLs without the checked host, and by the 4.4.x path after its inner
        // block.
        return false;
    }

    @Override
    public void showStatus(Object status) {

    }

    /**
     * 检查手机上是否安装了支付宝
     *
     * @param context
     * @return 是否安装
     */
    public static boolean checkAliPayInstalled(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
        // result false; versionName is only logged.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
            Log.d("checkAliPayInstalled", "checkAliPayInstalled: " + packageInfo.versionName);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return 是否安装
     */
    public static boolean isWeixinAvailable(Context context) {
        // Same check as checkAliPayInstalled, but for the package named in the call below.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
            Log.d("isWeixinAvailable", "isWeixinAvailable: " + packageInfo.versionName);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        }
        return hasInstalled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when returning from the external app opened by jumpPay.
        // It swaps the spinner for the instruction text and both buttons, but only when an order
        // number exists for the check.
        if (isToPay && payModule.getPayOrderModule().getData().getOrdernum()!=null) {
            yzx_top_pay_loading_tv.setText("请在对应软件中完成支付，如您已完成支付请点击“已完成支付”按钮");
            yzxTopLoadingView.setVisibility(View.GONE);
            yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
            yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.VISIBLE);
            yzx_top_pay_loading_check_pay_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts status-0 rechecks. It starts at 1 and is incremented inside each delayed recheck.
     * Trace: answers at count 1, 2 and 3 each schedule one more check, so at most three automatic
     * rechecks happen; a status-0 answer at count 4 finishes the activity.
     */
    int count = 1;
    boolean closePayCheck = false;

    @Override
    public void onRequestResult(String type, String result) {
        // When data is null, none of the branches run and the page stays as it is.
        PayOrderStatusModule payOrderStatusModule = SDKGsonUtil.GsonToBean(result, PayOrderStatusModule.class);
        if (payOrderStatusModule.getData() != null) {
            Log.d("YZX_1.2.1", "自有SDK:支付成功");
            int status = payOrderStatusModule.getData().getStatus();
            switch (status) {
                // Each status-0 answer first shows the cancelled text. Then it either reschedules
                // a check in 2000 ms or finishes with 11 after 2000 ms.
                case 0:
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("支付取消");

                    // Retries need all of the following: the count is under the limit, the close
                    // button has not been pressed, an external app was opened or the paytype is
                    // 118, and an order number exists.
                    if (count<=3 && !closePayCheck) {
                        boolean isTbPay = payModule.getPayOrderModule().getData().getPaytype() == 118;
                        if (isToPay || isTbPay) {
                            if (payModule.getPayOrderModule().getData().getOrdernum()!=null) {
                                yzx_top_pay_loading_tv.setText("稍等,正在检查支付状态...");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("YZX_1.2.1", "自有SDK:验单查询复核，当前轮次:" + count);
                                        count++;
                                        Map<String, Object> mMap = new HashMap<>();
                                        mMap.put("ordernum", payModule.getPayOrderModule().getData().getOrdernum());
                                        ((TopSDKPresenter)getPresenter()).topCheckOrder(mMap);
                                    }
                                }, 2000);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _mActivity.finish();
                                        TopManager.getInstance().onResult(11);
                                    }
                                }, 2000);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    _mActivity.finish();
                                    TopManager.getInstance().onResult(11);
                                }
                            }, 2000);
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _mActivity.finish();
                                TopManager.getInstance().onResult(11);
                            }
                        }, 2000);
                    }

                    break;
                // Status 1 shows a syncing message. After 2000 ms it may request a popup, then
                // finishes with 10, like status 2.
                case 1:
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单同步中,请返回游戏查看,如果没有到账,请及时联系客服");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                            // The popup is requested only when the stored login JSON has a
                            // gamePopupPlace value containing "PAY". It passes the role id and the
                            // order number.
                            if (!TextUtils.isEmpty(topUserBean.getData().getGamePopupPlace()) && topUserBean.getData().getGamePopupPlace().contains("PAY")) {
                                Log.d("YZX_1.2.1", "自有SDK:玩家支付成功时要求获取弹窗信息");
                                Map<String, Object> map = new HashMap<>();
                                map.put("roleID", payModule.getRoleid());
                                map.put("popupType", "PAY");
                                map.put("popupData", payModule.getPayOrderModule().getData().getOrdernum());
                                TopManager.getInstance().popupMsg(getActivity(),map);
                            }
                            _mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);
                    break;
                case 2:
                    // Only when mediumPaybackType is 2 is a payment reported to analytics. The
                    // channel label is picked by paytype: 118 gives "TfunB", 105 gives "AliPay",
                    // and any other paytype gives "WXPay".
                    if (payOrderStatusModule.getData().getMediumPaybackType() == 2) { //上报支付成功
                        YZXTopAnalytics.getInstance().paySuccess(payModule.getOrderId(), payModule.getWarename(), payOrderStatusModule.getData().getMediumPaybackAmount(), payModule.getPayOrderModule().getData().getPaytype() ==118 ? "TfunB" : payModule.getPayOrderModule().getData().getPaytype() ==105 ? "AliPay" : "WXPay");
                    }
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单已到账,请返回游戏查看");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                            if (!TextUtils.isEmpty(topUserBean.getData().getGamePopupPlace()) && topUserBean.getData().getGamePopupPlace().contains("PAY")) {
                                Log.d("YZX_1.2.1", "自有SDK:玩家支付成功时要求获取弹窗信息");
                                Map<String, Object> map = new HashMap<>();
                                map.put("roleID", payModule.getRoleid());
                                map.put("popupType", "PAY");
                                map.put("popupData", payModule.getPayOrderModule().getData().getOrdernum());
                                TopManager.getInstance().popupMsg(getActivity(),map);
                            }
                            _mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);
                    // Status values other than 0, 1 and 2 are ignored, which leaves the page
                    // showing its current message.
                    break;
            }
        }
    }
}
