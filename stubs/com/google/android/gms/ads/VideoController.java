// Stand-in for Google Mobile Ads (play-services-ads, not served): answers as a network with no fill.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
