/*
 * Acts as the header row and parent of a list of CheckableChildItem rows, and keeps a three-state
 * checkbox that sums them up. Clicking the header pushes the clicked state down to every child. A
 * child click instead calls refreshCheckState, which rebuilds checkedState from the children. Both
 * paths tell the CheckStateListener whether nothing is checked, and they call it unconditionally,
 * so it must be non-null. The checked field backs only the expansion flag, not the checkbox.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckableGroupItem extends BaseItem2 implements ExpandableGroup, CheckableParent {
    private List<CheckableChildItem> items;
    /**
     * Backs isExpanded and setExpanded; groups start expanded.
     */
    private boolean checked;
    // 2 = all children checked, 1 = some checked, 0 = none checked
    private int checkedState;
    private CheckStateListener listener;

    public CheckableGroupItem(CheckStateListener l) {
        items = new ArrayList<>();
        checkedState = 2;
        checked = true;
        setSelectable(false);
        setDraggable(false);
        listener = l;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (GroupViewHolder) holder, position, payloads);
    }

    @Override
    public GroupViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new GroupViewHolder(layoutInflater.inflate(R.layout.iz, viewGroup, false), adapter);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, GroupViewHolder holder, int position, List payloads) {
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkedState);
        // A state of 2 checks every child, and any other state unchecks them all. The listener
        // gets allUnChecked as true only when the state is 0.
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {

            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox box, int checkState) {
                CheckableGroupItem checkableGroupItem = (CheckableGroupItem) box.getTag();
                checkableGroupItem.checkedState = checkState;
                checkableGroupItem.setChildrenChecked(checkState == 2);

                listener.onCheckStateChanged(checkState == 0);
                adapter.notifyDataSetChanged();
            }
        });
        holder.divider.setVisibility(View.GONE);
    }

    /**
     * Only stores the child; linking it back through setParent is left to the caller.
     */
    public void addChild(CheckableChildItem child) {
        items.add(child);
    }

    public void setChildrenChecked(boolean checked) {
        for (CheckableChildItem item : items) {
            item.setChecked(checked);
        }
    }

    @Override
    public List<CheckableChildItem> getSubItems() {
        return items;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public boolean isExpanded() {
        return checked;
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        checked = isExpanded;
    }

    /**
     * Starts from 2, drops to 1 when any child is unchecked, and becomes 0 when none is checked.
     * For example, one checked and one unchecked child give 1, two unchecked children give 0, and
     * an empty list also gives 0.
     */
    public void refreshCheckState() {
        boolean noChecked = true;
        checkedState = 2;
        for (CheckableChildItem child : items) {
            if (child.isChecked()) {
                noChecked = false;
            } else {
                checkedState = 1;
            }
        }
        if (noChecked) {
            checkedState = 0;
        }
        listener.onCheckStateChanged(noChecked);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two CheckableGroupItem instances compare equal, not just the same object.
        return this == obj || obj instanceof CheckableGroupItem;
    }

    public class GroupViewHolder extends AbstractGroupViewHolder {
        View divider;
        TextView titleView;
        ThreeStatesCheckBox checkBox;

        public GroupViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter);
            divider = view.findViewById(R.id.a64);
            titleView = (TextView) view.findViewById(R.id.a8o);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.a8h);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean forward) {
            AnimationHelper.addItemAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

    }

    /**
     * Receives true when no child is checked, either from a header click with state 0 or from
     * refreshCheckState.
     */
    public interface CheckStateListener {
        void onCheckStateChanged(boolean allUnChecked);
    }


}
