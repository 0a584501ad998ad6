/*
 * Builds an MD5 signature over package name, time, order id, version and SDKEntity.SIGNKEY joined
 * by "|", returning an empty string if hashing throws.
 */
package com.core.sdk.utils;

import android.app.Activity;

import com.core.sdk.manager.SDKEntity;

public class GenerateSign {

    public static String getSign(Activity context, long time, String version, String packagename, String orderid){
        String sign_mid = packagename+"|"+time+"|"+orderid+"|"+ version+"|"+ SDKEntity.SIGNKEY;
        String sign = "";
        try {
            sign = SDKMD5.getMD5(sign_mid.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
