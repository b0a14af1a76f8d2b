/*
 * Collects the view ids of one ad layout through chained setters, for example new
 * LayoutConfigBuilder(layout).setTitleId(title).setIconId(icon), and hands them back through
 * getters.
 */
package com.drabevik.max.cleaner.booster;

/**
 * Ids of the views in an ad layout that take the icon, title, text, action, media and ad choices.
 */
public class LayoutConfigBuilder {
    /**
     * The layout is fixed at construction; only the view ids can be set later.
     */
    private final int layoutId;
    /**
     * Ids never set stay 0, and a setter called twice keeps the last id; each setter returns this
     * so calls can chain.
     */
    private int iconId;
    private int titleId;
    private int callToActionId;
    private int mediaId;
    private int descriptionId;
    private int adChoicesId;

    public LayoutConfigBuilder(int layoutId) {
        this.layoutId = layoutId;
    }

    public LayoutConfigBuilder setIconId(int id) {
        iconId = id;
        return this;
    }

    public LayoutConfigBuilder setTitleId(int id) {
        titleId = id;
        return this;
    }

    public LayoutConfigBuilder setCallToActionId(int id) {
        callToActionId = id;
        return this;
    }

    public LayoutConfigBuilder setMediaId(int id) {
        mediaId = id;
        return this;
    }

    public LayoutConfigBuilder setDescriptionId(int id) {
        descriptionId = id;
        return this;
    }

    public LayoutConfigBuilder setAdChoicesId(int id) {
        adChoicesId = id;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getAdChoicesId() {
        return adChoicesId;
    }
}
