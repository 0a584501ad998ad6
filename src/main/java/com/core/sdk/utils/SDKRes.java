/*
 * Looks up resource ids by name and type through Resources.getIdentifier, using SDKManager's
 * application context when none is given. getIdentifier returns 0 when nothing matches.
 */
package com.core.sdk.utils;

import android.content.Context;

import com.core.sdk.manager.SDKManager;

/**
 * get resource Id
 */
public class SDKRes {

    public static int getResId(Context context, String resName, String rClassName) {
        if(context == null){
            context = SDKManager.getApplicationContext();
        }
        return context.getResources().getIdentifier(resName, rClassName, context.getPackageName());
    }

    public static int getResId(String resName, String rClassName) {
        return SDKManager.getApplicationContext().getResources().getIdentifier(resName, rClassName, SDKManager.getApplicationContext().getPackageName());
    }

    public static int getLayoutId(Context context, String resName) {
        if(context == null){
            context = SDKManager.getApplicationContext();
        }
        // Unlike the other lookups, this one always takes the package name from the application
        // context, even when a context is given.
        return context.getResources().getIdentifier(resName, "layout", SDKManager.getApplicationContext().getPackageName());
    }

    public static int getId(Context context, String resName) {
        if(context == null){
            context = SDKManager.getApplicationContext();
        }
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }
}
