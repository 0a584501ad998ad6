/*
 * Hosts a WebView that shows either a user-center page fetched from the server or a
 * customer-service page, and bridges the page's script to native SDK actions. Page script calls
 * postMessage on the object registered as "TopWeb" with a JSON string. The anonymous
 * InterfaceService parses that string into a JSWebviewModule and switches on its type to open box
 * pages, copy text, launch bind or real-name screens, download an APK or answer queries. Each
 * answer is posted to the WebView as a call to TopWebCallback carrying the Base64 of the Gson JSON
 * of a result object. The bindPhone and realNameAuth flags carry a pending request across the
 * launched activity so that onResume can report its outcome, and callback holds the page's file
 * chooser across the permission and picker results.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Environment;
import android.provider.Settings;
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
import com.core.sdk.base.PermissionManager;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.module.UserCenterWebBean;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentWeb extends CommonAllBaseFragment {
    /**
     * Request code for the image picker; onActivityResult matches it to hand the chosen Uri to the
     * pending file chooser in callback.
     */
    public static final int CHOOSE_PHOTO = 10002;//相册请求码
    /**
     * Compared against the request code in onRequestPermissionsResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;//安装权限
    /**
     * Passed to startActivityForResult when the unknown-sources settings screen is opened for this
     * package.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;//安装权限
    private WebView yzx_top_webview;
    private ImageView close;
    private RelativeLayout yzx_top_server_get_content;
    private ContentLoadingProgressBar yzx_top_server_get_loading;
    private ProgressBar yzx_top_progressBar;
    /**
     * Set when the page asks for real-name auth and the auth screen is opened; onResume reads and
     * clears it, so each request is answered once.
     */
    private boolean realNameAuth = false;
    /**
     * Set when the page asks to bind a phone and the bind screen is opened; onResume reads and
     * clears it, so each request is answered once.
     */
    private boolean bindPhone = false;
    /**
     * Replaced on every permission request; onRequestPermissionsResult forwards results to
     * whichever instance was created last.
     */
    private PermissionManager permissionManager;
    /**
     * Holds the latest APK download so that the permission callbacks can resume the download or
     * retry the install.
     */
    private UpdateManager updateManager;
    /**
     * Pending file-chooser callback from the page; it is given either a Uri array or null and then
     * set to null, so one chooser is never answered twice.
     */
    private ValueCallback<Uri[]> callback;
    /**
     * Read from a string resource in setUpView and appended as the style query parameter on both
     * page URLs.
     */
    private String uiStyle;

    //初始化赋值
    public static FragmentWeb newInstance(String type) {
        // Stores the type under "TYPE"; setUpData loads the user center when it is "1" and the
        // customer-service page for any other non-null value.
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        FragmentWeb fragment = new FragmentWeb();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Sent as sdkCenterVersion on the user-center URL.
     */
    public static final  int SDK_CENTER_VERSION =100;
    /**
     * Cached in setUpView and sent as sdktoken in the box-page requests made by the bridge.
     */
    String token;
    @Override
    public void onResume() {
        // Reports the outcome of a bind or real-name screen that the bridge opened. For example,
        // the page asks for BindPhone while phoneType is "0", so bindPhone is set and the bind
        // screen opens. On return, a phoneType still "0" sends code -200 "失败", while any other
        // value sends 200 "成功".
        super.onResume();
        if (YZXTopSDK.getInstance().getOpenId() != null && !YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
            JSCallbackModule jsCallbackModule = new JSCallbackModule();
            // The bind result is judged from the token's phoneType as it stands after the bind
            // screen closes; the flag is cleared in both branches.
            if (TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getPhoneType()!=null&&TopManager.getInstance().getToken().getPhoneType().equals("0") && bindPhone) {
                bindPhone = false;
                jsCallbackModule.setType("BindPhone");
                jsCallbackModule.setCode(-200);
                jsCallbackModule.setMsg("失败");
                // Posting queues the script call on the WebView's message queue, which is the same
                // thread used by every other answer in this class.
                yzx_top_webview.post(new Runnable() {

                    public void run() {
                        // The result object is serialized by Gson, turned to bytes, Base64-encoded
                        // and passed as a quoted string argument to the page's TopWebCallback
                        // function.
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

                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                    }
                });
            }
            // Built on every resume but sent only when realNameAuth is set. The result is judged
            // from the token's isauth value, where "0" counts as failure.
            JSCallbackModule realNameModule = new JSCallbackModule();
            realNameModule.setType("RealNameAuth");
            if (TopManager.getInstance().getToken().getIsauth()!=null&&TopManager.getInstance().getToken().getIsauth().equals("0") && realNameAuth) {
                realNameAuth = false;
                realNameModule.setCode(-200);
                realNameModule.setMsg("失败");
                yzx_top_webview.post(new Runnable() {

                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(realNameModule).getBytes()) + "\")", null);
                    }
                });
            } else if (realNameAuth) {
                realNameAuth = false;
                realNameModule.setCode(200);
                realNameModule.setMsg("成功");
                yzx_top_webview.post(new Runnable() {

                    public void run() {
                        yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(realNameModule).getBytes()) + "\")", null);
                    }
                });
            }
        }
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by resource name through SDKRes at runtime rather than through a
        // generated R constant.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_web");
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void setUpView(View v) {
        // The views and uiStyle assigned here are the ones setUpData later reads.
        uiStyle = getString(SDKRes.getResId(_mActivity, "ui_style","string"));
        yzx_top_webview = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzx_top_server_get_loading = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_loading"));
        yzx_top_server_get_content = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_content"));
        yzx_top_progressBar = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_progressBar"));
        close = v.findViewById(SDKRes.getId(_mActivity, "yzx_web_only_close"));
        // Tints the indeterminate loading spinner yellow by multiplying its drawable with the
        // parsed color.
        yzx_top_server_get_loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFE201"), PorterDuff.Mode.MULTIPLY);

        // The chrome client handles file choosing, alerts and the progress bar, and the view
        // client handles page-finish fixes and link routing.
        yzx_top_webview.setWebChromeClient(new MyWebChromeClient());
        yzx_top_webview.setWebViewClient(new MyWebViewClient());

        // The display density is read into metrics only to choose the default zoom below.
        DisplayMetrics metrics = new DisplayMetrics();
        WebSettings webSettings = yzx_top_webview.getSettings();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // If the token cannot be read, the activity is asked to finish, but the rest of this setup
        // still runs.
        try{
            token = TopManager.getInstance().getToken().getToken();
        }catch (Exception e){
            e.printStackTrace();
            getActivity().finish();
        }

        // High, extra-high and TV densities map to FAR, low maps to CLOSE, and medium maps to
        // MEDIUM. Any other density also falls to MEDIUM; a 480 dpi screen, for example, matches
        // none of the listed constants.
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
        // With mixed content never allowed, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDomStorageEnabled(true);
        // The marker is appended directly to the default user agent with no separator, so the page
        // can tell that it runs inside this SDK.
        webSettings.setUserAgentString(yzx_top_webview.getSettings().getUserAgentString() + "TopSDKAndroid");
        webSettings.setJavaScriptEnabled(true);
        // Registered under the name "TopWeb", so page script calls TopWeb.postMessage(json). Only
        // methods annotated @JavascriptInterface are exposed to the page.
        yzx_top_webview.addJavascriptInterface(new MyJavascriptInterface(new InterfaceService() {
            @Override
            public void callback(String s) {
                // Bridge calls arrive on the WebView's JavaBridge background thread, which is why
                // every answer is posted back to the WebView before evaluateJavascript runs.
                Log.d("addJavascriptInterface", "callback: " + s);
                // A message whose type is null makes the string switch throw a
                // NullPointerException, and unknown types fall to default and do nothing.
                JSWebviewModule jsWebviewModule = SDKGsonUtil.GsonToBean(s, JSWebviewModule.class);
                switch (jsWebviewModule.getType()) {
                    // Every box-page request is a JSON string with packageName and actionPath
                    // "open", plus fields for the page type, opened from the activity held by
                    // TopManager. A failure while building or opening it is only logged.
                    case "ToGiftDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("giftid", jsWebviewModule.getData().getGiftid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // If phoneType is "0", the bind screen opens and the answer is deferred to
                    // onResume. Any other value is answered at once with success.
                    case "BindPhone":
                        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                            bindPhone = true;
                            SDKTools.openActivity(_mActivity, "ACTION_BIND");
                        } else {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setType("BindPhone");
                            jsCallbackModule.setMsg("成功");
                            yzx_top_webview.post(new Runnable() {
                                public void run() {

                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }
                        break;
                    // Same pattern as BindPhone: isauth "0" opens the auth screen with the extra
                    // argument "4" and defers the answer, and any other value succeeds at once.
                    case "RealNameAuth":
                        if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
                            realNameAuth = true;
                            SDKTools.openActivity(_mActivity, "ACTION_IDEN","4");
                        } else {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setMsg("成功");
                            jsCallbackModule.setType("RealNameAuth");
                            yzx_top_webview.post(new Runnable() {

                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }
                        break;

                    case "Toast":
                        InfoAltManager.showToast(jsWebviewModule.getData().getText());
                        break;
                    // The text is placed on the system clipboard as plain text under the label
                    // "text".
                    case "CopyText":
                        ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", jsWebviewModule.getData().getText());
                        clipboard.setPrimaryClip(clip);
                        break;
                    case "ToVoucherList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Unlike the other cases, a missing data object or gid is sent as an empty
                    // string instead of throwing.
                    case "ToGiftList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid", jsWebviewModule.getData() != null && jsWebviewModule.getData().getGid() != null ? jsWebviewModule.getData().getGid() : "");
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "ToGameDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid", jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // The title is URL-encoded with the platform default charset and then
                    // Base64-encoded; for example, "Hot Games" becomes "Hot+Games" before
                    // encoding.
                    case "ToGameList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title",Base64Utils.encode(URLEncoder.encode(jsWebviewModule.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid", jsWebviewModule.getData().getTagid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Hands the URL to whichever app handles ACTION_VIEW for it.
                    case "OpenBrowser":
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(jsWebviewModule.getData().getUrl()));
                        startActivity(intent);
                        break;
                    // Opens the URL in a box-page WebView with fullScreen fixed to false and the
                    // page's direction passed through.
                    case "WebView":
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title",jsWebviewModule.getData().getTitle());
                            jsonObject.put("url",jsWebviewModule.getData().getUrl());
                            jsonObject.put("fullScreen",false);
                            jsonObject.put("direction", jsWebviewModule.getData().getDirection());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // Answers with the package list from SDKTools.allPackage, code 200 and msg
                    // "成功".
                    case "GetInstalledAppList": {
                        JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setCode(200);
                        jsCallbackModule.setMsg("成功");
                        jsCallbackModule.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        dataBean.setPackages(SDKTools.allPackage(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        yzx_top_webview.post(new Runnable() {
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });
                    }
                    break;

                  // This answer sets no code or msg, only the device data. If any lookup throws,
                  // the exception is logged and no answer is posted.
                  case "GetDeviceInfo":
                      try {
                        JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setType("GetDeviceInfo");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        dataBean.setBrand(PhoneUtil.getBrand());
                        dataBean.setMac(PhoneUtil.getMacAddress());
                        dataBean.setModel(PhoneUtil.getModel());
                        dataBean.setManufacturer(Build.MANUFACTURER);
                        dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                        dataBean.setUuid(SDKInstallations.id(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        yzx_top_webview.post(new Runnable() {
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                        break;
                    // The save path is the Downloads directory name joined directly to the
                    // file-name part of linkText. For example, a linkText of "a/b/game.apk" gives
                    // "Downloadgame.apk", and a null linkText yields the name "null".
                    case "DownloadAPK":
                        Log.d("DownloadAPK", "DownloadAPK: "+jsWebviewModule.getData().getUrl());
                        AppUpdate appUpdate = new AppUpdate.Builder()
                                .newVersionUrl(jsWebviewModule.getData().getUrl())
                                .isSilentMode(false)
                                .savePath(Environment.DIRECTORY_DOWNLOADS + new File(String.valueOf(jsWebviewModule.getData().getLinkText())).getName())
                                .md5("")
                                .updateTitle("downloadapk")
                                .build();
                        //下载完成后安装apk时，如果发现该用户尚未允许安装任何来源的Apk，则会在回调内进行权限申请。
                        updateManager = new UpdateManager();
                        // Only the install-permission and storage-permission callbacks do work;
                        // progress, failure, dialog and local-update events are ignored.
                        updateManager.addOnStatusListener(new OnStatusListener() {
                            @Override
                            public void onProgressChange(int progress, String size) {

                            }

                            @Override
                            public void showFail() {

                            }

                            @Override
                            public void dismissDialog() {

                            }

                            @Override
                            public void requestInstallPermission() {
                                Log.d("TAG", "requestInstallPermission: ");
                                toRequestInstallPermission();
                            }

                            @Override
                            public void requestPermission() {
                                // Asks for storage write permission and, once it is granted,
                                // resumes the download through the current updateManager.
                                permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        if (updateManager != null){
                                            updateManager.updateDownLoad();
                                        }
                                    }
                                    @Override
                                    public void onPermissionDeny(String[] permissions) {
                                    }
                                });
                            }

                            @Override
                            public void localUpdate(boolean isLocalUpdate) {
                            }
                        });
                        // The listener must be attached before the download starts, so that
                        // permission requests raised during the update reach this fragment.
                        updateManager.startUpdate(getActivity(), appUpdate);
                        break;
                    // Answers with the channel from SDKChannelUtils, the SDK version and version
                    // id from SDKEntity, and this app's package name.
                    case "GetAppInfo":
                        try {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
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
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // The stored login info JSON is parsed into a TopUserBean, tagged with type
                    // "Login" and msg "success", and sent back; a null parse result would throw
                    // when setType is called.
                    case "Login":
                        String data = TopManager.getInstance().getLoginInfoBean();
                        TopUserBean bean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                        bean.setType("Login");
                        bean.setMsg("success");
                        yzx_top_webview.post(new Runnable() {

                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(bean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        });
                        break;
                    //回调base64编码 SDKGsonUtil.GsonString(bean).getBytes() 回调方法为 TopWebCallback()
                    default:
                        break;

                }
            }
        }), "TopWeb");
    }
    public interface InterfaceService {
        void callback(String str);
    }
    /**
     * Injects a script that caps every img element at 100% width with auto height. It runs from
     * onPageFinished, so images added to the page later are not resized.
     */
    private void imgReset() {
        yzx_top_webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img');" +
                " for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i]; " +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }
    @Override
    public boolean isContainsMvp() {
        return true;
    }
    @Override
    public void setUpData() {
        // Only "1" takes the server path. A missing TYPE makes equals throw, because getString
        // returns null.
        if (getArguments().getString("TYPE").equals("1")) {
            TopSDKModule module = TopSDKModule.create();
            Map<String, Object> params = new HashMap<>();
            // The token is sent as the only request parameter for the user-center address.
            params.put("token", TopManager.getInstance().getToken().getToken());
            module.topUserCenterWeb(_mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(String response) {

                       // On success, the spinner is swapped for the content and the returned URL
                       // is loaded with uid, style and sdkCenterVersion. For example, base U, uid
                       // 42 and style "dark" give U?uid=42&style=dark&sdkCenterVersion=100.
                       UserCenterWebBean userCenterWebBean = SDKGsonUtil.GsonToBean(response, UserCenterWebBean.class);
                    yzx_top_server_get_loading.setVisibility(View.GONE);
                    yzx_top_server_get_content.setVisibility(View.VISIBLE);
                    yzx_top_webview.loadUrl(userCenterWebBean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId()+"&style="+ uiStyle+"&sdkCenterVersion="+SDK_CENTER_VERSION);
                    Log.d("onSuccess", "onSuccess: "+userCenterWebBean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId()+"&style="+uiStyle);
                }

                @Override
                public void onError(String response) {
                    // On error only a toast is shown, and the loading spinner stays visible.
                    InfoAltManager.showToast(response);
                }

                @Override
                public void onFail(String response) {

                }

            }, params);
        } else {
            // The customer-service page needs no request first. Its URL comes from the SDK config,
            // and token, brand, model, OS version, game id and style are appended exactly as they
            // are.
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            yzx_top_webview.loadUrl(TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl() + "?" +
                    "token=" + TopManager.getInstance().getToken().getToken() +
                    "&brand=" + PhoneUtil.getBrand() +
                    "&model=" + PhoneUtil.getModel() +
                    "&osver=" + PhoneUtil.getVersion() +
                    "&gameid=" + SDKManager.getGameId()+
                    "&style=" +uiStyle);
            // Logs the same URL with the token replaced by asterisks.
            Log.d("onSuccess", "onSuccess: "+TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl() + "?" +
                    "token=***" +
                    "&brand=" + PhoneUtil.getBrand() +
                    "&model=" + PhoneUtil.getModel() +
                    "&osver=" + PhoneUtil.getVersion() +
                    "&gameid=" + SDKManager.getGameId()+
                    "&style=" +uiStyle);
        }
    }
    @Override
    public void showStatus(Object obj) {
    }
    @Override
    public void onRequestResult(String apitype, String result) {
    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true obliges the fragment to call filePathCallback later, either with the
            // picked Uri or with null; it is kept in callback until then. Without read permission,
            // code 10001 is requested and onRequestPermissionsResult continues the flow.
            callback = filePathCallback;
            boolean isAllGranted = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (isAllGranted) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // 在相册里面选择类型为图片的文件
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PHOTO); // 打开相册
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10001);
            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult res) {
            // Shows the page's alert text in a native dialog titled "温馨提示". Returning true tells
            // the WebView the alert is handled, so the page waits until confirm or cancel resolves
            // the JsResult.
            InfoAltManager.showAltDialog(_mActivity, "温馨提示", message, new Runnable() {
                @Override
                public void run() {
                    res.confirm();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    res.cancel();
                }
            });
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it and sets its progress.
            if (newProgress == 100) {
                yzx_top_progressBar.setVisibility(View.GONE);//loading条消失
            } else {
                yzx_top_progressBar.setVisibility(View.VISIBLE);//loading条显示
                yzx_top_progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The image-width fix runs after each page load completes.
            super.onPageFinished(view, url);
            //图片宽度自适应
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null) {
                        callback.onReceiveValue(new Uri[]{data.getData()});
                        callback = null;
                    }
                } else if (callback != null) {
                    callback.onReceiveValue(null);
                    callback = null;
                }
                break;
        }
    }
    /**
     * Shows the string passed to TopWeb as a long toast.
     */
    private final class JSInterface {
        @JavascriptInterface
        public void TopWeb(String jsonArgsUrl) {
            Toast.makeText(getActivity(), jsonArgsUrl, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exposes only postMessage to the page and forwards the raw string to the InterfaceService
     * given at construction.
     */
    public class MyJavascriptInterface {
        InterfaceService interfaceService;

        public MyJavascriptInterface(InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String s) {
            interfaceService.callback(s);
        }
    }
    /**
     * 安装权限管理回调
     */
    public void toRequestInstallPermission() {
        permissionManager = new PermissionManager(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
        permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            }
            @Override
            public void onPermissionDeny(String[] permissions) {
                if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for several flows arrive here, so each branch filters by request code, and the
        // shared PermissionManager gets the result last.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        }
        // Continues the file chooser started in onShowFileChooser: a grant opens the image picker,
        // and a denial answers the page with null and clears callback.
        if (requestCode == 10001 && callback != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CHOOSE_PHOTO);
            } else {
                callback.onReceiveValue(null);
                callback = null;
            }
        }
        // Forwarding lets the PermissionManager fire the grant or deny callbacks registered by the
        // download and install-permission flows.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
