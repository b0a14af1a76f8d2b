/*
 * Bridges the adapter's DoneCard calls to the CardContext-typed methods a feature card implements.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A done-page feature card written against CardContext; the adapter reaches it as a DoneCard.
 */
public interface CardContent extends DoneCard<CardViewHolder> {

    CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent);

    void bindViewHolder(Context context, CardContext cardContext, CardViewHolder holder, int position);

    @Override
    default CardViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        // This cast needs the adapter to implement CardContext; otherwise it throws
        // ClassCastException.
        return createViewHolder(context, (CardContext) adapter, parent);
    }

    @Override
    default void bindViewHolder(Context context, DonePageListAdapter adapter, DoneCardViewHolder holder, int position) {
        // A holder that isn't a CardViewHolder is left unbound.
        if (holder instanceof CardViewHolder) {
            bindViewHolder(context, (CardContext) adapter, (CardViewHolder) holder, position);
        }
    }
}
