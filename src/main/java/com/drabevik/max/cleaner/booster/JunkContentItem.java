/*
 * Abstract base for junk content cards, with its name fixed as "Junk". It stores the scene and
 * module name set by the creator and leaves loading and refreshing to subclasses.
 */
package com.drabevik.max.cleaner.booster;

public abstract class JunkContentItem implements ContentCard {
    private String scene;
    private String moduleName;

    @Override
    public String getName() {
        return "Junk";
    }

    public void setScene(String s) {
        this.scene = s;
    }

    public void setModuleName(String s) {
        this.moduleName = s;
    }

    protected abstract void loadContent();

    protected abstract void refreshContent();
}
