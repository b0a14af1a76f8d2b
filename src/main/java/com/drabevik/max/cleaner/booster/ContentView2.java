package com.drabevik.max.cleaner.booster;

/**
 * A content card that the smart-lock screen shows.
 */
public interface ContentView2 extends ContentCard {
}
