/*
 * Holds one typed text asset of an ad, such as a title or description, on top of the element type
 * kept by the base class. AdData groups these objects into lists by the asset type that getType
 * returns.
 */
package com.drabevik.max.cleaner.booster;

public class AdAsset extends AdElement {
    public static int TYPE_TITLE = 1;
    public static int TYPE_DESCRIPTION = 3;

    private int type2;
    private String value;
    private int extraInt1;
    private int extraInt2;

    public AdAsset(int elementType, int assetType, String assetString) {
        super(elementType);

        this.type2 = assetType;
        this.value = assetString;
    }

    public AdAsset(int elementType, int assetType, String assetString, int intValue1, int intValue2) {
        super(elementType);

        this.type2 = assetType;
        this.value = assetString;
        this.extraInt1 = intValue1;
        this.extraInt2 = intValue2;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the asset type, not the element type passed to the superclass constructor.
     */
    public int getType() {
        return type2;
    }
}
