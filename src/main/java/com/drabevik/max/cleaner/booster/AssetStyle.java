/*
 * A value holder for one asset's box style: four paddings and four margins as ints, background
 * colour, border colour, border style and radius as strings, the style config and a font name.
 */
package com.drabevik.max.cleaner.booster;

/**
 * Box style of an asset: paddings, margins, background and border, and the font name.
 */
public class AssetStyle {
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int paddingLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int marginLeft;
    protected String backgroundColor;
    protected String borderColor;
    protected String borderStyle;
    protected String borderRadius;
    /**
     * The constructor does not set this, so it stays the empty string unless a subclass assigns
     * it.
     */
    protected String fontName = "";
    protected StyleConfig styleConfig;

    /**
     * Each group of four goes clockwise from the top, as in CSS: top, right, bottom, left, first
     * for padding and then for margin.
     */
    public AssetStyle(int paddingTop, int paddingRight, int paddingBottom, int paddingLeft, int marginTop, int marginRight, int marginBottom, int marginLeft, String backgroundColor, String borderColor, String borderStyle, String borderRadius, StyleConfig styleConfig) {
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.borderRadius = borderRadius;
        this.styleConfig = styleConfig;
    }

    public String getFontName() {
        return fontName;
    }
}
