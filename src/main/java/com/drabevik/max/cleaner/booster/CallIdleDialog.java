package com.drabevik.max.cleaner.booster;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The after-call card's window: a dialog without a title.
 */
public class CallIdleDialog extends Dialog {

    public CallIdleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
