/*
 * Content type with code 1 that carries a name, a title and an enabled flag as public fields.
 */
package com.drabevik.max.cleaner.booster;

public class ContentTypeItem extends ContentType {
    public String name;
    public boolean enabled;

    public String title;

    @Override
    public int getType() {
        return 1;
    }
}
