// Stand-in for Android's activity manager and screen under Robolectric (the host here).
package stub.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stands in for Android's activity manager under Robolectric: starts the activities the app asks
 * for, hands results back, lets the main looper run while requests are on the network, and saves a
 * PNG of each screen shown.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File shotDir;
    private int shotNo;
    private Object lastShown;

    public AppDriver(File shotDir) {
        this.shotDir = shotDir;
        if (shotDir != null) {
            shotDir.mkdirs();
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity of the intent, as the launcher would. */
    public Activity launch(Intent intent) {
        start(intent, null, 0);
        return settle();
    }

    /** Lets the app run for the given time (main looper and the network threads), then settles. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return settle();
    }

    /** Runs the app until the condition holds; fails after the timeout. */
    public <T> T waitFor(String what, long timeoutMillis, Callable<T> condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    settle();
                    return value;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (top: " + top() + ")");
            }
        }
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (type.isInstance(a) && !a.isFinishing() && !a.isDestroyed()) {
                return (T) a;
            }
        }
        return null;
    }

    /** Destroys every activity still standing, as when the app's process ends. */
    public void closeAll() {
        // Every activity not yet destroyed goes through pause, stop and destroy, newest first.
        // When Android ends a process it calls none of these, so code that runs in onDestroy runs
        // here but may not run on a device.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isDestroyed()) {
                stack.get(i).pause().stop().destroy();
            }
        }
        stack.clear();
        callers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses back on the top activity. */
    public Activity back() {
        Activity a = top();
        if (a != null) {
            a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        return settle();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pump();
    }

    private Activity settle() {
        shadowOf(Looper.getMainLooper()).idle();
        pump();
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = top();
        screenshot(top);
        return top;
    }

    /** Starts what was asked for, delivers results, and destroys finished activities. */
    private void pump() {
        boolean changed = true;
        while (changed) {
            changed = false;
            if (startQueued()) {
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                Activity a = c.get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    ShadowActivity sa = shadowOf(a);
                    Activity caller = callers.get(i);
                    if (caller != null) {
                        shadowOf(caller).receiveResult(a.getIntent(), sa.getResultCode(), sa.getResultIntent());
                    }
                    c.pause().stop().destroy();
                    stack.remove(i);
                    callers.remove(i);
                    Activity now = top();
                    if (now != null) {
                        for (ActivityController<? extends Activity> o : stack) {
                            if (o.get() == now) {
                                o.restart().start().resume();
                            }
                        }
                    }
                    changed = true;
                }
            }
        }
    }

    private final List<Activity> callers = new ArrayList<>();

    /** Starts the activities asked for, in the order asked (Robolectric hands out the newest first). */
    private boolean startQueued() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        Activity caller = top();
        ShadowActivity.IntentForResult forResult = caller != null ? shadowOf(caller).getNextStartedActivityForResult() : null;
        startQueued();
        int requestCode = forResult != null ? forResult.requestCode : -1;
        start(started, requestCode >= 0 ? caller : null, requestCode);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity under = top();
            if (under != null) {
                for (ActivityController<? extends Activity> o : stack) {
                    if (o.get() == under) {
                        // The activity underneath is only paused here, while Android also stops it
                        // once the new activity covers the screen, so its onStop does not run
                        // until it is torn down.
                        o.pause();
                    }
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            callers.add(caller);
            System.out.println("[app] start " + cls.getSimpleName() + " " + intent.getExtras());
            c.setup();
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("[app] no activity for " + intent);
        }
    }

    /** Saves the top activity, and the dialog in front of it, when something new shows. */
    private void screenshot(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Object shown = dialog != null && dialog.isShowing() ? dialog : top;
        if (shotDir == null || shown == null || shown == lastShown) {
            return;
        }
        lastShown = shown;
        View view = shown instanceof Dialog ? ((Dialog) shown).getWindow().getDecorView()
                : ((Activity) shown).getWindow().getDecorView();
        String name = shown instanceof Dialog ? top.getClass().getSimpleName() + "-dialog" : top.getClass().getSimpleName();
        save(view, String.format("%02d-%s.png", ++shotNo, name));
    }

    public File save(View view, String fileName) {
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bitmap));
        File file = new File(shotDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("[app] screen " + file);
        return file;
    }
}
