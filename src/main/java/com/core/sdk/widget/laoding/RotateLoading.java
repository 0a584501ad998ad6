/*
 * Draws a 270-degree stroked arc that advances 10 degrees each frame while started, giving a
 * spinner. start() and stop() flip the flag, and onDraw keeps scheduling further frames only while
 * it is set.
 */
package com.core.sdk.widget.laoding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rotating arc, drawn while started.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private boolean started;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke is 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param color an ARGB colour, or a colour resource id (callers pass both)
     */
    public void setLoadingColor(int color) {
        // Resource ids carry the package id in the top byte, 0x7f for app resources and 0x01 for
        // framework ones. An ARGB value whose alpha is one of those bytes also enters this branch;
        // the lookup then throws or names another type, and the value is kept as a colour.
        int top = color >>> 24;
        if (top == 0x01 || top == 0x7f) {
            try {
                if ("color".equals(getResources().getResourceTypeName(color))) {
                    color = getResources().getColor(color, getContext().getTheme());
                }
            } catch (Resources.NotFoundException ignored) {
                // not a resource id: use it as a colour
            }
        }
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        // Insetting by the full stroke width keeps the stroke, which is centred on the oval,
        // inside the view.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        // Ten degrees per frame is a full turn every 36 frames; the modulo keeps angle in 0..350.
        angle = (angle + 10) % 360;
        // Requests the next frame; after stop() onDraw returns early and requests none, ending the
        // loop.
        postInvalidateOnAnimation();
    }
}
