/*
 * The type every factory method returns; it only passes code and message on to AdError2.
 */
package com.drabevik.max.cleaner.booster;

public class AdError3 extends AdError2 {
    public AdError3(int code, String message) {
        super(code, message);
    }
}
