package com.drabevik.max.cleaner.booster;

/**
 * A top-level (header) row of an ItemAdapter2 list: the rows a screen walks to read its groups.
 */
public interface ItemStateListener {
}
