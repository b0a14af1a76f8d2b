/*
 * Factory for one safe card type, shown only while isSafe holds.
 */
package com.drabevik.max.cleaner.booster;

public interface SafeCardProvider {

    boolean isSafe();

    SafeCard createSafeCard();

    String getName();
}
