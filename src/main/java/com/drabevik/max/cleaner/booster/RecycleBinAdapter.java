/*
 * Shows recycle bin photos as centre-cropped cells and keeps the user's selection in a set of item
 * objects. A tap toggles one cell and rebinds it, selectAll fills the set, and restoreSelected or
 * deleteSelectedPermanently hand each selected item to RecycleBinManager, drop handled items from
 * the list and clear the selection. The list is a private copy, so these changes leave the
 * caller's list alone.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of the recycle bin photos. A tap selects or unselects a photo; the selection can be
 * restored or deleted for good.
 */
public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.ViewHolder> {
    private final Activity activity;
    private final List<RecycleBinItem> items;
    /**
     * RecycleBinItem does not override equals, so membership is by object identity and selected
     * items must be the same instances as those in the list.
     */
    private final Set<RecycleBinItem> selectedItems = new HashSet<>();

    public RecycleBinAdapter(Activity activity, List<RecycleBinItem> items) {
        this.activity = activity;
        this.items = new ArrayList<>(items);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // Cell height is a third of the parent width, e.g. 1080 px gives 360 px; before layout the
        // width is 0 and the cell wraps its content instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RecycleBinItem item = items.get(position);
        Glide.with(activity).load(item.file).into(holder.imageView);
        // Selected cells get a translucent black filter (alpha 96 of 255) so they look darkened.
        holder.imageView.setColorFilter(selectedItems.contains(item) ? Color.argb(96, 0, 0, 0) : Color.TRANSPARENT);
        holder.imageView.setSelected(selectedItems.contains(item));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the item was not selected, so this pair of calls
                // toggles the state.
                if (!selectedItems.remove(item)) {
                    selectedItems.add(item);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void selectAll() {
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void restoreSelected() {
        // Iterates a copy of the selection; an item whose restore fails stays in the grid, and the
        // selection is cleared either way.
        for (RecycleBinItem item : new ArrayList<>(selectedItems)) {
            if (RecycleBinManager.restore(item)) {
                items.remove(item);
            }
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void deleteSelectedPermanently() {
        for (RecycleBinItem item : selectedItems) {
            RecycleBinManager.deletePermanently(item);
            items.remove(item);
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
