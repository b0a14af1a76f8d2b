package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * The app's alert dialog, as AppDialog; its builder makes a BaseDialog.
 */
public class BaseDialog extends AppDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class AlertBuilder extends AppDialog.Builder<AlertBuilder> {
        public AlertBuilder(Context context) {
            super(context);
        }

        @Override
        public BaseDialog create() {
            return apply(new BaseDialog(context));
        }
    }
}
