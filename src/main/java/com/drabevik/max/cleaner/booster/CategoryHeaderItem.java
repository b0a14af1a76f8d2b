/*
 * A group header row in an expandable list. It owns a list of SettingItem children and an expanded
 * flag. Its category type string picks the title and whether the icon or the arrow is shown. Only
 * CATEGORY_DATE and CATEGORY_BLACKLIST set these, and any other type leaves the views as last
 * bound. After an expand or collapse, the holder asks the adapter for a payload rebind, so the
 * expand icon is refreshed.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoryHeaderItem extends BaseRecyclerItem implements ExpandableGroup, ItemStateListener {

    /**
     * Selects the title and views in bindItem and is also the source of hashCode, so it must not
     * be null.
     */
    private String categoryType;

    /**
     * Kept in insertion order. Since SettingItem uses identity equality, removeChild removes
     * exactly the given instance.
     */
    private List<SettingItem> children = new ArrayList<>();
    /**
     * Headers start expanded.
     */
    private boolean expanded = true;

    public CategoryHeaderItem(String categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public List<SettingItem> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks a top-level group.
        return 0;
    }

    public void removeChild(SettingItem item) {
        children.remove(item);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality combined with a hash from categoryType still fits the equals/hashCode
        // contract: two headers of the same type share a hash but are never equal.
        return this == o;
    }

    @Override
    public int hashCode() {
        return categoryType.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.in;
    }

    @Override
    public CategoryViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void addChild(SettingItem item) {
        children.add(item);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (CategoryViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, CategoryViewHolder holder, final int position, List payloads) {
        // Set before the switch, so every category type gets the expanded or collapsed drawable
        // that matches the current flag.
        holder.iconView.setImageResource( isExpanded() ? R.drawable.kg :  R.drawable.kh);
        switch (categoryType) {
            case "CATEGORY_DATE":
                holder.titleView.setText(HSApplication.p().getString(R.string.er));
                holder.iconView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                break;
            case "CATEGORY_BLACKLIST":
                holder.titleView.setText(HSApplication.p().getString(R.string.ec));
                holder.iconView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
                // consumes all touch events on this view
                holder.dividerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
        }
    }

    class CategoryViewHolder extends ExpandableViewHolder {

        View dividerView;
        AppCompatImageView iconView;
        TextView titleView;
        View arrowView;

        public CategoryViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, true);
            dividerView = itemView.findViewById(R.id.baz);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.aax);
            titleView = (TextView) itemView.findViewById(R.id.op);
            arrowView = itemView.findViewById(R.id.zc);
        }

        /**
         * The adapter is notified only if it confirms the position is now expanded. The true
         * payload makes RecyclerView rebind this row in place, which reruns bindItem and swaps the
         * icon.
         */
        @Override
        protected void expandView(int pos) {
            super.expandView(pos);
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        protected void collapseView(int pos) {
            super.collapseView(pos);
            // Mirror of expandView: notifies only if the adapter confirms the collapse.
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean expanding) {
        }
    }
}
