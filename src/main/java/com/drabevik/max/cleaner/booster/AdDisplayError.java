/*
 * Gives display failures their own type, carrying the same code and message as any AdError3.
 */
package com.drabevik.max.cleaner.booster;

public class AdDisplayError extends AdError3 {
    public AdDisplayError(int code, String message) {
        super(code, message);
    }
}
