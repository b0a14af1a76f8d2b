package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.SpannableString;

/**
 * Text with spans on the first occurrence of one part of it (the text stays plain when the part
 * is absent).
 */
public class SpannableUtils {

    public static SpannableString spanText(String text, String part, Object span, int flags) {
        return spanTextWithAll(text, part, new Object[]{span}, flags);
    }

    public static SpannableString spanTextWithAll(String text, String part, Object[] spans, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            for (Object span : spans) {
                spannable.setSpan(span, start, start + part.length(), flags);
            }
        }
        return spannable;
    }

    /** format filled in with the digits of the app's current locale. */
    public static String formatLocalized(Context context, String format, Object... args) {
        return SpanUtils.format(context, format, args);
    }
}
