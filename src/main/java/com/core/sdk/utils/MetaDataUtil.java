/*
 * Reads manifest meta-data through PackageManager with GET_META_DATA at application, activity,
 * service or receiver level. The application readers return defaults ("0" or 0) on any miss, while
 * the component readers return null when the lookup fails or no meta-data is declared.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

/**
 * get defined value from AndroidManifest.xml
 */
public class MetaDataUtil {

    static String TAG = "TAG";

    /*****************
     * Application
     ****************/
    public static String getMetaData(Context context,String key) {
        // Any value type becomes text by concatenation, so an integer 5 gives "5" and true gives
        // "true". A missing key, missing meta-data or failed lookup all give "0", which looks the
        // same as a real value of 0.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData!=null && appInfo.metaData.containsKey(key)){
                return appInfo.metaData.get(key) + "";
            }else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Returns 0 when there is no meta-data, the name is empty or the key is absent; Bundle.getInt
     * also yields 0 when the stored value is not an integer.
     */
    public static int getIntMetaDataInApplication(Application context, String metaDataName) {
        int value = 0;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                if (!TextUtils.isEmpty(metaDataName)) {
                    value = appInfo.metaData.getInt(metaDataName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /*****************
     * Activity
     ****************/
    public static String getMetaDataInActivity(Activity activity, String metaDataName) {
        // Returns null if the activity is not found or declares no meta-data. Bundle.getString also
        // gives null for an absent key or a non-string value such as a number.
        ActivityInfo info = null;
        try {
            // getComponentName names the running activity, so this reads that activity's own
            // manifest entry.
            info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return info.metaData == null ? null : info.metaData.getString(metaDataName);
    }

    /*****************
     * Service
     ****************/
    public static String getMetaDataInService(Context context, Class<?> serviceClazz, String metaDataName) {
        // The component is built from the context's package and the class, so a service not
        // declared in this app's manifest makes the lookup throw and null is returned.
        ComponentName cn = new ComponentName(context, serviceClazz);
        ServiceInfo info = null;
        try {
            info = context.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return info.metaData == null ? null : info.metaData.getString(metaDataName);
    }


    /*****************
     * Receiver
     ****************/
    public static String getMetaDataInReceiver(Context context, Class<?> receiverClazz, String metaDataName) {
        // Receivers are described by ActivityInfo, the same type as activities; the null rules
        // match the service variant.
        ComponentName cn = new ComponentName(context, receiverClazz);
        ActivityInfo info = null;
        try {
            info = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return info.metaData == null ? null : info.metaData.getString(metaDataName);
    }
}
