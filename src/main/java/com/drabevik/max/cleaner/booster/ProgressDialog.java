/*
 * A dialog that shows only a centered indeterminate spinner with 24 dp of padding. Its layout is
 * built in code, not inflated from a resource.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner shown while photos are being deleted.
 */
public class ProgressDialog extends BaseDialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getContext());
        // Converts 24 dp to pixels: at density 2.0 that is 48 px, and at 1.5 it is 36 px. The int
        // cast drops any fraction.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        container.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The content view is set before super.onCreate, so it is already in place when
        // BaseDialog's own onCreate runs.
        setView(container);
        super.onCreate(savedInstanceState);
    }
}
