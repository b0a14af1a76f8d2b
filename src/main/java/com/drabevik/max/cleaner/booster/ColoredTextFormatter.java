/*
 * Splits a formatted string into spannable pieces by running java.util.Formatter against an
 * Appendable that keeps each appended String as its own part, then colors the pieces and joins
 * them. The constructor fills spannableParts and formatArgs, which applyColors relies on, and
 * buildText concatenates the parts with whatever spans they carry.
 */
package com.drabevik.max.cleaner.booster;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * This class is only created for the scenario where you want to apply a different set of colors on a formatted text
 * - Let's suppose you want to have the format as "{num} GB" and print that as "7.7 <font color=xxxxxx>GB</font>"
 * - In this case the parameter {num} is to be specified separately, for instance "7.7"
 */
public class ColoredTextFormatter {
    /**
     * One entry for each String the Formatter appended, in output order; it stays null when the
     * constructor got no format or no args.
     */
    private List<SpannableString> spannableParts;
    private Object[] formatArgs;

    public ColoredTextFormatter(String format, Object... args) {
        this(Locale.getDefault(), format, args);
    }

    public ColoredTextFormatter(Locale locale, String format, Object... args) {
        if (format != null && args != null && args.length > 0) {
            formatArgs = args;
            SpannableCollector spannableCollector = new SpannableCollector();
            Formatter formatter = new Formatter(spannableCollector, locale);
            formatter.format(format, args);
            spannableParts = spannableCollector.getParts();
        }
    }

    public SpannableStringBuilder buildText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (SpannableString spannableString : spannableParts) {
            ssb.append(spannableString);
        }
        return ssb;
    }

    public ColoredTextFormatter applyColors(int formatTextColor, int... formatArgColors) {
        // Colors are applied only when exactly one color is given per argument; on a count
        // mismatch no spans are set.
        if (formatArgColors != null && formatArgColors.length == formatArgs.length && spannableParts != null) {
            for (SpannableString part : spannableParts) {
                part.setSpan(new ForegroundColorSpan(formatTextColor), 0, part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (int i = 0; i < formatArgs.length; ++i) {
                    // Matching is by text: a part gets argument i's color when it equals
                    // args[i].toString(), e.g. part "7.7" with args {"7.7"}. A piece whose text
                    // differs from toString, such as "%.1f" turning 7.74 into "7.7", keeps only
                    // the base color.
                    if (TextUtils.equals(part, formatArgs[i].toString())) {
                        // Set after the base span over the same range, so this color is layered
                        // over formatTextColor.
                        part.setSpan(new ForegroundColorSpan(formatArgColors[i]), 0, part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        }
        return this;
    }

    class SpannableCollector implements Appendable {
        private List<SpannableString> parts = new ArrayList<>();

        private SpannableCollector() {
        }

        @Override
        public Appendable append(char c) throws IOException {
            append(String.valueOf(c));
            return null;
        }

        @Override
        public Appendable append(CharSequence csq) throws IOException {
            // Only String pieces are kept; other CharSequence types are dropped.
            if (csq instanceof String) {
                parts.add(new SpannableString(csq));
            }
            return null;
        }

        @Override
        public Appendable append(CharSequence csq, int start, int end) throws IOException {
            append(csq.subSequence(start, end));
            return null;
        }

        List<SpannableString> getParts() {
            return parts;
        }
    }
}
