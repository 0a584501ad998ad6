/*
 * At startup, reads analyticsconfig.json from assets and checks that it contains the id, key and
 * channel fields.
 */
package com.lanlevio.top.game;

import android.content.Context;

import com.core.sdk.base.YZXTopApplication;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class GameApplication extends YZXTopApplication {
    // 读取 assets 文件的工具类
    public String getJson(Context context, String fileName) {
        return SDKTools.getJson(context, fileName);
    }

    @Override
    public void onCreate() {
        // The base application's setup runs before the config check.
        super.onCreate();
        try {
            String json = getJson(this,"analyticsconfig.json");
            JSONObject jsonObject = new JSONObject(json);
            // 校验配置中必需的字段
            jsonObject.getString("id");
            jsonObject.getString("key");
            jsonObject.getString("channel");
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
