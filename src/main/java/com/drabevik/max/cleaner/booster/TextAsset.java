/*
 * Models a text asset: a BaseAsset carrying a string, typed "TEXT" by default or with a
 * caller-given type. The nested TextStyle adds font size, colour, alignment, line limit and font
 * families to the padding, margin and border fields of AssetStyle. The short TextStyle constructor
 * delegates to the full one with fixed defaults.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Locale;

public class TextAsset extends BaseAsset
{
    public TextAsset(final String assetId, final String assetName, final AssetStyle style, final String text) {
        super(assetId, assetName, "TEXT", style);
        this.text = text;
    }

    public TextAsset(final String assetId, final String assetName, final String assetType, final AssetStyle style, final String text) {
        super(assetId, assetName, assetType, style);
        this.text = text;
    }

    static class TextStyle extends AssetStyle
    {
        protected int fontSize;
        protected String[] fontFamilies;
        protected String color;
        int alignment;
        protected int maxLines;

        public TextStyle(final int paddingTop, final int paddingRight, final int paddingBottom, final int paddingLeft, final int marginTop, final int marginRight, final int marginBottom, final int marginLeft, final String backgroundColor, final String borderColor, final String borderStyle, final String borderRadius, final int fontSize, final int alignment, final int maxLines, final String color, final String[] fontFamilies, final StyleConfig styleConfig) {
            super(paddingTop, paddingRight, paddingBottom, paddingLeft, marginTop, marginRight, marginBottom, marginLeft, backgroundColor, borderColor, borderStyle, borderRadius, styleConfig);
            this.fontSize = fontSize;
            // An empty colour falls back to opaque black, and color must not be null or length()
            // throws.
            this.color = ((color.length() == 0) ? "#ff000000" : color);
            this.maxLines = maxLines;
            // Keeps at most the first four families: six given yields four copied, two given
            // yields two, and a null array throws.
            final int min = Math.min(fontFamilies.length, 4);
            this.fontFamilies = new String[min];
            this.alignment = alignment;
            System.arraycopy(fontFamilies, 0, this.fontFamilies, 0, min);
        }

        public TextStyle(final int paddingTop, final int paddingRight, final int paddingBottom, final int paddingLeft, final int marginTop, final int marginRight, final int marginBottom, final int marginLeft, final String backgroundColor, final String borderColor, final String borderStyle, final String borderRadius, final StyleConfig styleConfig) {
            // Defaults: size 12, alignment 0, effectively no line limit via Integer.MAX_VALUE,
            // opaque black, and a single "none" family.
            this(paddingTop, paddingRight, paddingBottom, paddingLeft, marginTop, marginRight, marginBottom, marginLeft, backgroundColor, borderColor, borderStyle, borderRadius, 12, 0, Integer.MAX_VALUE, "#ff000000", new String[] { "none" }, styleConfig);
        }

        public final int getFontSize() {
            return this.fontSize;
        }

        @Override
        public final String getFontName() {
            // fontName comes from AssetStyle; Locale.US keeps the lowercasing independent of the
            // device locale, such as the Turkish dotless i.
            return this.fontName.toLowerCase(Locale.US);
        }

        /**
         * Returns the style's own array rather than a copy, so changes made by callers affect this
         * style.
         */
        public final String[] getFontFamilies() {
            return this.fontFamilies;
        }

        public final String getColor() {
            // The stored colour is returned lowercased, so "#FFAA00" comes back as "#ffaa00".
            return this.color.toLowerCase(Locale.US);
        }
    }
}
