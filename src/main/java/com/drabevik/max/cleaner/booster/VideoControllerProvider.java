/*
 * Single-method contract that returns an AdVideoController.
 */
package com.drabevik.max.cleaner.booster;

public interface VideoControllerProvider {
    AdVideoController getVideoController();
}
