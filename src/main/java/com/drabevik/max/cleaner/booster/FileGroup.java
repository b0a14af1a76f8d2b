/*
 * Acts as an expandable header row for a list of file rows, with a three-state checkbox that
 * reflects and drives their selection. A tap on the header checkbox selects or clears every child
 * through FileItem2.setChecked, which updates the activity's selection and calls back into
 * updateCheckState here. The adapter is then told to rebind everything, so the header and child
 * checkboxes redraw from the stored states. titleType picks the header's string resource, and the
 * title text is shown in the size view.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.RobotoMediumTextView;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class FileGroup extends BaseItem2 implements ExpandableGroup, CheckableParent {
    private List<FileItem2> children = new ArrayList<>();
    private String title;
    private int titleType;
    // 0 = unchecked, 1 = partially checked, 2 = checked
    private int checkState = 0;
    /**
     * Groups start expanded; the adapter reads this through isExpanded.
     */
    private boolean expandable = true;

    public FileGroup(int titleType, String title) {
        this.titleType = titleType;
        this.title = title;
    }

    @Override
    public List<FileItem2> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expandable;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void setExpanded(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k7;
    }

    @Override
    public FileGroupViewHolder createViewHolder(ItemAdapter2 itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new FileGroupViewHolder(inflater.inflate(getLayoutId(), parent, false), itemAdapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 itemAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(itemAdapter, (FileGroupViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 itemAdapter, final FileGroupViewHolder holder, int position, List payloads) {
        // Types 1 to 4 map to fixed string resources; any other value leaves the title view's text
        // as it was.
        switch (titleType) {
            case 1:
                holder.titleView.setText(R.string.ail);
                break;

            case 2:
                holder.titleView.setText(R.string.aik);
                break;

            case 3:
                holder.titleView.setText(R.string.aim);
                break;

            case 4:
                holder.titleView.setText(R.string.aij);
                break;

            default:
                break;
        }
        // The arrow icon follows the expanded flag, so it changes only when the row is rebound
        // after expanding or collapsing.
        holder.iconView.setImageResource(isExpanded() ? R.drawable.kg : R.drawable.kh);
        holder.sizeView.setText(title);
        holder.checkBox.setCheckedState(checkState);
        // The tag ties the recycled checkbox to the group currently bound to it, so the listener
        // acts on the right group.
        holder.checkBox.setTag(this);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox ThreeStatesCheckBox, int state) {
                ((FileGroup) ThreeStatesCheckBox.getTag()).selectAll(checkState == 0 || checkState == 1);
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    public void addChild(FileItem2 child) {
        children.add(child);
    }

    private void selectAll(boolean checked) {
        // Set up front; each child's setChecked then recomputes it through updateCheckState, and
        // that recomputation agrees with this value.
        checkState = checked ? 2 : 0;
        for (FileItem2 item : children) {
            item.setChecked(checked);
        }
    }

    public void updateCheckState() {
        int selectedCount = 0;
        for (FileItem2 child : children) {
            if (child.isChecked()) {
                selectedCount++;
            }
        }
        // The empty case is tested first, so a group with no children reads as unchecked, not
        // checked. Example: 3 children with 2 checked gives 1 (partial).
        if (selectedCount == 0) {
            checkState = 0;
        } else if (selectedCount == children.size()) {
            checkState = 2;
        } else {
            checkState = 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two groups with the same type and title remain distinct items.
        return this == obj;
    }

    class FileGroupViewHolder extends AbstractGroupViewHolder {
        RobotoMediumTextView titleView;
        AppCompatImageView iconView;
        ThreeStatesCheckBox checkBox;
        TextView sizeView;

        public FileGroupViewHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            titleView = (RobotoMediumTextView) itemView.findViewById(R.id.acl);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ack);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.acj);
            sizeView = (TextView) itemView.findViewById(R.id.acm);
        }

        @Override
        protected void expandView(int layoutPosition) {
            super.expandView(layoutPosition);
            // After the base class toggles the row, the row is rebound with a payload only if the
            // adapter now reports it expanded, which refreshes the arrow icon.
            if (adapter.isExpanded(layoutPosition)) {
                adapter.notifyItemChanged(layoutPosition, true);
            }
        }

        @Override
        protected void collapseView(int layoutPosition) {
            super.collapseView(layoutPosition);
            if (!adapter.isExpanded(layoutPosition)) {
                adapter.notifyItemChanged(layoutPosition, true);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int layoutPosition, boolean isTouching) {
            AnimationHelper.addItemAnimator(animators, itemView, this.adapter.getRecyclerView(), 0.2F);
        }
    }
}
