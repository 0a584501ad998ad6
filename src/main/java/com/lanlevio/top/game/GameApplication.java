package com.lanlevio.top.game;

import android.content.Context;
import android.content.res.AssetManager;

import com.core.sdk.base.YZXTopApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Application that checks the analytics config asset at startup.
 */
public class GameApplication extends YZXTopApplication {
    // 读取 assets 文件的工具类
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onCreate() {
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
