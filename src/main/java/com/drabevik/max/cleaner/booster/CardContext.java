package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

/**
 * What a feature card may ask of the list showing it (the done page's DonePageListAdapter).
 */
public interface CardContext {

    void refreshCard(DoneCard<? extends RecyclerView.ViewHolder> card);

    void removeCard(DoneCard<? extends RecyclerView.ViewHolder> card);
}
