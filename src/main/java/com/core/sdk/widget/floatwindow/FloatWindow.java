/*
 * Puts one view in its own window through WindowManager, choosing the host window once at
 * construction, then shows, hides, moves and removes it through a single static instance. The
 * Builder collects size, start position, move type and listeners; build() creates the instance,
 * show() adds the view on its first successful call, hide() only makes it invisible, and destroy()
 * removes it and clears the instance. With MOVE_SLIDE a touch listener turns drags into position
 * updates and, on release, starts an animator that slides the window to the left or right edge.
 */
package com.core.sdk.widget.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * One small window holding a view (the float icon). It lives on the given activity's window
 * (TYPE_APPLICATION); with setDesktopShow(true) and the overlay permission granted it is an
 * application overlay instead. Move type 3: the view can be dragged and slides to the nearer side
 * when released.
 * Use: FloatWindow.with(activity).setView(..)...build(); then FloatWindow.get().show() / hide();
 * FloatWindow.destroy() removes it.
 */
public class FloatWindow {
    public static final int MOVE_SLIDE = 3;

    /**
     * Shared by with, get and destroy; build() refuses to replace it, so destroy() must run before
     * a new window is built.
     */
    private static FloatWindow instance;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * @return the window built last, null before build() or after destroy()
     */
    public static FloatWindow get() {
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    private final Builder b;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean added;
    private boolean showing;
    private ValueAnimator animator;

    private FloatWindow(Builder builder) {
        b = builder;
        Context context = b.context;
        // Before API 23 overlay stays false, so there a non-activity context gets no window
        // manager.
        boolean overlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
        // The activity's window is used unless the caller asked for desktop display and may draw
        // overlays; it needs no permission but lives only as long as that activity's window.
        if (context instanceof Activity && !(b.desktopShow && overlay)) {
            windowManager = ((Activity) context).getWindowManager();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (overlay) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // TYPE_APPLICATION_OVERLAY is required from API 26; older versions use TYPE_PHONE.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            // No usable window: each show() then reports onFail instead of adding the view.
            windowManager = null;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the window below; not touch modal lets touches
        // outside the view reach the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-start gravity, x and y are offsets from the top-left corner, the same origin
        // the drag and slide arithmetic uses.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = b.width;
        params.height = b.height;
        params.x = b.x;
        params.y = b.y;
        // Only MOVE_SLIDE installs the drag listener; with any other move type the view keeps its
        // own touch handling and the window stays put.
        if (b.moveType == MOVE_SLIDE) {
            b.view.setOnTouchListener(new DragListener());
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public View getView() {
        return b.view;
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void updateY(int y) {
        // Before the view is added the new y is only stored and takes effect at addView.
        params.y = y;
        if (added) {
            windowManager.updateViewLayout(b.view, params);
        }
    }

    public void show() {
        if (windowManager == null) {
            LogUtil.e("no window to show the float view on (not an activity, no overlay permission)");
            if (b.permissionListener != null) {
                b.permissionListener.onFail();
            }
            return;
        }
        if (!added) {
            if (b.moveType == MOVE_SLIDE) {
                // keep a right-side start position on the screen
                int maxX = screenWidth() - params.width - b.slideRightMargin;
                // Runs only before the first addView: with screen 1080, window width 150 and right
                // margin 10, maxX is 920, so a configured x of 1000 starts at 920.
                if (params.x > maxX) {
                    params.x = maxX;
                }
            }
            try {
                // addView throws a RuntimeException such as WindowManager.BadTokenException when
                // the host window is gone or overlays are not allowed; added stays false, so a
                // later show() tries again.
                windowManager.addView(b.view, params);
            } catch (RuntimeException e) {
                LogUtil.e("addView failed: " + e);
                if (b.permissionListener != null) {
                    b.permissionListener.onFail();
                }
                return;
            }
            added = true;
            if (b.permissionListener != null) {
                b.permissionListener.onSuccess();
            }
        }
        // An already-added window is just made visible again, so hide and show pairs never re-add
        // the view.
        b.view.setVisibility(View.VISIBLE);
        showing = true;
        if (b.viewStateListener != null) {
            b.viewStateListener.onShow();
        }
    }

    public void hide() {
        if (added) {
            // INVISIBLE keeps the window and its layout in place; before any add there is nothing
            // to hide and only the flag and callback change.
            b.view.setVisibility(View.INVISIBLE);
        }
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onHide();
        }
    }

    private void dismiss() {
        // The animator is stopped first so it cannot call updateViewLayout on a view being
        // removed.
        cancelAnimation();
        if (added) {
            try {
                // Removes the view synchronously; a failure is only logged and the window is still
                // treated as removed.
                windowManager.removeViewImmediate(b.view);
            } catch (RuntimeException e) {
                LogUtil.e("removeView failed: " + e);
            }
            added = false;
        }
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onDismiss();
        }
    }

    private int screenWidth() {
        return b.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The one place that moves the window: drag and slide both call it, and the listener hears
     * every new position.
     */
    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        if (added) {
            windowManager.updateViewLayout(b.view, params);
        }
        if (b.viewStateListener != null) {
            b.viewStateListener.onPositionUpdate(x, y);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel(), because cancel() would otherwise fire
            // onAnimationEnd and report onMoveAnimEnd for an interrupted slide.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void slideToSide() {
        int width = b.view.getWidth();
        // The side follows the view's centre: with screen 1080 and view width 150, x 300 puts the
        // centre at 375 < 540, so it slides to slideLeftMargin; x 600 (centre 675) slides to 1080
        // - 150 - slideRightMargin.
        int endX = params.x + width / 2 < screenWidth() / 2
                ? b.slideLeftMargin : screenWidth() - width - b.slideRightMargin;
        // Animates only x from the current position; y is kept on every frame.
        animator = ValueAnimator.ofInt(params.x, endX);
        animator.setDuration(b.duration);
        if (b.interpolator != null) {
            animator.setInterpolator(b.interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), params.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (b.viewStateListener != null) {
                    b.viewStateListener.onMoveAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on a natural end so a later cancelAnimation() has nothing to stop.
                animator = null;
                if (b.viewStateListener != null) {
                    b.viewStateListener.onMoveAnimEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Drags the window; a touch that does not move stays a click of the view.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Finger position in raw screen coordinates and the window origin, both captured at
         * ACTION_DOWN; raw values are used because the window, and with it view-local coordinates,
         * moves under the finger.
         */
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch interrupts a running slide so it does not fight the drag.
                    cancelAnimation();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    // Returning false lets the view's own onTouchEvent see the press, so a tap can
                    // still become a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging) {
                        // Movement under the touch slop is treated as jitter and left to the view.
                        if (Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            return false;
                        }
                        dragging = true;
                        // the press becomes a drag: the view must not see a click
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The new position is the start plus the finger's travel: starting at (100,
                    // 400) and moving by (+50, -20) places the window at (150, 380).
                    moveTo(startX + (int) dx, startY + (int) dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A drag ends in a slide to the nearer side and is consumed; a plain tap
                    // returns false so the view completes its click.
                    if (dragging) {
                        dragging = false;
                        slideToSide();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        /**
         * Left at 0 the window is fixed, since only MOVE_SLIDE enables dragging.
         */
        private int moveType;
        private int slideLeftMargin;
        private int slideRightMargin;
        /**
         * Slide duration in milliseconds.
         */
        private long duration = 300;
        private TimeInterpolator interpolator;
        private boolean desktopShow;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * @param moveType MOVE_SLIDE (3): draggable, slides to the nearer side; anything else: fixed
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Accepted for the callers' sake: the window belongs to one activity, whose owner shows
         * and hides it, so there are no activities to filter.
         */
        public Builder setFilter(boolean show, Class<?>... activities) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /**
         * true: use an application overlay (when permitted) so the icon can outlive the activity.
         */
        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /**
         * Creates the window (hidden until show()). Only one exists at a time.
         */
        public void build() {
            // A second build() while an instance exists is ignored with a log line, and its
            // settings are lost.
            if (instance != null) {
                LogUtil.e("FloatWindow already built; destroy() it first");
                return;
            }
            // The view is required here because the constructor attaches a listener to it and
            // show() adds it.
            if (view == null) {
                throw new IllegalArgumentException("FloatWindow needs a view");
            }
            instance = new FloatWindow(this);
        }
    }
}
