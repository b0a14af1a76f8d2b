// Stand-in for the AppLovin SDK (not served): answers as a network with no fill.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getCtaText();

    String getIconUrl();

    String getImageUrl();

    String getDescriptionText();

    void trackImpression();

    void launchClickTarget(Context context);
}
