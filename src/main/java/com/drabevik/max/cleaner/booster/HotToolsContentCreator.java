/*
 * Creator for the hot-tools placement; getCreatorName gives its registry key.
 */
package com.drabevik.max.cleaner.booster;

public interface HotToolsContentCreator {

    String getCreatorName();

}
