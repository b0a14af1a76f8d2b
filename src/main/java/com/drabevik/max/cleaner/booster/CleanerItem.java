/*
 * Base for the cleaner cards: it adds a type number that each subclass supplies and a highlighted
 * flag, left package-private so subclasses read it directly when binding.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

public abstract class CleanerItem<VH extends RecyclerView.ViewHolder> extends BaseItem2<VH> {
    boolean highlighted;

    public abstract int getType();

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }
}
