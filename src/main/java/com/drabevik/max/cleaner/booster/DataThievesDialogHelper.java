/*
 * Opens the done page with a summary of how many items were found, and does nothing for a count of
 * 0.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;

public class DataThievesDialogHelper {
    public static void showDataThievesAlert(Activity activity, int count) {
        if (count != 0) {
            // A count above 1 uses the string filled with the count; 1, or a negative count, uses
            // the singular string.
            String breifText = count > 1 ? activity.getString(R.string.ln, count) : activity.getString(R.string.lm);
            DialogHelper.startDonePage(activity, "DataThieves", activity.getString(R.string.ajb), activity.getString(R.string.a08), breifText);
        }
    }
}
