/*
 * Manages a single floating buoy icon for an Activity through a shared singleton. initFloatWindow
 * picks a start alignment from saved or configured values, builds the FloatWindow at that spot,
 * and wires the click and state listeners. showFloatWindow shows the window only while TopManager
 * holds a token, then starts a 3-second Timer whose task messages a Handler, which swaps the icon
 * for a side-specific image and marks it hidden. Dragging cancels that timer, each move
 * animation's end clamps Y and restarts it, and hide or destroy persist mx/my as FloatX/FloatY so
 * the next updateAlignment picks user alignment.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.core.sdk.widget.floatwindow.PermissionListener;
import com.core.sdk.widget.floatwindow.ViewStateListener;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowHelper {
    private static final String TAG = "TAG";
    /**
     * Created eagerly when the class loads, so the Handler field below is also built at that
     * moment.
     */
    private static FloatWindowHelper instance = new FloatWindowHelper();
    /**
     * Needed by every SDKRes drawable lookup, so initFloatWindow must run before any icon change.
     */
    private Activity mContext;

    public static FloatWindowHelper getInstance() {
        return instance;
    }

    private Alignment mAlignment;
    private int mx = 10;//当前浮窗的x坐标
    private int my = 30;//当前浮窗的y坐标
    private ImageView imageView;//浮窗图标
    /**
     * True once the timer has swapped in the side image; a click or a move away from the edge
     * clears it.
     */
    private boolean isHide = false;//是否处于隐藏状态
    /**
     * Width and height are read from the default display once in initFloatWindow and are never
     * refreshed.
     */
    private int width = 0;//屏幕的宽度
    private int height = 0;//屏幕的高度
    private Timer mTimer = null;
    private View mView = null;

    private void setNormalIcon(ImageView floatImg) {
        if (TopManager.getInstance().isNoSpecial()) {
            floatImg.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_win", "drawable"));
        } else {
            floatImg.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_win2", "drawable"));
        }

    }

    //获取浮标初始位置
    public void updateAlignment() {
        // Any nonzero saved FloatX or FloatY selects user alignment (FloatX 0, FloatY 200 is still
        // user). Only when both are 0 does the config decide: coordinate first, then location
        // string, otherwise centerLeft. An unrecognised location string leaves mAlignment at its
        // previous value.
        int floatX = (Integer) SDKSharedPreferenceUtils.getParam("FloatX", 0);
        int floatY = (Integer) SDKSharedPreferenceUtils.getParam("FloatY", 0);
        if (floatX == 0 && floatY == 0) {
            if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate() != null) {
                mAlignment = Alignment.custom;
            } else if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation() != null) {
                switch (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation()) {
                    case "leftTop":
                        mAlignment = Alignment.topLeft;
                        break;
                    case "leftMid":
                        mAlignment = Alignment.centerLeft;
                        break;
                    case "leftBottom":
                        mAlignment = Alignment.bottomLeft;
                        break;
                    case "rightTop":
                        mAlignment = Alignment.topRight;
                        break;
                    case "rightMid":
                        mAlignment = Alignment.centerRight;
                        break;
                    case "rightBottom":
                        mAlignment = Alignment.bottomRight;
                        break;
                }
            } else {
                mAlignment = Alignment.centerLeft;
            }

        } else {
            mAlignment = Alignment.user;
        }
    }

    public void initFloatWindow(Activity activity) {
        // Alignment and mContext are refreshed before the early return, so calling again with a
        // new activity updates them while the existing window is kept.
        updateAlignment();
        this.mContext = activity;
        if (FloatWindow.get() != null) {
            return;
        }
        imageView = new ImageView(activity.getApplicationContext());
        setNormalIcon(imageView);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();


        Log.d("TopLocation", "getX: " + new TopLocation(activity, mAlignment).getX());

        Log.d("TopLocation", "getX: " + new TopLocation(activity, mAlignment).getY());
        // Seeding mx/my with the start position lets updateFloatWindow choose a side before any
        // drag has reported coordinates.
        mx = new TopLocation(activity, mAlignment).getX();
        my = new TopLocation(activity, mAlignment).getY();
        FloatWindow.with(activity)
                .setView(imageView)
                .setWidth(SDKDensityUtil.dp2px(activity,45)).setHeight(SDKDensityUtil.dp2px(activity,45))
                .setX(new TopLocation(activity, mAlignment).getX()).setY(new TopLocation(activity, mAlignment).getY())
                .setMoveType(FloatWindow.MOVE_SLIDE,  0,  0)
                .setMoveStyle(500, new BounceInterpolator())
                .setFilter(false)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(false)
                .build();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a hidden icon the first click only restores the normal image; only a click on
                // the normal icon opens the center.
                if (isHide) {
                    isHide = false;
                    setNormalIcon(imageView);
                } else {
                    SDKTools.openCenterActivity(activity, "ACTION");
                }
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, and any
     * message, whatever its what value, runs updateFloatWindow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateFloatWindow();
        }
    };

    private void setAlphaView(int a) {
        if (mView != null) {
            mView.setAlpha(a);
            imageView.setImageAlpha(a);
        }
    }

    public void showFloatWindow() {
        // Requires initFloatWindow to have run; otherwise it returns without doing anything.
        if (mContext == null) return;
        if (FloatWindow.get() == null) return;
        if (TopManager.getInstance().getToken() != null) {
            // Show is posted to the handler, while mView and the hide countdown are set up
            // immediately after posting.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!FloatWindow.get().isShowing()) {
                        FloatWindow.get().show();
                    }
                }
            });
            mView = FloatWindow.get().getView();
            handlerSendMsg();
        }

        // Without a token the window is hidden, which also persists the current position.
        if (TopManager.getInstance().getToken() == null) {
            hideFloatWindow();
        }
    }


    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The Timer fires on its own background thread, so the task only sends a message and
            // the icon change runs on the handler's thread.
            handler.sendEmptyMessage(0);
        }
    }

    private void handlerSendMsg() {
        // Cancelling the previous Timer keeps at most one 3000 ms countdown pending.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        MyTimerTask task = new MyTimerTask();
        mTimer.schedule(task, 3000);
    }


    private void updateFloatWindow() {
        if (FloatWindow.get() == null || FloatWindow.get().getView() == null) {
            return;
        }
        if (!FloatWindow.get().isShowing()) {
            return;
        }
        // Marked hidden even when mx equals exactly width/2, in which case the image stays
        // unchanged. With width 1080: mx 0 loads the "right" image, mx 1080 the "left" one, and mx
        // 540 neither.
        isHide = true;
        if (mx < width / 2) {
            if (FloatWindow.get() != null) {
                imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_float_right", "drawable"));
            }
        }
        if (mx > width / 2) {
            if (FloatWindow.get() != null) {
                imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_float_left", "drawable"));
            }
        }
    }


    public void hideFloatWindow() {
        Log.d(TAG, "hideFloatWindow: ");
        if (FloatWindow.get() != null) {
            FloatWindow.get().hide();
            // Saves only when both window X and Y are nonzero, and it stores mx/my rather than the
            // window's own getX/getY; a window sitting at X 0 is therefore not remembered.
            if ((FloatWindow.get().getX() != 0 && FloatWindow.get().getY() != 0)) {
                SDKSharedPreferenceUtils.setParam("FloatX", mx);
                SDKSharedPreferenceUtils.setParam("FloatY", my);
            }
        }
    }

    public void destroyFloatWindow() {
        Log.d(TAG, "destroyFloatWindow: " + my);
        Log.d(TAG, "destroyFloatWindow: " + mx);
        if (FloatWindow.get() != null) {

            // Same save rule as hideFloatWindow, applied before the window is destroyed.
            if ((FloatWindow.get().getX() != 0 && FloatWindow.get().getY() != 0)) {
                SDKSharedPreferenceUtils.setParam("FloatX", mx);
                SDKSharedPreferenceUtils.setParam("FloatY", my);
            }
            FloatWindow.destroy();
        }

    }

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "PermissionListener------onSuccess");
        }

        @Override
        public void onFail() {
            Log.e(TAG, "PermissionListener--------onFail");
        }
    };
    //记忆浮窗的坐标---如果悬浮窗显示到半隐藏状态
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            //当前浮窗的x、y坐标
            Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
            // Each position report records the coordinates and stops the hide countdown, so the
            // icon is not swapped mid-drag; onMoveAnimEnd starts it again.
            mx = x;
            my = y;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }

        @Override
        public void onShow() {
            //显示
            Log.d(TAG, "onShow");
            // Shown windows are hidden again immediately while no token is present.
            if (TopManager.getInstance().getToken() == null)
                hideFloatWindow();
        }

        @Override
        public void onHide() {
            //隐藏
            Log.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            //浮窗已被移除
            Log.d(TAG, "onDismiss");
        }
        //移动动画开始

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
            // A hidden icon gets its normal image back only when it is away from either edge. On
            // the left half, |mx| must exceed 5; on the right half, mx must stay below width − 5 −
            // half the icon width. For example, with width 1080 and a 135 px icon, right-side mx
            // values from 541 to 1007 restore it.
            if (((mx > 5 || mx < -5) && mx < width / 2) && (isHide)) {
                isHide = false;
                setNormalIcon(imageView);
            }
            if ((mx > width / 2 && mx < width - 5 - imageView.getWidth() / 2) && (isHide)) {
                isHide = false;
                setNormalIcon(imageView);
            }
        }

        @Override
        public void onMoveAnimEnd() {
            // Clamps Y after each move: above one view height it moves to half a view height, and
            // below height minus one view height it moves to height minus two view heights. With a
            // 135 px view and height 1920, my 100 becomes 67 and my 1850 becomes 1650.
            if (my < FloatWindow.get().getView().getHeight()) {
                if (FloatWindow.get() != null) {
                    FloatWindow.get().updateY(FloatWindow.get().getView().getHeight() / 2);
                }
            }
            if (my > height - FloatWindow.get().getView().getHeight()) {
                if (FloatWindow.get() != null) {
                    FloatWindow.get().updateY(height - FloatWindow.get().getView().getHeight() * 2);
                }
            }
            // Restarts the 3-second countdown so a resting icon becomes hidden again.
            handlerSendMsg();
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };
}
