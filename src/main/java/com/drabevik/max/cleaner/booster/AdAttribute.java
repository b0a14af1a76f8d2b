/*
 * Stores one typed string attribute of an ad; AdData keeps at most one per type, so a later
 * attribute with the same type replaces the earlier one.
 */
package com.drabevik.max.cleaner.booster;

public class AdAttribute extends AdElement {
    private int type;
    private String value;

    public AdAttribute(int elementType, int attrType, String attrValue) {
        super(elementType);

        this.type = attrType;
        this.value = attrValue;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
