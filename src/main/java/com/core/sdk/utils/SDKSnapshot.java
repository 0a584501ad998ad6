package com.core.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshot of a view (the activity's decor view) as drawn now.
 */
public class SDKSnapshot {
    private final View view;

    public SDKSnapshot(View view) {
        this.view = view;
    }

    /**
     * @return the bitmap, or null when the view has not been laid out
     */
    public Bitmap apply() {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
