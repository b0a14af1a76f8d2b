package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Text with spans on one part of it.
 */
public class SpanUtils {

    /** text with span on the first occurrence of part (the whole text plain when part is absent). */
    public static CharSequence highlight(String text, String part, Object span, int flags) {
        return applySpans(text, part, new Object[]{span}, flags);
    }

    public static CharSequence applySpans(String text, String part, Object[] spans) {
        return applySpans(text, part, spans, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static CharSequence applySpans(String text, String part, Object[] spans, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            for (Object span : spans) {
                spannable.setSpan(span, start, start + part.length(), flags);
            }
        }
        return spannable;
    }

    /** format filled in with the digits and separators of the app's current locale. */
    public static String format(Context context, String format, Object... args) {
        return String.format(context.getResources().getConfiguration().locale, format, args);
    }
}
