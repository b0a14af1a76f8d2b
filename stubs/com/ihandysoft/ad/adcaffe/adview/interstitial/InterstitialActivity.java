// Stand-in for the maker's AdCaffe ad network SDK (not available): the full-screen AdCaffe ad screen and the main-thread handler its redirects use.
package com.ihandysoft.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialActivity extends Activity {

    public static class a extends Handler {
        public a() {
            super(Looper.getMainLooper());
        }
    }
}
