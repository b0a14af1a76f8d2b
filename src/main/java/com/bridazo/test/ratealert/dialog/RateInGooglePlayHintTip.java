package com.bridazo.test.ratealert.dialog;

import android.content.Context;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.R;

/**
 * Hint shown over the store listing that asks for five stars, as a long toast.
 */
public class RateInGooglePlayHintTip {

    private Toast toast;

    public RateInGooglePlayHintTip(Context context) {
        toast = Toast.makeText(context.getApplicationContext(), R.string.a4o, Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }

    public void dismiss() {
        toast.cancel();
    }
}
