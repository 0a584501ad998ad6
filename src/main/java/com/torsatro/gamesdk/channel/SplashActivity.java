/*
 * Acts as the launch screen on top of the SDK's splash Activity. When the splash ends, it starts
 * the game Activity whose class name comes from the manifest meta-data key JumpMainActivity.
 * onCreate closes an instance that is not the root of its task. onMfSplashStop calls jump, which
 * loads the named class by reflection and then closes the splash.
 */
package com.torsatro.gamesdk.channel;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanlevio.platfrom.view.ui.YZXSplashActivity;

public class SplashActivity extends YZXSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When started inside a task that already has other activities beneath it, this instance
        // finishes itself rather than stacking a second splash.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onMfSplashStop() {
        super.onMfSplashStop();
        jump();
    }

    private void jump() {

        String mainActivityName = "";

        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application declares no meta-data. It stays the empty string if the
            // package lookup throws.
            mainActivityName = info.metaData == null ? null : info.metaData.getString("JumpMainActivity");
        } catch (PackageManager.NameNotFoundException ex) {
            Log.d("SplashActivity", "PackageManager.NameNotFoundException");
        }

        // A null or empty name shows a centred toast and leaves the splash open, since there is no
        // Activity to start.
        if (!TextUtils.isEmpty(mainActivityName)) {
            try {
                Class<?> mainActivityClazz = Class.forName(mainActivityName);
                Intent intent = new Intent(this, mainActivityClazz);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Log.d("SplashActivity", "ClassNotFoundException");
                Toast.makeText(this, "JumpMainActivity不存在: " + mainActivityName, Toast.LENGTH_LONG).show();
            }
            // The splash closes even if the named class could not be loaded; a toast says so.
            finish();
        } else {
            Toast toast = Toast.makeText(this, "JumpGameActivity不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
