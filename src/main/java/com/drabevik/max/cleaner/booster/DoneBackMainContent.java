package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content of the placement shown when the user goes back from a done page to the main screen
 * (DoneBackMainPlacement): it says whether it is valid for the page it was left from, and shows
 * itself over the main screen. The same contents also serve the main-back-launcher placement.
 * Contents show themselves under one of the names below (the others follow it) and answer
 * isValid for a placement or, failing that, isValid().
 */
public interface DoneBackMainContent extends RateAlertHandler, AlertProvider {

    @Override
    default void show(HSAppCompatActivity activity) {
        showContentForMainBackLauncher(activity);
    }

    default void showContentForMainBackLauncher(HSAppCompatActivity activity) {
        showContentForDoneBackMain(activity);
    }

    default void showContentForDoneBackMain(HSAppCompatActivity activity) {
        showForDoneBackMain(activity);
    }

    default void showForDoneBackMain(HSAppCompatActivity activity) {
        showOnDoneBack(activity);
    }

    default void showOnDoneBack(HSAppCompatActivity activity) {
        display(activity);
    }

    default void display(HSAppCompatActivity activity) {
        show(activity);
    }

    @Override
    default boolean isValid(String placement) {
        return isValid();
    }
}
