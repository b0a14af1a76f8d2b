/*
 * Reads, clears and formats clipboard values through the application's ClipboardManager.
 * readClipboard fetches the first primary-clip item as text capped at 1000 characters by
 * truncateText. clearClipboard overwrites the clip with an empty plain-text one. getTimeAgoText
 * turns a past timestamp into a localized relative-age string.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

/**
 * A central utility of clipboard management.
 */
public class ClipboardUtils {
    
    /**
     * Reads only the first clip item; a missing clipboard service, an empty clip or a non-text
     * item all give a ClipboardItem holding null.
     */
    public static ClipboardItem readClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) HSApplication.p().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null) {
            return new ClipboardItem(null);
        }

        ClipData clipData = null;
        try {
            clipData = clipboardManager.getPrimaryClip();
        } catch (NullPointerException e) {
            if (HSApplication.q) {
                throw e;
            }
        }

        if (clipData == null) {
            return new ClipboardItem(null);
        }
        
        ClipData.Item item = clipData.getItemAt(0);

        if (item != null && item.getText() != null) {
            String text = item.getText().toString();
            text = truncateText(text);
            return new ClipboardItem(text);
        } else {
            return new ClipboardItem(null);
        }   
    }

    /**
     * Picks the largest whole unit in turn: under one minute, minutes below 60, hours below 24,
     * then days capped at 7. For example, 90 minutes elapsed gives minutes = 90, so it falls
     * through to hours = 1. A timestamp in the future gives an empty string.
     */
    public static String getTimeAgoText(Context context, long timeBefore) {
        final long elapsed = System.currentTimeMillis() - timeBefore;
        if (elapsed < 0) {
            return "";
        }
        final long minutesInMillis = 60 * 1000L;
        final int minutes = (int) (elapsed / minutesInMillis);
        if (minutes >= 0 && minutes < 1) {
            return context.getString(R.string.i8);
        } else if (minutes >= 1 && minutes < 60) {
            return context.getResources().getQuantityString(R.plurals.n, minutes, minutes);
        }

        final long hoursInMillis = 60 * 60 * 1000L;
        final int hours = (int) (elapsed / hoursInMillis);
        if (hours >= 1 && hours < 24) {
            return context.getResources().getQuantityString(R.plurals.m, hours, hours);
        }

        final long daysInMillis = 24 * 60 * 60 * 1000L;
        int days = (int) (elapsed / daysInMillis);
        // Anything older than a week is reported as 7 days, e.g. ten days ago shows as 7.
        days = days > 7 ? 7 : days;
        if (days >= 1) {
            return context.getResources().getQuantityString(R.plurals.l, days, days);
        }

        return "";
    }


    static String truncateText(final String text) {
        if (!TextUtils.isEmpty(text) && text.length() >= 1000) {
            final String ellipsis = "...";
            // The result is exactly 1000 characters, 997 from the text plus the ellipsis; a
            // 1500-character clip keeps its first 997.
            return text.substring(0, 1000 - ellipsis.length()) + ellipsis;
        }

        return text;
    }
    
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) HSApplication.p().getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clipData = ClipData.newPlainText(null, null);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }
}
