package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view an AdCaffe ad is drawn in.
 */
public class BaseAdView extends FrameLayout {
    public BaseAdView(Context context) {
        super(context);
    }
}
