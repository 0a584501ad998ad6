/*
 * Holds one immutable run of text with an optional colour, underline and tap callback, assembled
 * through its Builder and read back by SpannableTextView when it builds spans.
 */
package com.core.sdk.widget.textview;

import com.core.sdk.widget.textview.callback.OnTextClick;

/**
 * A piece of text with its own colour, underline and click, shown by SpannableTextView.
 */
public class Slice {
    private final String text;
    private final int textColor;
    /**
     * A separate flag because every int is a valid colour, including 0 (transparent), so textColor
     * alone cannot mean unset.
     */
    private final boolean hasTextColor;
    private final boolean underline;
    private final OnTextClick onTextClick;

    private Slice(Builder builder) {
        text = builder.text;
        textColor = builder.textColor;
        hasTextColor = builder.hasTextColor;
        underline = builder.underline;
        onTextClick = builder.onTextClick;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasTextColor() {
        return hasTextColor;
    }

    public boolean isUnderline() {
        return underline;
    }

    public OnTextClick getOnTextClick() {
        return onTextClick;
    }

    public static class Builder {
        private final String text;
        private int textColor;
        private boolean hasTextColor;
        private boolean underline;
        private OnTextClick onTextClick;

        public Builder(String text) {
            // Null becomes an empty string, so a slice can always be appended; an empty slice adds
            // no characters and its spans cover nothing.
            this.text = text == null ? "" : text;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            // Setting a colour marks it present; without this call SpannableTextView adds no
            // colour span and the TextView's own colour shows.
            this.hasTextColor = true;
            return this;
        }

        public Builder underline() {
            this.underline = true;
            return this;
        }

        public Builder setOnTextClick(OnTextClick onTextClick) {
            this.onTextClick = onTextClick;
            return this;
        }

        public Slice build() {
            return new Slice(this);
        }
    }
}
