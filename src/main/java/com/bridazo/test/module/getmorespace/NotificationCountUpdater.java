/*
 * Runs on the main thread with the blocked-notification count and replaces the notification row's
 * summary. A count of 0 restores the default text; otherwise it uses the plural string for the
 * count, with the formatted number given a colour span and a bold span. It then rebinds the list.
 */
package com.bridazo.test.module.getmorespace;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SpanUtils;

final class NotificationCountUpdater implements Runnable {
    final NotificationCountTask task;
    final int count;

    NotificationCountUpdater(NotificationCountTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public final void run() {
        // The count arrives asynchronously, so the update is dropped if the activity has begun
        // finishing meanwhile.
        if (task.activity.isFinishing()) {
            return;
        }
        if (count == 0) {
            task.activity.notificationItem.summary = task.activity.getString(R.string.ns);
        } else {
            // For count 3, getQuantityString picks the plural form for 3 and formats 3 into it.
            // "%1$d" formatted with 3 gives "3", which receives both spans.
            task.activity.notificationItem.summary = SpanUtils.applySpans(task.activity.getResources().getQuantityString(R.plurals.x, count, count),
                    SpanUtils.format(task.activity, "%1$d", count),
                    new Object[]{new ForegroundColorSpan(0xfff44336), new StyleSpan(Typeface.BOLD)});

        }
        // The summary is a plain field the adapter reads in getView, so the list must be rebound
        // for the new text to show.
        task.activity.adapter.notifyDataSetChanged();
    }
}
