/*
 * Lets a list item bind itself to its view holder, with optional partial-update payloads.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface ViewHolderBinder {
    void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads);
}
