/*
 * Holds a typed, ordered piece of text. Only items of type 1 with non-empty text count as valid,
 * and AdData.getValidTexts uses that check to pick which texts to return.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

public class TextItem{

    private String text;
    private int type;
    private int order;

    public TextItem(int type, int order, String text) {
        this.type = type;
        this.order = order;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return getType() == 1 && !TextUtils.isEmpty((CharSequence) getText());
    }
}
