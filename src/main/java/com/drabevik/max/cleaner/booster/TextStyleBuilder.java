/*
 * Builds a coloured CharSequence. buildText spans the whole text with the text colour and each
 * non-overlapping occurrence of the highlight with the highlight colour, using the colours last
 * passed to applyColors (0 for both until then).
 */
package com.drabevik.max.cleaner.booster;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text: the whole text in one colour and each occurrence of the highlight in another.
 */
public class TextStyleBuilder {

    private final String text;
    private final String highlight;
    private int textColor;
    private int highlightColor;

    public TextStyleBuilder(String text, String highlight) {
        this.text = text;
        this.highlight = highlight;
    }

    public void applyColors(int textColor, int highlightColor) {
        this.textColor = textColor;
        this.highlightColor = highlightColor;
    }

    public CharSequence buildText() {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An empty highlight is skipped, since indexOf would match it at every position and the
        // search would never move forward.
        if (highlight != null && !highlight.isEmpty()) {
            int index = text.indexOf(highlight);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(highlightColor), index, index + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so in "a1a1a" with highlight "a1a" only the
                // match at 0 is coloured.
                index = text.indexOf(highlight, index + highlight.length());
            }
        }
        return spannable;
    }
}
