package com.drabevik.max.cleaner.booster;

/**
 * A content of the placement shown when the user goes back from a done page to the main screen
 * (DoneBackMainPlacement): it says whether it is valid for the page it was left from, and shows
 * itself over the main screen.
 */
public interface DoneBackMainContent extends RateAlertHandler {
}
