package com.drabevik.max.cleaner.booster;

/**
 * One asset of a native creative: its id, name, type, style and text.
 */
public class BaseAsset {
    protected String assetId;
    protected String assetName;
    protected String assetType;
    protected AssetStyle style;
    protected String text;

    public BaseAsset(String assetId, String assetName, String assetType, AssetStyle style) {
        this.assetId = assetId;
        this.assetName = assetName;
        this.assetType = assetType;
        this.style = style;
    }
}
