package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The one row of the MAX boost list: the running apps (BoostAppItem rows) one under another.
 */
public class BoostGroupItem extends BaseItem2<BoostGroupItem.GroupViewHolder> implements ItemStateListener {

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;

        GroupViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }

    private final PowerBoostDetailsActivity activity;
    private final List<BoostAppItem> items = new ArrayList<>();

    public BoostGroupItem(PowerBoostDetailsActivity activity) {
        this.activity = activity;
    }

    public void addItem(BoostAppItem item) {
        items.add(item);
    }

    public List<BoostAppItem> getItems() {
        return items;
    }

    @Override
    public GroupViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new GroupViewHolder(container);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, GroupViewHolder holder, int position, List<Object> payloads) {
        holder.container.removeAllViews();
        for (BoostAppItem item : items) {
            holder.container.addView(item.createView(activity));
        }
    }
}
