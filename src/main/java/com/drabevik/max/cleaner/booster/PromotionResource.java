package com.drabevik.max.cleaner.booster;

/**
 * A picture, animation or video that a promotion shows: where it is (an asset path or a file
 * path) and its kind (2 = shipped in the app's assets).
 */
public class PromotionResource {
    protected String path;
    protected int type;

    public PromotionResource(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
