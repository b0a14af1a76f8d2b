package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

/**
 * Row for one clipboard item. The selection state lives on the item itself, so it survives
 * rebinding.
 */
public class ClipboardItemCell extends BaseItem2 {
    private ClipboardItem item;
    private ClipboardManagerActivity activity;

    public ClipboardItemCell(ClipboardManagerActivity activity, ClipboardItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.f8;
    }

    class ClipboardItemViewHolder extends BaseViewHolder {
        private ViewGroup container;
        private TextView textView;
        private TextView timeView;
        private ThreeStatesCheckBox checkBox;

        private ClipboardItemViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            container = (ViewGroup) itemView.findViewById(R.id.rr);
            textView = (TextView) itemView.findViewById(R.id.rt);
            timeView = (TextView) itemView.findViewById(R.id.rq);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.rp);
        }

        @Override
        public View getLeftSwipeView() {
            return null;
        }

        @Override
        public View getRightSwipeView() {
            return null;
        }

        @Override
        public View getContentView() {
            return container;
        }
    }

    @Override
    public ClipboardItemViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent with attach=false applies its layout params and leaves
        // attaching to the RecyclerView.
        return new ClipboardItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (ClipboardItemViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final ClipboardItemViewHolder holder, int position, List payloads) {
        holder.textView.setText(item.text);
        holder.timeView.setText(ClipboardUtils.getTimeAgoText(HSApplication.p(), item.time));
        // The listener is cleared before the state is set, so a recycled holder cannot report back
        // to the previous item's listener.
        holder.checkBox.setOnCheckBoxClickListener(null);
        // state 2 is checked, 0 is unchecked
        holder.checkBox.setCheckedState(item.selected ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int state) {
                // Any state other than 2, including 1, counts as unselected.
                item.selected = state == 2;
                activity.onItemCheckedChanged();
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClipboardItemCell cell = (ClipboardItemCell) o;
        // Cells compare by item id. Items built with the no-arg constructor all have id 0 until it
        // is set.
        return item.id == cell.item.id;
    }
}
