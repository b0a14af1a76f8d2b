package com.drabevik.max.cleaner.booster;

/**
 * The size of the phone's shared storage; the same helpers as StorageInfo.
 */
public class StorageUtils extends StorageInfo {
}
