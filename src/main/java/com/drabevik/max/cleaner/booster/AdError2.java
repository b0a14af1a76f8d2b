/*
 * Adds no state; it is the step between AdError and AdError3, passing code and message up.
 */
package com.drabevik.max.cleaner.booster;

public class AdError2 extends AdError {
    public AdError2(int code, String message) {
        super(code, message);
    }
}
