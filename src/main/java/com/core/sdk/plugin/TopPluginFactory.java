package com.core.sdk.plugin;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TopPluginFactory {

    private static TopPluginFactory instance;

    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();


    /**
     * Created lazily on first call, without synchronization.
     */
    public static TopPluginFactory getInstance() {
        if (instance == null) {
            instance = new TopPluginFactory();
        }
        return instance;
    }

    /**
     * Ids 1 to 4 select a class by name, which is built through its no-argument constructor. On
     * any failure, construction is tried once more from the same Class. For an unknown id or a
     * class that cannot be loaded, clz stays null, both attempts fail, and null is returned.
     */
    public Object factoryCreated(int plugid) {
        Class<?> clz = null;
        Object plugObject = null;
        try {
            if (plugid == 1) {
                clz = Class.forName("com.lanlevio.top.tracking.TopAnalytics");
            }
            if (plugid == 2) {
                clz = Class.forName("com.lanlevio.top.tracking.GDTTopAnalytics");
            }
            if (plugid == 3) {
                clz = Class.forName("com.lanlevio.top.tracking.KsTopAnalytics");
            }
            if (plugid == 4) {
                clz = Class.forName("com.lanlevio.top.tracking.BDTopAnalytics");
            }
            Constructor<?> cons = clz.getDeclaredConstructor();
            plugObject = cons.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Constructor<?> cons = clz.getDeclaredConstructor();
                plugObject = cons.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return plugObject;
    }

}
