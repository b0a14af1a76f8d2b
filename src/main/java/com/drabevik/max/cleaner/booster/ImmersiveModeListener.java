/*
 * Notifies a listener when immersive mode turns on or off.
 */
package com.drabevik.max.cleaner.booster;

public interface ImmersiveModeListener {
    void onImmersiveModeUpdated(boolean enabled);
}
