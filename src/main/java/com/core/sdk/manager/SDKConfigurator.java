/*
 * Holds SDK settings in one static map keyed by SDKConfigKeys values, filled through a chain of
 * with* calls on the holder singleton. configure() marks the map ready. getConfiguration reads
 * back a value, but throws until configure() has run or when the key has no value.
 */
package com.core.sdk.manager;

import android.app.Application;
import android.os.Handler;

import com.core.sdk.ui.fragmentation.Fragmentation;
import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SDKConfigurator {
    /**
     * Static, so every instance reads and writes the same map.
     */
    private static final HashMap<Object, Object> SERPENT_CONFIGS = new HashMap<>();
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, and throws if
     * that thread has none.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * The instance is created on the first getInstance call; JVM class initialization makes this
     * thread-safe.
     */
    private static class Holder {
        private static final SDKConfigurator CONFIGURATOR = new SDKConfigurator();
    }

    /**
     * The constructor is public, and each new instance writes CONGIG_READY back to false.
     * configure() must therefore follow the last construction, or getConfiguration throws again.
     */
    public SDKConfigurator() {
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, false);
        SERPENT_CONFIGS.put(SDKConfigKeys.HANDLER, HANDLER);
    }

    public static SDKConfigurator getInstance() {
        return Holder.CONFIGURATOR;
    }

    final HashMap<Object, Object> getSerpentConfigs() {
        return SERPENT_CONFIGS;
    }

    /**
     * Values put after this call are still readable, because readiness is the only gate
     * getConfiguration checks.
     */
    public final void configure() {
        SERPENT_CONFIGS.put(SDKConfigKeys.CONGIG_READY, true);
    }

    public final SDKConfigurator withGameId(String gameid) {
        SERPENT_CONFIGS.put(SDKConfigKeys.GAME_ID, gameid);
        return this;
    }

    public final SDKConfigurator withApiHost(String host) {
        SERPENT_CONFIGS.put(SDKConfigKeys.API_HOES, host);
        return this;
    }

    public final SDKConfigurator withAppid(String appId) {
        SERPENT_CONFIGS.put(SDKConfigKeys.PACKET_ID, appId);
        return this;
    }

    public final SDKConfigurator isDebug(boolean isdebug) {
        SERPENT_CONFIGS.put(SDKConfigKeys.DEBUG, isdebug);
        return this;
    }

    public void withSDKInft() {
    }

    /**
     * Installs the Fragmentation settings only once; later calls leave the existing instance
     * untouched.
     */
    public final SDKConfigurator withFragmentation() {
        if (Fragmentation.INSTANCE == null) {
            Fragmentation.builder()
                    // 隐藏栈视图
                    .stackViewMode(0)
                    .debug(false)
                    // 捕获异常，不做处理
                    .handleException(new ExceptionHandler() {
                        @Override
                        public void onException(Exception e) {
                        }
                    })
                    .install();
        }

        return this;
    }

    // 屏蔽 Android P 隐藏 API 的警告弹窗
    public final SDKConfigurator withAndroidP() {
        try {
            // This block only looks up the constructor and makes it accessible; no object is
            // created.
            Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = packageClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets ActivityThread.mHiddenApiWarningShown to true on the current thread object, so
            // the hidden-API warning counts as already shown. Any failure is ignored silently.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
        return this;
    }

    public final SDKConfigurator withToast(Application cxt) {
        return this;
    }

    public final SDKConfigurator withUpdata(Application cxt) {
        return this;
    }

    private static void checkConfigurator() {
        final boolean isready = (boolean) SERPENT_CONFIGS.get(SDKConfigKeys.CONGIG_READY);
        if (!isready) {
            throw new RuntimeException("Configurator is not ready,call config");
        }
    }

    /**
     * For example, getConfiguration(GAME_ID) before withGameId throws "… IS NULL". A stored false
     * for DEBUG is non-null, so it is returned. The cast is unchecked, so a wrong T fails at the
     * caller with ClassCastException.
     */
    final <T> T getConfiguration(Object key) {
        checkConfigurator();
        final Object value = SERPENT_CONFIGS.get(key);
        if (value == null) {
            throw new NullPointerException(key.toString() + " IS NULL");

        }
        return (T) SERPENT_CONFIGS.get(key);
    }
}
