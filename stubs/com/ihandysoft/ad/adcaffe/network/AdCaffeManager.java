// Stand-in for the maker's AdCaffe ad network SDK (not available): GDPR consent and advertising id that tracking urls carry. Without Google Play services there
// is no advertising id.
package com.ihandysoft.ad.adcaffe.network;

import android.content.Context;

import com.drabevik.max.cleaner.booster.ConsentManager;

public class AdCaffeManager {
    private static AdCaffeManager instance;
    private String gaid = "";

    public static synchronized AdCaffeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCaffeManager();
        }
        return instance;
    }

    public boolean isGDPRGranted() {
        return ConsentManager.getInstance().isGdprConsentGranted();
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid == null ? "" : gaid;
    }
}
