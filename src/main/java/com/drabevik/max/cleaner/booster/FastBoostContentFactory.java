/*
 * A factory registered with FastBoostPlacement that creates fast-boost content on request.
 */
package com.drabevik.max.cleaner.booster;

public interface FastBoostContentFactory extends ContentFactory {
    FastBoostContent createContent();
}
