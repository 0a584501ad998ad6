/*
 * Builds the toast view for this style: a single TextView with white 14sp centred text over a
 * rounded, translucent black GradientDrawable. getGravity places it at screen centre.
 */
package com.core.sdk.widget.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * White text on a rounded, nearly black background, centred on the screen.
 */
public class BlackToastStyle implements ToastStyle {

    @Override
    public View createView(Context context) {
        // Density converts the dp sizes below to pixels. At density 3.0 the padding becomes
        // (int)(24*3.0)=72 px left and right and 48 px top and bottom, and the corner radius
        // becomes 30 px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        // The standard message id lets code that only holds the returned View locate the TextView
        // that carries the text.
        textView.setId(android.R.id.message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int h = (int) (24 * density);
        int v = (int) (16 * density);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xB3 is 179 of 255, about 70% opaque black.
        background.setColor(0xB3000000);
        background.setCornerRadius(10 * density);
        textView.setBackground(background);
        return textView;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
