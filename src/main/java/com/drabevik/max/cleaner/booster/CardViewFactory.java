/*
 * Builds a card's item view and shows or hides it in a container.
 */
package com.drabevik.max.cleaner.booster;

import android.view.ViewGroup;

interface CardViewFactory {
    ItemViewListener createViewHolder(ViewGroup viewGroup);

    void setCardVisible(ViewGroup viewGroup, boolean visible);
}
