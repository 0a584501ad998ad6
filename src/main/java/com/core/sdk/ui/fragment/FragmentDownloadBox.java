/*
 * Shows a download panel that fetches an app package from the download URL in the SDK config,
 * reports progress, and guides the user through the storage and install permissions needed to
 * install it. setUpData builds an AppUpdate, registers an OnStatusListener and starts
 * UpdateManager, and that listener then drives the views and sets isToInstall. Permission and
 * settings results come back through onRequestPermissionsResult and onActivityResult. Both hand
 * control back to updateManager through updateDownLoad or installApkAgain. onResume reads
 * isToInstall and the "type" argument to decide whether to close the screen when the user returns.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.Objects;

public class FragmentDownloadBox extends CommonAllBaseFragment {

    /**
     * Request code for the REQUEST_INSTALL_PACKAGES runtime request, matched in
     * onRequestPermissionsResult; the storage request uses the literal 1 instead.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen that opens when the install permission
     * is denied; onActivityResult matches on it.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    private TextView downloadSize;
    private ProgressBar progressBar;
    private Button install;
    private UpdateManager updateManager;
    private ImageView close;
    /**
     * Only the listener's dismissDialog sets this, so onResume can finish the activity for the
     * install step only after that callback has run.
     */
    private boolean isToInstall;

    /**
     * onResume compares the "type" argument with "open"; any other value never finishes the
     * activity there.
     */
    public static FragmentDownloadBox newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        FragmentDownloadBox fragment = new FragmentDownloadBox();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the SDKTools existence check returns true, the screen always leaves: the whole
        // activity finishes if the install step was reached in "open" mode, otherwise only this
        // fragment pops. When the check returns false, the activity finishes only in that same
        // case, and otherwise the screen stays.
        if (SDKTools.checkTFunBoxExist(_mActivity)) {
            if (isToInstall && getArguments() != null && getArguments().getString("type").equals("open")) {
                _mActivity.finish();
            } else {
                pop();
            }
        } else {
            if (isToInstall && getArguments() != null && getArguments().getString("type").equals("open")) {
                _mActivity.finish();
            }
        }
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_download_box");
    }

    @Override
    public void setUpView(View view) {
        downloadSize = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_size"));
        progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_progress"));
        install = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_install"));
        close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_download_box_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the host activity instead of popping this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override
    public void setUpData() {
        TopTrack.trackDownloadBox(getActivity());
        install.setText("下载中...");
        // The package URL is read from the SDK config held by TopManager, and the build passes an
        // empty md5 and forceUpdate 0 as they stand.
        AppUpdate appUpdate = new AppUpdate.Builder()
                .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getTopappconfig().getDownloadurl())
                .isSilentMode(false)
                .forceUpdate(0)                                                         //是否强制更新
                .updateTitle("TFunBox")                             //更新的标题
                .md5("")
                .build();
        updateManager = new UpdateManager();
        updateManager.addOnStatusListener(new OnStatusListener() {
            @Override
            public void onProgressChange(int progress, String size) {
                // The bar moves only when size is non-null and contains no '-'. The text below is
                // set either way, so a size containing '-' is displayed but leaves the bar where
                // it was.
                if (size!=null &&!size.contains("-")){
                    progressBar.setProgress(progress);
                }
                downloadSize.setText("游戏下载中: " + size);
                // At 100 the size text is replaced and the button becomes the install trigger.
                // This class sets no click listener on the button before that point.
                if (progress == 100) {
                    downloadSize.setText("下载完成");
                    install.setText("立即安装");
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions();
                        }
                    });
                }
            }

            @Override
            public void showFail() {
                downloadSize.setText("下载失败");
            }

            @Override
            public void dismissDialog() {
                // This is the only place isToInstall becomes true.
                isToInstall = true;
            }

            @Override
            public void requestInstallPermission() {
                requestInstallPermissions();
            }

            @Override
            public void requestPermission() {
                requestPermissions();
            }

            @Override
            public void localUpdate(boolean isFullExist) {
                // A complete local file puts the view straight into the finished state, with the
                // same install click as a download that reaches 100. When false, the view is left
                // unchanged.
                if (isFullExist) {
                    downloadSize.setText("下载完成");
                    install.setText("立即安装");
                    progressBar.setProgress(100);
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions();
                        }
                    });
                }
            }
        });
        // startUpdate runs after the listener is registered, so the callbacks it makes reach this
        // listener.
        updateManager.startUpdate(getActivity(), appUpdate);    }

    @Override
    public void showStatus(Object data) {

    }

    @Override
    public void onRequestResult(String type, String content) {
    }

    /**
     * Requests write-storage access when it is missing and calls updateDownLoad directly only when
     * it is already granted; a grant after asking continues in onRequestPermissionsResult under
     * request code 1. Returns early if the fragment has no activity.
     */
    private void requestPermissions() {
        if (getActivity() == null) {
            return;
        }
        int flag = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (flag != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast is only extra, because the request below is made whether or not
            // the toast shows.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，更新后更流畅哦", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            if (updateManager != null) {
                updateManager.updateDownLoad();
            }
        }
    }

    /**
     * Called from the listener's requestInstallPermission, and the answer arrives under
     * INSTALL_PACKAGES_REQUESTCODE.
     */
    public void requestInstallPermissions() {
        requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // canRequestPackageInstalls exists only from API 26 (O), so below that this result is
            // ignored. requireNonNull throws if the fragment has no context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean installAllowed = Objects.requireNonNull(getContext()).getPackageManager().canRequestPackageInstalls();
                if (installAllowed) {
                    //install your apk here
                    if (updateManager != null) {
                        updateManager.installApkAgain();
                    }
                } else {
                    Toast.makeText(getContext(), "您拒绝了安装未知来源应用，应用暂时无法更新！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 权限回调
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage result: updateDownLoad is called whether the permission was granted or denied,
        // so a denial does not stop the flow here.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.updateDownLoad();
                }
            } else {
                if (updateManager != null) {
                    updateManager.updateDownLoad();
                }
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            // Install result: a grant retries the install. On API 26+ a denial opens the system
            // unknown-sources screen, whose outcome returns to onActivityResult as
            // GET_UNKNOWN_APP_SOURCES. Below 26 a denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The "package:" URI points the settings screen at this app's own package.
                        Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }
            }
        }
    }

}
