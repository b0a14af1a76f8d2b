/*
 * Two static flag queries, each of which always returns false.
 */
package com.drabevik.max.cleaner.booster;

public class FeatureSwitches {

    public static boolean isDisabledA() {
        return false;
    }

    public static boolean isDisabledB() {
        return false;
    }

}
