/*
 * Turns an Alignment into start pixel coordinates for the buoy. Left alignments use X 0 and right
 * ones the screen width; Y is 20%, 50% or 80% of screen height. Custom reads the configured
 * coordinate, and user returns the saved FloatX/FloatY.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.content.Context;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

class TopLocation {
    Alignment mAlignment;
    Context mContext;
    int floatXUser;
    int floatYUser;


    public TopLocation(Context context, Alignment alignment) {
        mAlignment = alignment;
        mContext = context;
        // Saved values are read on each construction, so every new TopLocation sees the latest
        // persisted position.
        floatXUser = (Integer) SDKSharedPreferenceUtils.getParam("FloatX", 0);
        floatYUser = (Integer) SDKSharedPreferenceUtils.getParam("FloatY", 0);
    }

    public int getX() {
        switch (mAlignment) {
            case topLeft://左上角
            case centerLeft://左边居中
            case bottomLeft://左下角
                return 0;
            case topRight://右上角
            case centerRight://右边居中
            case bottomRight://右下角
                return SDKDensityUtil.getScreenWidth(mContext);
            case custom://配置中的坐标
                // Only the side of the configured X is kept: values at or beyond screen width
                // become the width and anything smaller becomes 0. With width 1080, X 1200 gives
                // 1080 and X 500 gives 0.
                int x = TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getX();
                if (x >= SDKDensityUtil.getScreenWidth(mContext)) {
                    return SDKDensityUtil.getScreenWidth(mContext);
                } else {
                    return 0;
                }
            case user:
                return floatXUser;

        }
        return 0;
    }

    public int getY() {
        switch (mAlignment) {
            case topLeft://左上角
            case topRight://右上角
                // With screen height 1920 the three bands give 384 (top), 960 (center) and 1536
                // (bottom).
                return (int) (SDKDensityUtil.getScreenHeight(mContext) * 0.2);
            case centerLeft://左边居中
            case centerRight://右边居中
                return SDKDensityUtil.getScreenHeight(mContext) / 2;
            case bottomLeft://左下角
            case bottomRight://右下角
                return (int) (SDKDensityUtil.getScreenHeight(mContext) * 0.8);
            case custom://配置中的坐标
                // The configured Y is returned unchanged, without any clamping against screen
                // height.
                int y = TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getY();
                return y;
            case user:
                return floatYUser;
        }
        return 0;
    }
}
