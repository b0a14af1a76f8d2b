/*
 * Camera direction; constant order must match Android's CameraInfo.facing codes, because values()
 * is indexed by them.
 */
package com.drabevik.max.cleaner.booster;

public enum CameraFacing {
    BACK,
    FRONT
}
