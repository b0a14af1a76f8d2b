package com.drabevik.max.cleaner.booster;

/**
 * Status bar handling; the same helpers as StatusBarUtils.
 */
public class StatusBarHelper extends StatusBarUtils {
}
