/*
 * Concatenates the queued Slices into one SpannableStringBuilder and attaches colour, underline
 * and click spans over each slice's character range. Slices stay queued after display(), so
 * calling it again rebuilds the same text plus any slices added since; removeAllSlice() starts
 * over.
 */
package com.core.sdk.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView whose text is built from Slices: addSlice(..) then display().
 */
public class SpannableTextView extends TextView {
    private final List<Slice> slices = new ArrayList<>();

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(Slice slice) {
        slices.add(slice);
    }

    public void removeAllSlice() {
        slices.clear();
    }

    public void display() {
        // An empty slice list sets empty text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (final Slice slice : slices) {
            int start = builder.length();
            builder.append(slice.getText());
            int end = builder.length();
            if (slice.getOnTextClick() != null) {
                clickable = true;
                // The span keeps its slice so the callback receives the slice that was tapped.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        slice.getOnTextClick().onTextClick(widget, slice);
                    }

                    // Left empty so ClickableSpan's default link colour and underline are not
                    // applied; a clickable slice looks like the others unless it sets its own
                    // colour or underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // colour and underline come from the slice
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (slice.hasTextColor()) {
                builder.setSpan(new ForegroundColorSpan(slice.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (slice.isUnderline()) {
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // ClickableSpan only receives taps through LinkMovementMethod; the transparent highlight
        // hides the background flash on the tapped range.
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
        }
        setText(builder);
    }
}
