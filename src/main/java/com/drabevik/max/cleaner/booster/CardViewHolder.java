package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * Base holder of the done-page feature cards; the adapter treats it as any DoneCardViewHolder.
 */
public abstract class CardViewHolder extends DoneCardViewHolder {

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
