package com.drabevik.max.cleaner.booster;

import android.support.v4.app.ActivityCompat;

/**
 * Runtime permission checks and requests through ActivityCompat.
 */
public class PermissionCompat extends ActivityCompat {
}
