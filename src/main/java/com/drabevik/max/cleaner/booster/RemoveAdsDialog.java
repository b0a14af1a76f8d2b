/*
 * Builds a dialog with OK and Cancel buttons; OK starts PurchaseActivity from the context given to
 * the constructor, and Cancel has no listener.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridazo.test.iap.PurchaseActivity;

/**
 * Offers the ad removal from the Me tab; confirming opens the purchase page.
 */
public class RemoveAdsDialog extends AppDialog {

    public RemoveAdsDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.ts));
        // The android.R strings give the system's own OK and Cancel labels.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, PurchaseActivity.class));
            }
        });
        // The cast selects the listener overload of setButton for the null argument.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
