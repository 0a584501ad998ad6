// Stand-in for the game's channel framework base class: the game calls a Channel; lifecycle hooks are empty here.
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

public abstract class Channel {

    public abstract void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void logout(Activity activity, ChannelCallBackListener listener);

    public abstract void pay(Activity activity, String params, ChannelCallBackListener listener);

    public abstract void reportRoleInfo(Activity activity, String params, ChannelCallBackListener listener);

    public abstract void exit(Activity activity, int keyCode, KeyEvent event);

    public abstract void initChannel(String params);

    public abstract String getSdkPlatform(Activity activity);

    public abstract boolean isNeedUploadRealNameInfo();

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
