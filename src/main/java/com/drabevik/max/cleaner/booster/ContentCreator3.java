package com.drabevik.max.cleaner.booster;

/**
 * A creator of done-page content. It makes its content through createDonePageContent and
 * answers per placement through isValid6, isContentValid6 or isValidForPlacement (falling back
 * to its general validity).
 */
public interface ContentCreator3 extends ContentCreator {

    DonePageContent createDonePageContent();

    @Override
    default Object createContent() {
        return createDonePageContent();
    }

    @Override
    default boolean isValid(String placement) {
        return isValid6(placement);
    }

    default boolean isValid6(String placement) {
        return isContentValid6(placement);
    }

    default boolean isContentValid6(String placement) {
        return isValidForPlacement(placement);
    }

    default boolean isValidForPlacement(String placement) {
        return isValid();
    }
}
