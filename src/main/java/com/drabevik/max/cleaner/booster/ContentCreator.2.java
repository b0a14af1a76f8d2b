package com.drabevik.max.cleaner.booster;

public interface ContentCreator {

    DonePageContent createContent();

    /**
     * Has to match a config weight key, or the creator is never picked.
     */
    String getContentName();

    boolean isValid(String placement);

}
