package com.drabevik.max.cleaner.booster;

/**
 * A creator of done-page content. It makes its content through createDonePageContent and
 * answers per placement through isValid(placement) (falling back to its general validity).
 */
public interface ContentCreator3 extends ContentCreator {

    DonePageContent createDonePageContent();

    @Override
    default Object createContent() {
        return createDonePageContent();
    }
}
