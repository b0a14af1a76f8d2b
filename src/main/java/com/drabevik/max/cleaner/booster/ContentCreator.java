package com.drabevik.max.cleaner.booster;

/**
 * Named source of placement content. createContent is called only after the creator said it
 * is available (isValid). A creator makes its content in one of the two forms the
 * placements ask for: createContent() (done page, no-ads and fast-boost placements; the caller
 * knows the content type it registered for) or createContent(placement) (card placements). The
 * form a creator does not make gives null.
 */
public interface ContentCreator extends ContentCreator5 {

    default Object createContent() {
        return null;
    }

    /**
     * Create the content.
     */
    default ContentCard createContent(String placement) {
        return null;
    }

}
