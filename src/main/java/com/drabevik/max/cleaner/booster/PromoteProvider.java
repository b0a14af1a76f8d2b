package com.drabevik.max.cleaner.booster;

/**
 * A creator of a done-page promotion.
 */
public interface PromoteProvider extends ContentCreator3 {
    @Override
    PromoteAction createDonePageContent();
}
