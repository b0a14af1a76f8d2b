// Stand-in for the AppLovin SDK (not served): answers as a network with no fill.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
