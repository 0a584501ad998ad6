/*
 * Shows an in-app update screen driven by the version record held in TopManager's SDK config.
 * setUpView fills in the title and text, chooses what the secondary button does from the version
 * status, and wires the update button to start a download through UpdateManager. Progress, failure
 * and install events come back through an OnStatusListener that switches the progress panel and
 * the install button. Storage and install permission results, and the return from the
 * unknown-sources settings page, feed back into updateManager to resume the download or retry the
 * install. updateManager stays null until the update button is tapped.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopManagerHelp;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.alt.ToastUtil;

import java.util.Objects;

public class FragmentUpdateAlt extends CommonAllBaseFragment {

    private TextView yzx_top_update_title, yzx_top_update_content, yzx_top_update_later, yzx_top_update_now, yzx_top_update_content_tv;
    private ProgressBar yzx_top_update_progress;
    private LinearLayout yzx_top_update_content_ll, yzx_top_update_later_ll;
    private NestedScrollView yzx_top_update_content_sc;
    /**
     * Download description built when the update button is tapped and handed to startUpdate.
     */
    private AppUpdate appUpdate;
    /**
     * Created only in the update button's handler; shared by the status listener, the permission
     * callbacks and onActivityResult.
     */
    private UpdateManager updateManager;
    /**
     * Serves first as the retry-download button, then is relabelled and rebound as the install
     * button once the download completes or a local package is found.
     */
    private Button install;

    /**
     * Creates the fragment with an empty arguments bundle; all content is read later from
     * TopManager's config.
     */
    public static FragmentUpdateAlt newInstance() {
        Bundle args = new Bundle();
        FragmentUpdateAlt fragment = new FragmentUpdateAlt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always returns true, so Back never takes the default action. Only when the status is 1 does
     * it close the activity and run versionRunnable, the same as the "稍后更新" button. After the
     * update button sets the status to 2, Back does nothing.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus() == 1) {
            _mActivity.finish();
            if (TopManagerHelp.versionRunnable != null) {
                TopManagerHelp.versionRunnable.run();
            }
        }
        return true;
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_update");
    }

    @Override
    public void setUpView(View view) {
        // Each view ID is likewise resolved by name through SDKRes.
        yzx_top_update_progress = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_progress"));
        yzx_top_update_title = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_title"));
        yzx_top_update_content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_content"));
        yzx_top_update_later = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_later"));
        yzx_top_update_now = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_now"));
        yzx_top_update_content_tv = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_content_tv"));
        yzx_top_update_content_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_content_ll"));
        yzx_top_update_later_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_later_ll"));
        yzx_top_update_content_sc = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_content_sc"));
        install = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_install"));
        yzx_top_update_content.setText(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent());
        yzx_top_update_title.setText(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle());
        // Starts with the description visible and the progress panel hidden. The update button's
        // handler reverses this.
        yzx_top_update_content_ll.setVisibility(View.GONE);
        yzx_top_update_content.setVisibility(View.VISIBLE);
        // The status selects the secondary button. With 1 the user can postpone (close the
        // activity and run versionRunnable). With 4 the download URL opens in a browser. Any other
        // value exits the game through toExit, so this button offers no way to continue without
        // updating.
        if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus() == 1) {
            yzx_top_update_later.setText("稍后更新");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mActivity.finish();
                    if (TopManagerHelp.versionRunnable != null) {
                        TopManagerHelp.versionRunnable.run();
                    }
                }
            });
        } else if (TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus() == 4) {
            //去浏览器
            yzx_top_update_later.setText("浏览器更新");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses a local AppUpdate and UpdateManager rather than the fields, so the
                    // browser route leaves the in-app download state and its listener untouched.
                    AppUpdate appUpdate = new AppUpdate.Builder()
                            .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getVersion().getUrl())
                            .updateTitle(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle())
                            .updateInfo(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent())
                            .isSilentMode(false) // false：前台更新，true：后台静默更新
                            .forceUpdate(0)
                            .md5("")
                            .build();
                    UpdateManager updateManager = new UpdateManager();
                    updateManager.downloadFromBrowse(getActivity(), appUpdate);
                }
            });
        } else {
            yzx_top_update_later.setText("退出游戏");
            yzx_top_update_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopManager.getInstance().toExit();
                }
            });
        }


        // Swaps the description, the button row and the scroll view for the progress panel.
        // Setting the shared status to 2 means onBackPressedSupport, which acts only on status 1,
        // no longer closes the activity once a download has begun.
        yzx_top_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzx_top_update_content_ll.setVisibility(View.VISIBLE);
                yzx_top_update_content.setVisibility(View.GONE);
                yzx_top_update_later_ll.setVisibility(View.GONE);
                yzx_top_update_content_sc.setVisibility(View.GONE);
                TopManager.getInstance().getSDKConfig().getData().getVersion().setStatus(2);
                appUpdate = new AppUpdate.Builder()
                        .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getVersion().getUrl())
                        .updateTitle(TopManager.getInstance().getSDKConfig().getData().getVersion().getTitle())
                        .updateInfo(TopManager.getInstance().getSDKConfig().getData().getVersion().getContent())
                        .isSilentMode(false) // false：前台更新，true：后台静默更新
                        .forceUpdate(0)
                        .md5("")
                        .build();
                updateManager = new UpdateManager();
                // The listener is added before startUpdate runs, so it is in place for every
                // callback that call produces.
                updateManager.addOnStatusListener(new OnStatusListener() {
                    @Override
                    public void requestPermission() {
                        FragmentUpdateAlt.this.requestPermissions();
                    }

                    @Override
                    public void onProgressChange(int progress, String size) {
                        // At 100 the install button appears and its retry listener is replaced. A
                        // tap then runs the storage check, which calls updateDownLoad again on the
                        // same manager.
                        if (progress == 100) {
                            install.setVisibility(View.VISIBLE);
                            install.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击安装
                                    FragmentUpdateAlt.this.requestPermissions();
                                }
                            });
                        }
                        yzx_top_update_progress.setProgress(progress);
                        // A null size hides the size label. Otherwise it reads "游戏下载中: " followed
                        // by the size text.
                        if (size != null) {
                            yzx_top_update_content_tv.setVisibility(View.VISIBLE);
                            yzx_top_update_content_tv.setText("游戏下载中: " + size);
                        } else {
                            yzx_top_update_content_tv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void showFail() {
                        // The install button keeps its current listener. Before progress reaches
                        // 100 that is the retry handler set at the end of setUpView, so tapping
                        // "下载失败" calls updateDownLoad.
                        ToastUtil.showAtCenter("下载失败，请退出游戏后重试");
                        install.setVisibility(View.VISIBLE);
                        install.setText("下载失败");
                        yzx_top_update_content_tv.setText("下载失败");
                    }

                    @Override
                    public void dismissDialog() {

                    }

                    @Override
                    public void requestInstallPermission() {
                        FragmentUpdateAlt.this.requestInstallPermission();
                    }

                    @Override
                    public void localUpdate(boolean isUpdated) {
                        // When true, the UI jumps straight to the finished state: progress 100,
                        // "下载完成", and an install button bound to the storage check. When false,
                        // nothing changes.
                        if (isUpdated) {
                            install.setVisibility(View.VISIBLE);
                            yzx_top_update_content_tv.setText("下载完成");
                            install.setText("立即安装");
                            yzx_top_update_progress.setProgress(100);
                            install.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击安装
                                    FragmentUpdateAlt.this.requestPermissions();
                                }
                            });
                        }
                    }
                });
                // Starts the download with the host activity. Its progress and errors come back
                // through the listener above.
                updateManager.startUpdate(getActivity(), appUpdate);
            }
        });

        // Initial handler for the install button: retries the download on the manager created by
        // the update button. It stays in place until onProgressChange reaches 100 or localUpdate
        // rebinds the button.
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重试下载
                updateManager.updateDownLoad();

            }
        });
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void showStatus(Object reason) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }

    /**
     * 权限 请求码
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * 开启安装未知来源权限 请求码
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;

    /**
     * Overloads Fragment.requestPermissions(String[], int) and does nothing once the fragment is
     * detached. Without storage access it may show a rationale toast, then requests the
     * permission. With access already granted it resumes the download directly.
     */
    private void requestPermissions() {
        if (getActivity() == null)
            return;
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，更新后更流畅哦", Toast.LENGTH_LONG).show();
            }

            // Request code 1 is the storage case handled first in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            if (updateManager != null) {
                updateManager.updateDownLoad();
            }
        }
    }

    /**
     * 需要权限
     */
    public void requestInstallPermission() {
        // The result returns with code 1112 and leads either to installApkAgain or, on refusal, to
        // the unknown-sources settings page.
        requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}
                , INSTALL_PACKAGES_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = Objects.requireNonNull(getContext()).getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                //重试更新
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                Toast.makeText(getContext(), "您拒绝了安装未知来源应用，应用暂时无法更新！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For storage, both the granted and the denied branch call updateDownLoad, so the download
        // continues either way.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.updateDownLoad();
                }
            } else {
                updateManager.updateDownLoad();
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //重试更新
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //跳转开启未知来源权限页面

                    Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    // The "package:" URI targets this app's own entry in the unknown-sources
                    // settings.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
            }
        }
    }


}
