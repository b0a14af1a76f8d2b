/*
 * Models one checkable row under a CheckableGroupItem in a RecyclerView list. Each row loads its
 * icon from imageUrl, shows its title and a three-state checkbox that this row only ever sets to 2
 * (checked) or 0 (unchecked). A click updates the row's flag, asks the parent group to recompute
 * its aggregate state through notifyGroup, and redraws the whole adapter. The parent link comes
 * from setParent, which accepts only a CheckableGroupItem.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class CheckableChildItem extends BaseItem2 implements ExpandableChild, ChildItem {

    public String imageUrl;
    public String title;
    private boolean checked;
    private CheckableGroupItem group;

    public CheckableChildItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
        // New rows start checked, which matches the group's initial all-checked state of 2.
        checked = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.j0;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ChildViewHolder) holder, position, payloads);
    }

    @Override
    public ChildViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ChildViewHolder(layoutInflater.inflate(getLayoutId(), viewGroup, false), adapter);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, ChildViewHolder holder, int position, List payloads) {
        ImageRequestFactory.createImageRequest(HSApplication.getContext()).load(imageUrl).dontAnimate().into(holder.icon);
        holder.titleView.setText(title);
        // The item is stored as the checkbox tag, and the listener reads it back from the tag
        // instead of capturing it.
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checked ? 2 : 0);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox box, int checkState) {
                CheckableChildItem child = (CheckableChildItem) box.getTag();
                child.checked = checkState == 2;
                // The group must be set through setParent before a click, or notifyGroup fails on
                // a null group.
                child.notifyGroup();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public CheckableParent getParent() {
        return group;
    }

    @Override
    public void setParent(CheckableParent parent) {
        // Any parent that is not a CheckableGroupItem throws ClassCastException here.
        group = (CheckableGroupItem) parent;
    }

    @Override
    public boolean equals(Object obj) {
        // Each child is equal only to itself.
        return this == obj;
    }

    @Override
    public boolean filter(String title) {
        return false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Recomputes the parent's checkbox state, which also calls the group's CheckStateListener.
     */
    public void notifyGroup() {
        group.refreshCheckState();
    }

    /**
     * Looks up the icon, title and checkbox views from the row layout and adds the shared item
     * scroll animator used by the other rows.
     */
    public class ChildViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView titleView;
        ThreeStatesCheckBox checkBox;

        public ChildViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter);
            icon = (ImageView) view.findViewById(R.id.e1);
            titleView = (TextView) view.findViewById(R.id.fb);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.b7v);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean forward) {
            AnimationHelper.addItemAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

    }


}
