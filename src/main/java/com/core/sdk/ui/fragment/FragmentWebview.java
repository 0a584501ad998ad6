/*
 * Hosts a WebView page and bridges it to the native SDK: setUpData picks the page from the TYPE
 * argument, and the page calls TopWeb.postMessage with a JSON message whose type selects a native
 * action in the switch built in setUpView. Replies go back by calling the page's global
 * TopWebCallback with Base64-encoded Gson JSON, queued through the WebView's post. Bind-phone and
 * real-name requests launch other activities and set a flag, and onResume reads the refreshed
 * token to report the outcome once. The callback field carries a pending file-chooser request
 * across the permission request and the image picker result.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.module.UserCenterWebBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentWebview extends CommonAllBaseFragment {

    /**
     * Request code for the image picker; the permission request made before it uses 10001 instead.
     */
    public static final int CHOOSE_PHOTO = 10002;
    /**
     * Pending file-chooser callback from onShowFileChooser; it is set to null once a Uri array or
     * null has been delivered.
     */
    private ValueCallback<Uri[]> callback;
    private WebView yzx_top_webview;
    private ProgressBar yzx_top_progressBar;
    private ContentLoadingProgressBar yzx_top_server_get_loading;
    private RelativeLayout yzx_top_server_get_content;
    private ImageView close;
    /**
     * Captured once in setUpView and sent as sdktoken to the box pages, so a token refreshed later
     * is not seen by those commands.
     */
    String token;
    /**
     * Set when the page asks for real-name verification and the account is not yet verified;
     * onResume reports the outcome and clears it.
     */
    private boolean realNameAuth = false;
    private boolean bindPhone = false;

    /**
     * A TYPE of "1" loads the user-center URL fetched from the server; any other value loads the
     * fixed page in setUpData.
     */
    public static FragmentWebview newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        FragmentWebview fragment = new FragmentWebview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        //实名和绑定结果回调
        if (YZXTopSDK.getInstance().getOpenId() != null) {
            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
            // Phone type "0" after returning from the bind screen means the phone is still
            // unbound, so the page gets code -200; any other type gives 200. Clearing the flag
            // first means each request is reported on exactly one resume.
            if (TopManager.getInstance().getToken().getPhoneType().equals("0") && bindPhone) {
                bindPhone = false;
                jsCallbackModule.setType("BindPhone");
                jsCallbackModule.setCode(-200);
                jsCallbackModule.setMsg("失败");
                yzx_top_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is Gson JSON, turned into bytes and Base64-encoded, so
                        // quotes inside the JSON cannot break the quoted string literal passed to
                        // TopWebCallback.
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                });
            } else if (bindPhone) {
                bindPhone = false;
                jsCallbackModule.setType("BindPhone");
                jsCallbackModule.setCode(200);
                jsCallbackModule.setMsg("成功");
                yzx_top_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                    }
                });
            }

            // Same pattern as the bind case, using isauth "0" to mean not verified; the type is
            // set before the branch, because both outcomes report RealNameAuth.
            final JSCallbackModule realNameModule = new JSCallbackModule();
            realNameModule.setType("RealNameAuth");
            if (TopManager.getInstance().getToken().getIsauth().equals("0") && realNameAuth) {
                realNameAuth = false;
                realNameModule.setCode(-200);
                realNameModule.setMsg("失败");
                yzx_top_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(realNameModule).getBytes()) + "\")", null);
                    }
                });
            } else if (realNameAuth) {
                realNameAuth = false;
                realNameModule.setCode(200);
                realNameModule.setMsg("成功");
                yzx_top_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(realNameModule).getBytes()) + "\")", null);
                    }
                });
            }
        }
    }

    @Override
    public Object setLayout() {
        // The layout and view ids are resolved by name at runtime through SDKRes rather than
        // generated resource constants.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_web2");
    }

    @Override
    public void setUpView(View view) {
        this.yzx_top_webview = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        this.yzx_top_server_get_loading = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_loading"));
        this.yzx_top_server_get_content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_content"));
        this.yzx_top_progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_progressBar"));
        this.close = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_only_close"));

        // MULTIPLY tints the indeterminate spinner drawable with the fixed yellow.
        yzx_top_server_get_loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFE201"), android.graphics.PorterDuff.Mode.MULTIPLY);

        yzx_top_webview.setWebChromeClient(new MyWebChromeClient());
        yzx_top_webview.setWebViewClient(new MyWebViewClient());

        DisplayMetrics metrics = new DisplayMetrics();
        WebSettings webSettings = yzx_top_webview.getSettings();
        // The display metrics are filled here only to choose the default zoom below.
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        token = TopManager.getInstance().getToken().getToken();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });

        // High, extra-high and TV densities get FAR, low gets CLOSE, and medium or any unlisted
        // density gets MEDIUM; for example a 480 dpi screen matches none of the listed constants
        // and falls to MEDIUM.
        int mDensity = metrics.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // An HTTPS page cannot load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDomStorageEnabled(true);
        // The suffix is appended with no separating space, so the page sees the stock user agent
        // ending directly in TopSDKAndroid.
        webSettings.setUserAgentString(yzx_top_webview.getSettings().getUserAgentString() + "TopSDKAndroid");
        webSettings.setJavaScriptEnabled(true);
        // Registered under the name TopWeb, so page scripts call TopWeb.postMessage(json). Bridge
        // calls arrive off the UI thread, which is why every reply below goes through
        // yzx_top_webview.post before evaluateJavascript.
        yzx_top_webview.addJavascriptInterface(new MyJavascriptInterface(new InterfaceService() {
            @Override
            public void callback(String msg) {
                Log.d("addJavascriptInterface", "callback: " + msg);
                JSWebviewModule jsWebviewModule = SDKGsonUtil.GsonToBean(msg, JSWebviewModule.class);
                // The message type picks the action; a type not listed falls through the switch
                // and nothing is sent back.
                switch (jsWebviewModule.getType()) {
                    case "Login":
                        // The stored login info string is parsed into TopUserBean and tagged
                        // Login/success before being returned to the page.
                        final String data = TopManager.getInstance().getLoginInfoBean();
                        final TopUserBean bean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                        bean.setType("Login");
                        bean.setMsg("success");
                        yzx_top_webview.post(new Runnable() {
                            @Override
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback" + "(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(bean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
                        break;
                    case "Toast":
                        // Shows the text field of the message's data object.
                        InfoAltManager.showToast(jsWebviewModule.getData().getText());
                        break;
                    case "GetAppInfo":
                        // App info is the channel read from the TopManager activity, the SDK
                        // version constants and this app's package name; any exception is only
                        // printed, and the page then gets no reply.
                        try {
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setMsg("成功");
                            jsCallbackModule.setType("GetAppInfo");

                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                            dataBean.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                            dataBean.setAppver(SDKEntity.SDKVER);
                            dataBean.setAppverid(SDKEntity.SDKVERID);
                            dataBean.setApppacketname(_mActivity.getPackageName());
                            jsCallbackModule.setData(dataBean);
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "GetDeviceInfo":
                        try {
                            // Unlike the other replies, this one sets no code or msg, only the
                            // type and data.
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setType("GetDeviceInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                            dataBean.setBrand(PhoneUtil.getBrand());
                            dataBean.setMac(PhoneUtil.getMacAddress());
                            dataBean.setModel(PhoneUtil.getModel());
                            dataBean.setManufacturer(Build.MANUFACTURER);
                            dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                            // The uuid comes from SDKInstallations for this context.
                            dataBean.setUuid(SDKInstallations.id(_mActivity));
                            jsCallbackModule.setData(dataBean);
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "CopyText":
                        // Copies the message text into the system clipboard as plain text labelled
                        // "text".
                        ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：

                        ClipData clip = ClipData.newPlainText("text", jsWebviewModule.getData().getText());
                        clipboard.setPrimaryClip(clip); // 将ClipData内容放到系统剪贴板里。
                        break;

                    case "BindPhone":
                        // An unbound phone (type "0") launches the bind screen and defers the
                        // reply to onResume; an already bound phone is answered with success at
                        // once.
                        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                            bindPhone = true;
                            SDKTools.openActivity(_mActivity, "ACTION_BIND");
                        } else {
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setType("BindPhone");
                            jsCallbackModule.setMsg("成功");
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }
                        break;
                    case "RealNameAuth":
                        // Same flow as BindPhone: unverified opens the verification screen with
                        // the extra argument "4" and replies later in onResume, otherwise it
                        // replies success now.
                        if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
                            realNameAuth = true;
                            SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
                        } else {
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setMsg("成功");
                            jsCallbackModule.setType("RealNameAuth");
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }

                        break;
                    case "GetInstalledAppList":
                        final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setCode(200);
                        jsCallbackModule.setMsg("成功");
                        jsCallbackModule.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        // The package list comes from SDKTools.allPackage and is sent back in the
                        // data bean.
                        dataBean.setPackages(SDKTools.allPackage(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        yzx_top_webview.post(new Runnable() {
                            @Override
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });
                        break;
                    case "ToGameList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The title is URL-encoded, then Base64-encoded; the one-argument
                            // URLEncoder.encode uses the platform default charset.
                            jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(jsWebviewModule.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid", jsWebviewModule.getData().getTagid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            // The box page receives this JSON string, opened from the activity
                            // held by TopManager rather than this fragment's activity.
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ToGameDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Here and in the next cases a message without a data object throws
                            // inside the try, so the exception is printed and no page opens.
                            jsonObject.put("gid", jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ToGiftList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Here a missing data object or a missing gid both become an empty
                            // string, so the gift list still opens.
                            jsonObject.put("gid", jsWebviewModule.getData() == null ? "" : jsWebviewModule.getData().getGid() == null ? "" : jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ToGiftDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("giftid", jsWebviewModule.getData().getGiftid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ToVoucherList":
                        try {
                            // The voucher list is sent only the package name and action path, with
                            // no token.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }), "TopWeb");
    }


    /**
     * Injected after each page load; it caps every img at the page width and keeps its aspect
     * ratio with auto height.
     */
    private void imgReset() {
        yzx_top_webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    @Override
    public boolean isContainsMvp() {
        // Tells the base fragment this screen uses its MVP setup.
        return true;
    }

    @Override
    public void setUpData() {
        // getArguments must carry TYPE, as newInstance always sets it.
        if (getArguments().getString("TYPE").equals("1")) {
            TopSDKModule module = TopSDKModule.create();
            Map<String, Object> params = new HashMap<>();
            // The user-center request sends the current token.
            params.put("token", TopManager.getInstance().getToken().getToken());

            module.topUserCenterWeb(_mActivity, new IResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // On success the spinner is swapped for the content and the returned
                            // URL is loaded with the user id and style=2 appended as a query
                            // string.
                            UserCenterWebBean userCenterWebBean = SDKGsonUtil.GsonToBean(response, UserCenterWebBean.class);
                            yzx_top_server_get_loading.setVisibility(View.GONE);
                            yzx_top_server_get_content.setVisibility(View.VISIBLE);
                            yzx_top_webview.loadUrl(userCenterWebBean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId() + "&style=2");
                        }

                        @Override
                        public void onFail(String response) {

                        }

                        @Override
                        public void onError(String response) {
                            // Errors are shown to the user as a toast with the response text.
                            InfoAltManager.showToast(response);
                        }
                    }
                    , params);
        } else {
            // Any other TYPE needs no request, so the content is shown and the fixed page loaded
            // at once.
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            yzx_top_webview.loadUrl("https://testact.example/apitest/");
        }
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the picked Uri goes to the page's chooser, and callback is cleared so
            // the WebView can open a chooser again.
            case FragmentWebview.CHOOSE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null) {
                        callback.onReceiveValue(new Uri[]{data.getData()});
                        callback = null;
                    }
                } else {
                    // A cancelled pick delivers null, which ends the page's pending chooser
                    // request.
                    callback.onReceiveValue(null);
                    callback = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers only the storage request made in onShowFileChooser and only while a chooser is
        // still pending.
        if (requestCode == 10001 && callback != null) {
            // Granted opens the image picker; denied or empty results deliver null so the page's
            // chooser is released.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CHOOSE_PHOTO);
            } else {
                callback.onReceiveValue(null);
                callback = null;
            }
        }
    }

    /**
     * Only methods marked with JavascriptInterface are reachable from page scripts; postMessage
     * passes the raw string unchanged to the handler given in setUpView.
     */
    public class MyJavascriptInterface {

        InterfaceService interfaceService;

        public MyJavascriptInterface(InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String msg) {
            interfaceService.callback(msg);
        }
    }

    private final class JSInterface {
        /**
         * Shows the message as a long toast.
         */
        @JavascriptInterface
        public void TopWeb(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives each raw message posted by the page through MyJavascriptInterface.
     */
    public interface InterfaceService {
        void callback(String msg);
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            callback = filePathCallback;
            boolean permission = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (permission) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PHOTO); // 打开系统相册
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10001);
            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Page alerts become a native dialog with a fixed title; the two runnables confirm or
            // cancel the JsResult, and returning true means the WebView shows no dialog of its
            // own.
            InfoAltManager.showAltDialog(_mActivity, "温馨提示", message, new Runnable() {
                @Override
                public void run() {
                    result.confirm();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    result.cancel();
                }
            });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and otherwise shows the current percentage, so each new load
            // makes it reappear.
            if (newProgress == 100) {
                yzx_top_progressBar.setVisibility(View.GONE);
            } else {
                yzx_top_progressBar.setVisibility(View.VISIBLE);
                yzx_top_progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The image fix is applied after each page finishes loading.
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("https://" + SDKTools.getMetaData(view.getContext(), "mf.top.basehost") + "/")) {
                view.loadUrl(url);
            } else if (url.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;

        }
    }
}
