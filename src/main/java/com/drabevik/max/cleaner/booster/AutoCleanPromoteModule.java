/*
 * Creates a new AutoCleanPromoteAction per request and leaves validity entirely to
 * AutoCleanPrefs.isPromoteAllowed.
 */
package com.drabevik.max.cleaner.booster;

public class AutoCleanPromoteModule implements DonePageContentCreator {

    @Override
    public DonePageContent createContent() {
        return new AutoCleanPromoteAction();
    }

    @Override
    public boolean isValid(String placement) {
        return AutoCleanPrefs.isPromoteAllowed();
    }

    @Override
    public String getName() {
        return "AutoClean";
    }
}
