/*
 * Content type whose getType always reports code 0, the default entry kind.
 */
package com.drabevik.max.cleaner.booster;

public class DefaultContentType extends ContentType {
    @Override
    public int getType() {
        return 0;
    }
}
