package com.core.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.utils.ServiceApkInstaller;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBoxManager {
    public static final String ToVoucherList = "ToVoucherList";
    public static final String ToGiftList = "ToGiftList";
    public static final String ToGiftDetail = "ToGiftDetail";
    public static final String WebView = "WebView";
    public static final String ToGameDetail = "ToGameDetail";
    public static final String ToGameList = "ToGameList";

    /**
     * TFun 游戏中心登录
     */
    public static void boxLogin(final Activity context, final View.OnClickListener onClickListener) {
        // Installed box: build and send the deep link. Otherwise show the download dialog whose
        // confirm action is defined below.
        if(SDKTools.checkApkExist(context,"com.lanlevio.tfun.box")){
            JSONObject object = new JSONObject();
            try {
                // The payload names this app's package and the activity the box should return to
                // after login.
                object.put("packageName",context.getPackageName());
                object.put("actionPath","com.core.sdk.ui.BoxLoginActivity");
                // Base64 output can contain '+', '/' and '=', which URLEncoder turns into %2B, %2F
                // and %3D so the value survives inside the query parameter.
                String web = "tfunbox://box/outside?t=SdkLogin&d="+URLEncoder.encode(Base64Utils.encode(object.toString().getBytes()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            InfoAltManager.showAltDialog(
                    context, "温馨提示",
                    "你尚未安装“TFUN游戏中心,请安装后再进行登陆。\n一键登陆支持微信与QQ授权登陆。",
                    "立即下载", new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // downloadBoxType() is read again for each branch. Any value other
                                // than 1, 2 or 3 makes the confirm button do nothing.
                                if (SDKStatusManager.get().downloadBoxType() == 2) {
                                    SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                                } else if (SDKStatusManager.get().downloadBoxType() == 1) {
                                    // Type 1 hands downloadUrl() to whatever app handles
                                    // ACTION_VIEW for it, usually a browser.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKStatusManager.get().downloadUrl()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else if (SDKStatusManager.get().downloadBoxType() == 3) {
                                    if (context != null) {
                                        // Only this type-3 path in boxLogin records the download
                                        // event; downloadBox's type-3 path does not.
                                        TopTrack.trackDownloadBoxLocal(context);
                                        final ServiceApkInstaller serviceApkInstaller = new ServiceApkInstaller();
                                        // Falls back to a fixed asset file name when
                                        // getBoxApkName() returns null. The Runnable runs after
                                        // the copy finishes.
                                        serviceApkInstaller.copyApkFromAssets(context, SDKStatusManager.get().getBoxApkName() == null ? "box_v108_10015.apk" : SDKStatusManager.get().getBoxApkName(), new Runnable() {
                                            @Override
                                            public void run() {
                                                SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                                                // The listener is called only after a type-3 copy or
                                                // on an exception; types 1 and 2 never call it here.
                                                if (onClickListener != null) {
                                                    onClickListener.onClick(null);
                                                }
                                            }
                                        });
                                    }else {
                                        Log.d("TAGS" , "getActivity()==null: " );
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (onClickListener!=null){
                                    onClickListener.onClick(null);
                                }
                            }
                        }
                    }, new Runnable() {
                        // The cancel action is empty, so dismissing the dialog just closes it.
                        @Override
                        public void run() {

                        }
                    });
        }
    }

    /**
     * 打开 TFun 游戏中心
     */
    public static void boxOpen(final Activity context) {
        // Same link scheme as boxLogin, with t=SDKOpenApp and actionPath "open". Without the box,
        // falls back to downloadBox with no listener.
        if(SDKTools.checkApkExist(context,"com.lanlevio.tfun.box")){
            JSONObject object = new JSONObject();
            try {
                object.put("packageName",context.getPackageName());
                object.put("actionPath","open");
                String web = "tfunbox://box/outside?t=SDKOpenApp&d="+URLEncoder.encode(Base64Utils.encode(object.toString().getBytes()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            downloadBox(context, null);
        }
    }

    /**
     * Adds the game id and the caller's sdk token to the payload. Without the box, it shows the
     * download dialog instead.
     */
    public static void openVoucher(final Activity context,String sdkToken) {
        if(SDKTools.checkApkExist(context,"com.lanlevio.tfun.box")){
            JSONObject object = new JSONObject();
            try {
                object.put("packageName",context.getPackageName());
                object.put("actionPath","open");
                object.put("gameid", TopManager.getInstance().getGameId());
                object.put("sdktoken", sdkToken);
                String web = "tfunbox://box/outside?t=SdkVoucher&d="+ URLEncoder.encode(Base64Utils.encode(object.toString().getBytes()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                // Only the box package may receive the link, as it carries the sdktoken.
                intent.setPackage("com.lanlevio.tfun.box");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            downloadBox(context, null);
        }
    }

    /**
     * The caller supplies both parts. The event goes into the query unescaped, while data gets the
     * Base64 and URL encoding. Catching Exception also absorbs a NullPointerException when data is
     * null.
     */
    public static void openBoxPage(final Activity context, String event, String data) {
        if (SDKTools.checkApkExist(context, "com.lanlevio.tfun.box")) {
            try {
                String web = "tfunbox://box/outside?t=" + event + "&d=" + URLEncoder.encode(Base64Utils.encode(data.getBytes()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                intent.setPackage("com.lanlevio.tfun.box");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadBox(context, null);
        }
    }

    /**
     * Differs from boxLogin's dialog: the listener runs first on confirm, whatever the type. Only
     * the type-3 branch is inside a try, so a failing startActivity for types 1 or 2 propagates.
     */
    private static void downloadBox(final Activity context, final View.OnClickListener onClickListener) {
        InfoAltManager.showAltDialog(
                context, "温馨提示",
                "此功能需要下载TFun盒子使用。\n是否前往下载?",
                "立即下载", new Runnable() {
                    @Override
                    public void run() {
                        if (onClickListener != null)
                            onClickListener.onClick(null);

                        if (SDKStatusManager.get().downloadBoxType() == 2) {
                            SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                        } else if (SDKStatusManager.get().downloadBoxType() == 1) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKStatusManager.get().downloadUrl()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (SDKStatusManager.get().downloadBoxType() == 3) {
                            // Type 3 copies the bundled APK, using the same null fallback for its
                            // name. Once the copy finishes, it opens the download activity.
                            try{
                            if (context != null) {
                                final ServiceApkInstaller serviceApkInstaller = new ServiceApkInstaller();
                                serviceApkInstaller.copyApkFromAssets(context,
                                        SDKStatusManager.get().getBoxApkName() == null ? "box_v108_10015.apk"
                                        : SDKStatusManager.get().getBoxApkName(),
                                        new Runnable() {
                                    @Override
                                    public void run() {
                                        SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                                    }
                                });
                            }else {
                                Log.d("TAGS" , "getActivity()==null: " );
                            }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });

    }
}
