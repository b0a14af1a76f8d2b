// Stand-in for Google Mobile Ads (play-services-ads, not served): answers as a network with no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
