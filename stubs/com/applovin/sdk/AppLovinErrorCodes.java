// Stand-in for the AppLovin SDK (not served): answers as a network with no fill.
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
}
