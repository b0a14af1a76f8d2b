package com.drabevik.max.cleaner.booster;

/**
 * Creator registered with DonePagePlacement: its content opens a done page of its own.
 */
public interface DonePageContentCreator extends ContentCreator {

    @Override
    DonePageContent createContent();
}
