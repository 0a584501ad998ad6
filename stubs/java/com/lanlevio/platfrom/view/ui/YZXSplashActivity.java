// Stand-in for the aggregator platform's splash activity: shows a plain splash view, then calls onMfSplashStop().
package com.lanlevio.platfrom.view.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class YZXSplashActivity extends Activity {

    private static final long SPLASH_MILLIS = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText("YZX");
        splash.setTextSize(32);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(Color.BLACK);
        splash.setGravity(Gravity.CENTER);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMfSplashStop();
                }
            }
        }, SPLASH_MILLIS);
    }

    /** Called when the splash ends; subclasses go on to the game. */
    public void onMfSplashStop() {
    }
}
