/*
 * Shows a pop-up ad whose JSON description arrives as a fragment argument, and acts on a tap of
 * the ad image. setUpView parses the JSON into adShowData and keeps the view hidden until the
 * image loads. It finishes the host activity if the data is missing, the load fails, or a "don't
 * show again" mark set under 24 hours ago still holds. setUpData wires the close button, the
 * checkbox and the image; the image listeners read adShowData filled by setUpView. clickImage
 * routes by ad type to a browser, a clipboard copy plus app launch, an APK download with progress,
 * or a box page; every route but the download and unknown types finishes the activity.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FragmentShowAd extends CommonAllBaseFragment {


    String adId;
    private View yzx_ad_close;
    private View yzx_ad_check_view;
    private CheckBox yzx_ad_check;
    private TextView yzx_ad_tip;
    private ImageView yzx_ad_img;
    private View yzx_ad_download_progress_view;
    private ProgressBar yzx_ad_download_progress;
    private TextView yzx_ad_download_progress_text;

    /**
     * Filled only from the KEY_DATA argument in setUpView; when there are no arguments it stays
     * null and setUpView finishes the activity.
     */
    TopInitModule.DataBean.PopWindowContent adShowData;
    /**
     * Replaced by each new permission request, so onRequestPermissionsResult forwards results to
     * whichever manager was created last.
     */
    private PermissionManager permissionManager;
    /**
     * Created fresh on each DownloadAPK tap; the permission callbacks null-check it before
     * resuming the download or retrying the install.
     */
    private UpdateManager updateManager;
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen opened when the install permission is
     * denied on Android 8.0 and later.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    //勾选不再提示后，广告不显示的时长（24小时）
    long ignoreDuration = 24 * 60 * 60 * 1000;

    /**
     * Stores the raw JSON string unparsed; parsing into PopWindowContent happens later in
     * setUpView.
     */
    public static FragmentShowAd newInstance(String adData) {

        Bundle bundle = new Bundle();
        bundle.putString(SDKEntity.KEY_DATA, adData);
        FragmentShowAd fragment = new FragmentShowAd();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout and every view id are looked up by resource name at runtime through SDKRes,
        // so renaming an XML resource breaks the lookup here.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_activity_ad_dialog");
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }



    @Override
    public void setUpView(final View view) {
        yzx_ad_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_close"));
        yzx_ad_check_view = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_check_view"));
        yzx_ad_download_progress_view = view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress_view"));
        yzx_ad_check = (CheckBox) view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_check"));
        yzx_ad_download_progress_text = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress_text"));
        yzx_ad_download_progress = (ProgressBar) view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_download_progress"));
        yzx_ad_tip = (TextView) view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_tip"));
        yzx_ad_img = (ImageView) view.findViewById(SDKRes.getId(_mActivity, "yzx_ad_img"));

        if (getArguments() != null) {
            Log.d("YZX_1.2.1", "开始设置弹窗图片:" + getArguments().getString(SDKEntity.KEY_DATA));
            // The same argument string is logged above and then turned into the ad bean that the
            // rest of the fragment reads.
            adShowData = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), TopInitModule.DataBean.PopWindowContent.class);
        }
        // The whole view stays hidden until Picasso reports success, so a slow or failed image
        // load never shows an empty dialog.
        view.setVisibility(View.GONE);

        yzx_ad_download_progress_view.setVisibility(View.GONE);
        if (adShowData != null) {
            Log.d("YZX_1.2.1", "开始设置弹窗图片:" + adShowData);
            // A close type of 0 hides the checkbox row and skips the ignore-time check; any other
            // value applies the 24-hour suppression below.
            if (adShowData.getCloseType() == 0) {
                yzx_ad_check_view.setVisibility(View.GONE);
            } else {
                // The ignore time is keyed by the image URL from getData, the same key the
                // checkbox listener writes, and 0 means not ignored.
                long ignoredAt = TopManager.getInstance().getAdIgnoreTime(adShowData.getData());
                // Example: a mark set 10 hours ago gives 36,000,000 ms, below 86,400,000, so the
                // ad is skipped; after 25 hours, 90,000,000 ms is not below it, so the ad shows
                // again.
                if (ignoredAt != 0 && (System.currentTimeMillis() - ignoredAt) < ignoreDuration) {
                    Log.d("YZX_1.2.1", "自有SDK:弹窗广告未到时间，不予显示");
                    _mActivity.finish();
                    // Returning here skips the image load, so no Picasso callback can make the
                    // view visible after finish.
                    return;
                }
                yzx_ad_check_view.setVisibility(View.VISIBLE);

            }

            Picasso.with(getActivity()).load(adShowData.getData()).into(yzx_ad_img, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d("YZX_1.2.1", "弹窗图片加载成功");
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    view.setVisibility(View.GONE);
                    Log.d("YZX_1.2.1", "弹窗图片加载失败");
                    // A failed image load closes the screen rather than leaving an invisible
                    // dialog over the game.
                    _mActivity.finish();
                }
            });
        } else {
            _mActivity.finish();
        }


    }

    /**
     * Set true by the first progress callback and reset when the download completes; the close
     * button reads it only to decide whether to show the toast.
     */
    private boolean isDownLoad = false;

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);

    }

    @Override
    public void setUpData() {
        yzx_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only informs the user; the activity finishes in both cases.
                if (isDownLoad) {
                    InfoAltManager.showToast("正在为您下载中，请到通知栏查看进度");
                }
                _mActivity.finish();
            }
        });

        yzx_ad_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox from the row fires the change listener below, so tapping
                // the row or the box stores the same ignore time.
                yzx_ad_check.setChecked(!yzx_ad_check.isChecked());
            }
        });

        yzx_ad_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking records the current time; unchecking writes 0, which setUpView
                    // treats as never ignored, so the ad appears again next time.
                    TopManager.getInstance().setIgnoreTime(adShowData.getData(), System.currentTimeMillis());
                } else {
                    TopManager.getInstance().setIgnoreTime(adShowData.getData(), 0);
                }
            }
        });

        yzx_ad_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and params come straight from the parsed ad data; a type not listed in
                // clickImage falls to the default branch and does nothing.
                clickImage(adShowData.getType(), adShowData.getParams());
            }
        });

    }

    private void clickImage(String type, JSWebviewModule.DataBean dataBean) {
        switch (type) {
            case "OpenBrowser":
                //系统打开网页
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataBean.getUrl()));
                startActivity(intent);
                _mActivity.finish();
                break;
            case "OpenWx":
                //打开微信
                ClipboardManager wxClipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData wxclip = ClipData.newPlainText("text", dataBean.getText());
                wxClipboard.setPrimaryClip(wxclip);
                InfoAltManager.showDialog(TopManager.getInstance().getActivity(), "温馨提示", "微信号复制成功,请到微信中添加好友,获取你的专属福利", "前往微信", new Runnable() {
                    @Override
                    public void run() {
                        // If the package has no launch intent, the button does nothing beyond
                        // closing the dialog.
                        Intent launchIntent = _mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        if (launchIntent == null) {
                            return;
                        }
                        Intent wxintent = new Intent(Intent.ACTION_MAIN);
                        wxintent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK plus the launcher component starts the app as if from the home
                        // screen, not as a child of the current activity.
                        wxintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wxintent.setComponent(launchIntent.getComponent());
                        // this screen has closed by now; the dialog's activity starts it
                        TopManager.getInstance().getActivity().startActivity(wxintent);
                    }
                });
                // This screen finishes right away; the dialog lives on the activity from
                // TopManager, which later starts the target app.
                _mActivity.finish();
                break;

            case "DownloadAPK":
                //下载APK并安装
                Log.d("DownloadAPK", "DownloadAPK: " + dataBean.getUrl());
                // The save path is the Downloads directory name followed directly by the link
                // text, with an empty md5 and non-silent mode.
                AppUpdate appUpdate = new AppUpdate.Builder().newVersionUrl(dataBean.getUrl()).isSilentMode(false)
                        .savePath(Environment.DIRECTORY_DOWNLOADS + dataBean.getLinkText()).md5("").updateTitle("downloadapk").build();
                // Unlike the other branches this one does not finish the activity, so the progress
                // row stays on screen while the download runs.
                updateManager = new UpdateManager();
                updateManager.addOnStatusListener(new OnStatusListener() {
                    @Override
                    public void onProgressChange(int progress, String size) {
                        // The first progress report marks the download active and reveals the
                        // progress row, which setUpView hid.
                        isDownLoad = true;
                        yzx_ad_download_progress_view.setVisibility(View.VISIBLE);
                        yzx_ad_download_progress.setProgress(progress);
                        if (null != size) {
                            yzx_ad_download_progress_text.setText(size);
                        }
                        // Completion is detected either by progress 100 or by a size string whose
                        // two halves match, for example "5.2M/5.2M" splits into two equal parts
                        // while "3.1M/5.2M" does not.
                        if (progress == 100 || (size != null && size.split("/").length == 2 && size.split("/")[0].equals(size.split("/")[1]))) {
                            yzx_ad_download_progress_text.setText("下载完成，点击安装！");
                            isDownLoad = false;
                        }
                    }

                    @Override
                    public void localUpdate(boolean isNetSuccess) {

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
                        // The install permission request runs only on API 23 and above; on older
                        // versions this callback does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            toRequestInstallPermission();
                        }
                    }

                    @Override
                    public void requestPermission() {
                        // Storage write permission is requested before downloading; when granted
                        // the download resumes through updateDownLoad, and a denial leaves it
                        // stopped with no message.
                        permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        permissionManager.verifyPermissions(_mActivity, new PermissionManager.VerifyPermissionsCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                if (updateManager != null)
                                    updateManager.updateDownLoad();
                            }

                            @Override
                            public void onPermissionDeny(String[] permissions) {
                            }
                        });
                    }
                });
                // startUpdate uses the host activity as context and reports back through the
                // listener registered just above.
                updateManager.startUpdate(getActivity(), appUpdate);
                break;
            case "WebView":
                //打开网页页面
                try {
                    // The WebView page gets an empty title, no full screen, and the orientation
                    // from the ad params, opened under the TopManager activity's package name.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", "");
                    jsonObject.put("url", dataBean.getUrl());
                    jsonObject.put("fullScreen", false);
                    jsonObject.put("direction", dataBean.getDirection());
                    jsonObject.put("packageName", TopManager.getInstance().getActivity().getPackageName());
                    jsonObject.put("actionPath", "open");
                    Log.d("addJavascriptInterface1", "callback: " + jsonObject.toString());
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "WebView", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                _mActivity.finish();
                break;
            case "ToGameList":
                //跳转专题列表页
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The title is URL-encoded and then Base64-encoded so it survives as a plain
                    // JSON string value.
                    jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(dataBean.getTitle()).getBytes()));
                    jsonObject.put("tagid", dataBean.getTagid());
                    // The SDK token lets the opened list page act for the logged-in user.
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                _mActivity.finish();
                break;
            case "ToGameDetail":
                //跳转游戏详情页
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gid", dataBean.getGid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGameDetail", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGiftList":
                //跳转礼包列表页
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only this branch guards a null params bean or gid, sending an empty gid
                    // instead of throwing.
                    jsonObject.put("gid", (dataBean == null || dataBean.getGid() == null) ? "" : dataBean.getGid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToGiftDetail":
                //跳转礼包详情页
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The gift id comes from the ad params; the other keys match the game-detail
                    // payload apart from gid.
                    jsonObject.put("giftid", dataBean.getGiftid());
                    jsonObject.put("sdktoken", SDKStatusManager.get().getToken());
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToGiftDetail", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            case "ToVoucherList":
                //跳转优惠券列表页
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The voucher list needs only the package name and action path, with no id or
                    // token.
                    jsonObject.put("packageName", _mActivity.getPackageName());
                    jsonObject.put("actionPath", "open");
                    SDKBoxManager.openBoxPage(TopManager.getInstance().getActivity(), "ToVoucherList", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _mActivity.finish();
                break;
            // Unknown types leave the dialog open with no action.
            default:
                break;
        }
    }

    /**
     * Asks for the install-packages permission; when granted the UpdateManager retries installing
     * the downloaded APK.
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
                // On denial, Android 8.0 and later open the per-app unknown-sources settings
                // screen; older versions and a detached fragment get nothing.
                if (null != getContext() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    //注意这个是8.0新API
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        });
    }

    @Override
    public void showStatus(Object o) {

    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (null != getContext() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    //注意这个是8.0新API
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        }
        // Forwarding lets the PermissionManager created by the latest request deliver its granted
        // or denied callback.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
