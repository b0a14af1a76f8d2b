/*
 * AdError3 subtype carrying a code and a message for interstitial failures.
 */
package com.drabevik.max.cleaner.booster;

public class InterstitialAdError extends AdError3 {
    public InterstitialAdError(int code, String message) {
        super(code, message);
    }
}
