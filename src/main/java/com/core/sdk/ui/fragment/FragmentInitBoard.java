/*
 * Shows a notice page in a WebView and gives that page a JavaScript bridge back into the SDK. The
 * notice bean is parsed from a JSON argument or taken from SDKStatusManager, and its decoded HTML
 * URL is loaded with JavaScript enabled. A bridge object named "TopWeb" passes each posted JSON
 * message to a switch on its type. Depending on the type, the page can open links, open box pages,
 * copy text, show toasts, start an APK download, or get a reply through the page function
 * TopWebCallback. The download path shares the updateManager and permissionManager fields with the
 * later permission callbacks.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopUserBean;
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
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 初始化成功后显示的内容
 **/
public class FragmentInitBoard extends CommonAllBaseFragment {

    /**
     * View references bound in setUpView; title shows the notice title and content hosts the
     * notice page plus the bridge.
     */
    private TextView title;
    private WebView content;
    private ImageView close;
    private TextView in_game;

    /**
     * Null until setUpView runs; the notice's canclose value decides whether back, the enter-game
     * button and the default content margins let the user leave.
     */
    private TopInitModule.DataBean.NoticeBean notice;
    /**
     * Replaced on every permission request, so onRequestPermissionsResult forwards results to
     * whichever request was made last.
     */
    private PermissionManager permissionManager;
    /**
     * Set by the DownloadAPK branch; permission callbacks null-check it because they can run when
     * no download has been started.
     */
    private UpdateManager updateManager;

    /**
     * Arguments stay empty, so setUpView falls back to the notice held by SDKStatusManager.
     */
    public static FragmentInitBoard newInstance() {
        Bundle args = new Bundle();
        FragmentInitBoard fragment = new FragmentInitBoard();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * data must be the JSON form of a NoticeBean; it is stored under KEY_DATA and takes precedence
     * over the global notice.
     */
    public static FragmentInitBoard newInstancePopup(String data) {
        Bundle args = new Bundle();
        FragmentInitBoard fragment = new FragmentInitBoard();
        args.putString(SDKEntity.KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by name at runtime, so a resource with this name must exist in
        // the host app's package.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_board");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is consumed in every case because the method returns true; the host activity
        // finishes only when canclose is nonzero, so a canclose of 0 makes back do nothing.
        if (notice.getCanclose() != 0) {
            _mActivity.finish();
        }
        return true;
    }

    @Override
    public void setUpView(View customView) {

        // A notice passed in arguments wins over the one kept by SDKStatusManager.
        if (getArguments() != null && getArguments().getString(SDKEntity.KEY_DATA) != null) {
            notice = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), TopInitModule.DataBean.NoticeBean.class);
        } else {
            notice = SDKStatusManager.get().getNotice();
        }

        // Without a notice there is nothing to show, so the host activity finishes before any view
        // lookup.
        if (notice == null) {
            _mActivity.finish();
            return;
        }
        content = (WebView) customView.findViewById(SDKRes.getResId(_mActivity, "yzx_init_content", "id"));
        title = (TextView) customView.findViewById(SDKRes.getResId(_mActivity, "yzx_init_title", "id"));
        close = (ImageView) customView.findViewById(SDKRes.getResId(_mActivity, "yzx_init_close", "id"));
        in_game = (TextView) customView.findViewById(SDKRes.getResId(_mActivity, "yzx_init_in_game", "id"));
        title.setText(notice.getTitle());
        // The close icon is hidden whatever canclose says; in_game is the only on-screen control
        // that can dismiss the page.
        close.setVisibility(View.GONE);
        content.setWebViewClient(new MyWebViewClient());

        // With canclose 0 the enter-game button is hidden as well, leaving no on-screen way out;
        // bridge actions from the page still work.
        if (notice.getCanclose() == 0) {
            close.setVisibility(View.GONE);
            in_game.setVisibility(View.GONE);
        }
        // Screen density picks the default zoom. For example, 240 dpi (HIGH), 320 dpi (XHIGH) and
        // TV give FAR, 160 dpi gives MEDIUM, 120 dpi gives CLOSE, and any other bucket, such as
        // 480 dpi, falls through to MEDIUM.
        DisplayMetrics metrics = new DisplayMetrics();
        WebSettings webSettings = content.getSettings();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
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
        // Blocks http subresources on an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDomStorageEnabled(true);
        // The marker is appended directly to the default user agent, so pages can detect the SDK
        // with a substring check.
        webSettings.setUserAgentString(content.getSettings().getUserAgentString() + "TopSDKAndroid");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // No caching, so each display fetches the notice page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The notice URL is stored URL-encoded and is decoded before loading.
        content.loadUrl(URLDecoder.decode(notice.getHtmlUrl()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp, and are applied only when the notice cannot be
        // closed.
        params.setMargins(10, 130, 10, 10);
        if (notice.getCanclose() == 0) {
            content.setLayoutParams(params);
        }
        in_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login after the host activity finishes; a
                // user who is logged in just leaves the page.
                if (!TopManager.getInstance().isLogin()) {
                    _mActivity.finish();
                    TopManager.getInstance().login();//进入游戏
                } else {
                    _mActivity.finish();
                }

            }
        });
        // Registered under "TopWeb", so the page calls TopWeb.postMessage with a JSON string. That
        // call arrives here as msg.
        content.addJavascriptInterface(new MyJavascriptInterface(new InterfaceService() {
            @Override
            public void callback(String msg) {
                // This runs on the WebView's JavaScript bridge thread, not the UI thread. That is
                // why every reply below is posted to content before evaluateJavascript is called.
                Log.d("addJavascriptInterface", "callback: " + msg);
                JSWebviewModule jsWebviewModule = SDKGsonUtil.GsonToBean(msg, JSWebviewModule.class);
                // Each message type picks one action; types that are not listed fall to default
                // and are ignored.
                switch (jsWebviewModule.getType()) {

                    case "OpenBrowser"://用系统浏览器打开网页
                        // The URL is handed to whatever external app handles ACTION_VIEW, not to
                        // this WebView.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jsWebviewModule.getData().getUrl()));
                        startActivity(intent);
                        break;
                    case "WebView":
                        // The box page gets its parameters as a JSON string: title, url and
                        // direction from the message, fullScreen fixed to false, and this app's
                        // package name with actionPath "open".
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", jsWebviewModule.getData().getTitle());
                            jsonObject.put("url", jsWebviewModule.getData().getUrl());
                            jsonObject.put("fullScreen", false);
                            jsonObject.put("direction", jsWebviewModule.getData().getDirection());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            Log.d("addJavascriptInterface", "callback: " + jsonObject.toString());
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //游戏详情
                    case "ToGameDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The game detail payload sends the message's gid along with the
                            // current SDK token.
                            jsonObject.put("gid", jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //进入游戏标签
                    case "ToGameList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The tag title is URL-encoded, then Base64-encoded, before it goes
                            // into the payload.
                            jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(jsWebviewModule.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid", jsWebviewModule.getData().getTagid());
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //礼包
                    case "ToGiftList": //去礼包列表
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Only this branch tolerates missing data: gid falls back to an empty
                            // string when data or gid is null.
                            jsonObject.put("gid", ((jsWebviewModule.getData() != null && jsWebviewModule.getData().getGid() != null) ? jsWebviewModule.getData().getGid() : ""));
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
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
                            // Same payload shape as the game detail branch, keyed by giftid
                            // instead of gid.
                            jsonObject.put("giftid", jsWebviewModule.getData().getGiftid());
                            jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ToVoucherList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The voucher list needs nothing from the message, only the package
                            // name and actionPath.
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //获取AppInfo信息
                    case "GetAppInfo":
                        try {
                            // The reply carries code 200, a success message and the type, so the
                            // page can match it to its request.
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setMsg("成功");
                            jsCallbackModule.setType("GetAppInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                            // The channel comes from SDKChannelUtils, and the version fields come
                            // from SDKEntity constants.
                            dataBean.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                            dataBean.setAppver(SDKEntity.SDKVER);
                            dataBean.setAppverid(SDKEntity.SDKVERID);
                            dataBean.setApppacketname(_mActivity.getPackageName());
                            jsCallbackModule.setData(dataBean);
                            // evaluateJavascript must run on the UI thread. The reply's JSON bytes
                            // are Base64-encoded and passed as one string argument to
                            // TopWebCallback.
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //获取手机端设备信息
                    case "GetDeviceInfo":
                        try {
                            final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            // Unlike the other replies, this one sets only the type and data, with
                            // no code or message.
                            jsCallbackModule.setType("GetDeviceInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                            dataBean.setBrand(PhoneUtil.getBrand());
                            dataBean.setMac(PhoneUtil.getMacAddress());
                            dataBean.setModel(PhoneUtil.getModel());
                            dataBean.setManufacturer(Build.MANUFACTURER);
                            // The IMEI and installation id are read with _mActivity as context;
                            // their values come from PhoneUtil and SDKInstallations.
                            dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                            dataBean.setUuid(SDKInstallations.id(_mActivity));
                            jsCallbackModule.setData(dataBean);
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //获取手机端的包名app列表
                    case "GetInstalledAppList": {
                        final JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setCode(200);
                        jsCallbackModule.setMsg("成功");
                        jsCallbackModule.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        // The package list comes from SDKTools.allPackage and is returned through
                        // the same Base64 callback path.
                        dataBean.setPackages(SDKTools.allPackage(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });

                    }
                    break;
                    case "CopyText": {
                        //复制文本到粘贴板
                        ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData clip = ClipData.newPlainText("text", jsWebviewModule.getData().getText());
                        // Setting the primary clip replaces whatever the clipboard held before.
                        clipboard.setPrimaryClip(clip);
                        InfoAltManager.showToast("复制成功");
                    }
                    break;

                    //把登录信息返回给网页
                    case "Login":
                    {
                        // The stored login info JSON is parsed into a TopUserBean. Its type and
                        // message are set, then it is sent back through the same callback as the
                        // other replies.
                        String data = TopManager.getInstance().getLoginInfoBean();
                        final TopUserBean bean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                        bean.setType("Login");
                        bean.setMsg("success");
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(bean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });

                            }
                        });
                    }
                    break;
                    case "OpenWx": {
                        //复制微信号并打开微信
                        ClipboardManager wxClipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text is copied first; the app launch happens only if the user
                        // confirms the dialog.
                        ClipData wxclip = ClipData.newPlainText("text", jsWebviewModule.getData().getText());
                        wxClipboard.setPrimaryClip(wxclip);
                        InfoAltManager.showDialog(_mActivity,
                                "温馨提示", "微信号复制成功,请到微信中添加好友,获取你的专属福利",
                                "前往微信", new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the hard-coded package is not installed,
                                        // getLaunchIntentForPackage returns null and confirming
                                        // does nothing.
                                        Intent launchIntent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                        if (launchIntent == null) {
                                            return;
                                        }
                                        // A fresh MAIN/LAUNCHER intent is built and only the
                                        // resolved component is reused; NEW_TASK starts the app in
                                        // its own task.
                                        Intent wxintent = new Intent(Intent.ACTION_MAIN);
                                        wxintent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        wxintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        wxintent.setComponent(launchIntent.getComponent());
                                        startActivity(wxintent);
                                    }
                                });
                    }
                    break;
                    case "DownloadAPK": {
                        //下载APK
                        Log.d("DownloadAPK", "DownloadAPK: " + jsWebviewModule.getData().getUrl());
                        // The download URL is the message's url. The saved file name is the last
                        // path segment of linkText, found via File.getName; for example
                        // "a/b/game.apk" gives "game.apk". The MD5 is left empty.
                        AppUpdate appUpdate = new AppUpdate.Builder()
                                //下载地址
                                .newVersionUrl(jsWebviewModule.getData().getUrl())
                                //是否是静默模式
                                .isSilentMode(false)
                                //保存地址
                                .savePath(Environment.DIRECTORY_DOWNLOADS + new File(String.valueOf(jsWebviewModule.getData().getLinkText())).getName())
                                .md5("")
                                .updateTitle("downloadapk")
                                .build();
                        // Each download replaces the previous manager, so later grants resume or
                        // install only the newest download.
                        updateManager = new UpdateManager();
                        updateManager.addOnStatusListener(new OnStatusListener() {
                            @Override
                            public void showFail() {

                            }

                            @Override
                            public void dismissDialog() {

                            }

                            @Override
                            public void onProgressChange(int progress, String size) {

                            }

                            // The update manager asks for install permission; that flow is handled
                            // by toRequestInstallPermission.
                            @Override
                            public void requestInstallPermission() {
                                Log.d("TAG", "requestInstallPermission: ");
                                toRequestInstallPermission();
                            }

                            @Override
                            public void requestPermission() {
                                // Storage write permission is requested. Once every requested
                                // permission is granted the download resumes through
                                // updateDownLoad; a denial does nothing.
                                permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                permissionManager.verifyPermissions(getActivity(), new PermissionManager.VerifyPermissionsCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        if (updateManager != null) {
                                            updateManager.updateDownLoad();
                                        }
                                    }

                                    @Override
                                    public void onPermissionDeny(String[] permissions) {

                                    }
                                });
                            }

                            @Override
                            public void localUpdate(boolean isSuccess) {

                            }
                        });
                        // Starts the download; the listener above drives any permission steps it
                        // needs.
                        updateManager.startUpdate(getActivity(), appUpdate);
                    }
                    break;
                    case "Toast": //提示
                {
                    // Shows the message's text as a toast.
                    InfoAltManager.showToast(jsWebviewModule.getData().getText());
                }
                break;
                    default:
                        break;
                }
            }
        }), "TopWeb");

    }


    //注入JavaScript，让图片适应页面宽度
    private void imgReset() {
        // Injected after each page finishes loading. It caps every img at the container width and
        // sets height to auto, which keeps the aspect ratio; for example, an 800px image in a
        // 400px view shows at 400px wide.
        content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * Required by the base class; setUpView already does all loading, so there is nothing to fetch
     * here.
     */
    @Override
    public void setUpData() {

    }

    /**
     * Base-class hook for status updates; this page has no status to show.
     */
    @Override
    public void showStatus(Object status) {

    }

    /**
     * Base-class hook for request results; the notice page makes no such requests.
     */
    @Override
    public void onRequestResult(String key, String info) {
    }

    /**
     * Request codes. 1112 is compared in onRequestPermissionsResult; 1113 tags the unknown-sources
     * settings screen.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;

    /**
     * Asks for the install-packages permission through a new PermissionManager. On grant, the
     * downloaded APK install is retried. On denial, Android 8.0 and later open this app's
     * unknown-sources settings page.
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
                if (getContext() != null) {
                    // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists only from API 26 (O), so older
                    // versions get no settings screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The package: URI points the settings screen at this app's own entry.
                        Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees the result first; the local checks follow, and the PermissionManager
        // call at the end reaches the verify callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
                // Only the first permission's result is checked; an empty result array counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (updateManager != null) {
                        updateManager.installApkAgain();
                    }
                } else {
                    if (getContext() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        }
                    }
                }
            }
        }
        // Forwarding lets the last-created PermissionManager call its onPermissionAllGranted or
        // onPermissionDeny callback.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    /**
     * Single-method callback that separates the bridge object from the message handling in
     * setUpView.
     */
    public interface InterfaceService {
        void callback(String msg);
    }

    /**
     * Keeps in-host links inside the notice WebView, sends other web links to an external app, and
     * fixes images after each load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image sizing is reapplied after every finished load, including links followed inside
            // the WebView.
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

    /**
     * Must be public so WebView can expose its annotated method to the page.
     */
    public class MyJavascriptInterface {

        /**
         * The handler every posted message is handed to, supplied at construction.
         */
        InterfaceService interfaceService;

        public MyJavascriptInterface(InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String msg) {
            interfaceService.callback(msg);
        }


    }

}
