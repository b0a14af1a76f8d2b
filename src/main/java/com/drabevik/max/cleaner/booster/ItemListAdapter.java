/*
 * A RecyclerView adapter listing ActivityHelper.CallAssistantItem rows in one of two modes. In
 * simple mode, a row tap reports the item's title, subtitle and action to the ItemClickListener.
 * Otherwise, a tap toggles the item's checked flag and its check icon in place, without notifying
 * the adapter. setItems replaces the contents. getItems returns a copied list that holds the same
 * item objects, so callers see the toggled checked flags.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter {

    public interface ItemClickListener {
        void onItemClick(String title, String description, String imagePath);
    }

    /**
     * May be null; in that case, taps in simple mode do nothing.
     */
    private ItemClickListener listener;
    /**
     * Fixed at construction; it chooses between the click-to-report and click-to-toggle behaviour.
     */
    private boolean simpleMode;

    private List<ActivityHelper.CallAssistantItem> items = new ArrayList<>();

    public ItemListAdapter(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only makes ItemViewHolder, so the cast
        // holds.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * A new list, so callers can change it without affecting the adapter. The items inside are
     * shared, not copied.
     */
    public List<ActivityHelper.CallAssistantItem> getItems() {
        return new ArrayList<>(items);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        final ActivityHelper.CallAssistantItem item = items.get(position);
        // With an empty or null title, the subtitle is moved into the title line and the subtitle
        // view is hidden.
        if (TextUtils.isEmpty(item.title)) {
            holder.titleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        if (simpleMode) {
            holder.checkView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The imagePath parameter receives item.action, the same value used below
                        // to load the thumbnail.
                        listener.onItemClick(item.title, item.subtitle, item.action);
                    }
                }
            });
        } else {
            // checked is a Boolean object, so it must be non-null here; calling equals on a null
            // value throws.
            if ( item.checked.equals(Boolean.TRUE) ) {
                holder.checkView.setImageResource(R.drawable.im);
            } else {
                holder.checkView.setImageResource(R.drawable.in);
            }
            // toggles the checked state of the item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.checked.equals(Boolean.TRUE)) {
                        item.checked = Boolean.FALSE;
                        holder.checkView.setImageResource(R.drawable.in);
                    } else {
                        item.checked = Boolean.TRUE;
                        holder.checkView.setImageResource(R.drawable.im);
                    }
                }
            });
        }

        // Loaded in both modes, with item.action as the image source.
        ActivityHelper.loadImage(holder.thumbView, item.action);
    }

    /**
     * The argument must be non-null. Only references are copied, so later changes to the caller's
     * list do not reach the adapter. Every row is then rebound.
     */
    public void setItems(List<ActivityHelper.CallAssistantItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView checkView;
        TextView titleView;
        TextView subtitleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.agu);
            subtitleView = (TextView) itemView.findViewById(R.id.b7x);
            checkView = (ImageView) itemView.findViewById(R.id.ng);
            thumbView = (ImageView) itemView.findViewById(R.id.aiy);
            // This row layout is shared with type 0 of SettingItem, which hides the same two views
            // and clears the subtitle margins in the same way.
            itemView.findViewById(R.id.b7u).setVisibility(View.GONE);
            itemView.findViewById(R.id.alq).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            subtitleView.setLayoutParams(params);
        }
    }
}
