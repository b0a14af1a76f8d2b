/*
 * An AdError3 subtype whose code and message pass straight to it.
 */
package com.drabevik.max.cleaner.booster;

public class AdLoadError extends AdError3 {
    public AdLoadError(int code, String message) {
        super(code, message);
    }
}
