// Stand-in for Google Mobile Ads (play-services-ads, not served): answers as a network with no fill.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
