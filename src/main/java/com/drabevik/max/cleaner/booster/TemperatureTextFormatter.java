/*
 * Helpers that mark the first occurrence of a substring with spans, and that format strings with
 * the context's current locale.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;

public class TemperatureTextFormatter {
    public static SpannableString spanText(String src, String text, Object what, int flag) {
        SpannableString ss = new SpannableString(src);
        // Only the first match is spanned: src "36°C" with text "°C" gives index 2 and a span over
        // 2 to 4. With no match, the text comes back unstyled.
        int index = src.indexOf(text);
        if (index >= 0) {
            ss.setSpan(what, index, index + text.length(), flag);
        }
        return ss;
    }

    public static SpannableString spanTextWithAll(String src, String text, Object[] spans, int flag) {
        SpannableString ss = new SpannableString(src);
        String placeHolder = text;
        int position = src.indexOf(placeHolder);
        if (position >= 0) {
            // Every span covers the same range, so several styles stack on one placeholder.
            for (Object object : spans) {
                ss.setSpan(object, position, position + placeHolder.length(), flag);
            }
        }
        return ss;
    }

    public static String formatLocalized(Context context, String format, Object... args) {
        if (context == null) {
            return String.format(format, args);
        }
        try {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            // API 24 and later use the first entry of the locale list, and earlier releases use
            // the single locale field; with a German locale, "%.1f" of 36.5 gives "36,5". A null
            // context or any exception falls back to the default locale.
            if (Build.VERSION.SDK_INT >= 24) {
                return String.format(configuration.getLocales().get(0), format, args);
            } else {
                return String.format(configuration.locale, format, args);
            }
        } catch (Exception ignored) {
        }
        return String.format(format, args);
    }
}
