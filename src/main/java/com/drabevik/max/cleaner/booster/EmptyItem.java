/*
 * A blank list row 72 dp tall that leaves space below the last real row.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A blank footer row that keeps space below the last list row.
 */
public class EmptyItem extends BaseItem2<RecyclerView.ViewHolder> {

    @Override
    public int getViewType() {
        // All EmptyItem rows share one view type, so the adapter recycles their holders among each
        // other.
        return EmptyItem.class.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = new View(parent.getContext());
        // Converts 72 dp to pixels for this screen; at density 2.0 this gives 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, parent.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
