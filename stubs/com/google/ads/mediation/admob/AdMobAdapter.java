// Stand-in for Google Mobile Ads (play-services-ads, not served): the AdMob mediation adapter class used as a network extras key.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
