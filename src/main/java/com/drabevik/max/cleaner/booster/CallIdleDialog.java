package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Window;

/**
 * The after-call card's window: a bottom sheet dialog without a title.
 */
public class CallIdleDialog extends BottomSheetDialog {

    public CallIdleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
