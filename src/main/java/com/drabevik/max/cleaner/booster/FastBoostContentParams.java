/*
 * Parameters passed to createView. They also act as a content listener and report a module name.
 */
package com.drabevik.max.cleaner.booster;

public interface FastBoostContentParams extends ContentListener {
    String getModuleName();
}
