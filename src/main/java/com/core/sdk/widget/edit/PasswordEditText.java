/*
 * Toggles an EditText between masked and plain text and swaps its end drawable to match, with taps
 * on that drawable driving the toggle. The visible flag is the single state; apply() derives both
 * the transformation and the icon from it and runs once in the constructor, so the field starts
 * masked.
 */
package com.core.sdk.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.core.sdk.utils.SDKRes;

/**
 * Password field with an eye icon at its end; tapping the icon (or togglePasswordIconVisibility)
 * shows or hides the password.
 */
public class PasswordEditText extends EditText {
    private boolean visible;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        apply();
    }

    public void togglePasswordIconVisibility() {
        visible = !visible;
        // Read before apply(), since changing the transformation method resets the cursor; it is
        // put back afterwards when still inside the text.
        int selection = getSelectionEnd();
        apply();
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    private void apply() {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        int id = SDKRes.getResId(getContext(), visible ? "yzx_w_pw_shown" : "yzx_w_pw_hidden", "drawable");
        // An id of 0 (drawable not found) leaves the end slot empty, which also turns off the tap
        // toggle in onTouchEvent.
        Drawable icon = id == 0 ? null : getContext().getDrawable(id);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot (index 2 of start, top, end, bottom) is replaced; the other compound
        // drawables are kept.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable icon = getCompoundDrawablesRelative()[2];
        // Only a finger lifting inside the icon's strip at the right edge toggles: with width 600,
        // right padding 20 and a 48 px icon, x from 532 up hits. Other touches go to EditText as
        // usual.
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            togglePasswordIconVisibility();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
