/*
 * A group row in ItemAdapter2's expandable list whose whole state comes from its FileItem
 * children. The checked state, the three-state check, the count and the size are recomputed from
 * the children on every call, and nothing is cached. Binding shows the child count and the
 * formatted total. The row's check box writes through to every child and then refreshes the whole
 * adapter so the child rows redraw.
 */
package com.drabevik.max.cleaner.booster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

/**
 * A group row of the downloads clean list: the files of one age (0 older than a week, 1 within
 * the past week, 2 today), with their count, total size and a check box for all of them.
 */
public class CategoryItem extends AbstractGroupItem<CategoryItem.CategoryViewHolder, FileItem> implements CheckableParent {
    private final int category;

    public CategoryItem(int category, boolean expanded) {
        this.category = category;
        setExpanded(expanded);
    }

    public int getCategory() {
        return category;
    }

    public boolean isChecked() {
        for (FileItem item : getSubItems()) {
            if (!item.isChecked()) {
                return false;
            }
        }
        // True only when there is at least one child and every child is checked; an empty group
        // reads as unchecked.
        return !getSubItems().isEmpty();
    }

    public void setChecked(boolean checked) {
        for (FileItem item : getSubItems()) {
            item.setChecked(checked);
        }
    }

    /** 2 = all checked, 1 = some, 0 = none. */
    public int getCheckState() {
        int checked = 0;
        for (FileItem item : getSubItems()) {
            if (item.isChecked()) {
                checked++;
            }
        }
        // Example: with 3 children of which 2 are checked the result is 1; 3 of 3 gives 2; an
        // empty group gives 0.
        return checked == 0 ? 0 : checked == getSubItemCount() ? 2 : 1;
    }

    public long getSize() {
        long size = 0;
        for (FileItem item : getSubItems()) {
            // Sums the d() value of each child's file, in a long, on every call.
            size += item.getFile().d();
        }
        return size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.k7;
    }

    @Override
    public CategoryViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter2 adapter, CategoryViewHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(String.valueOf(getSubItemCount()));
        holder.sizeView.setText(new FileSizeFormatter(getSize()).sizeText);
        holder.checkBox.setCheckedState(getCheckState());
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int state) {
                // Only the full state 2 checks the children; a click that lands on any other state
                // unchecks every child.
                setChecked(state == 2);
                // Refreshes the whole list, because every child row's check and this row's counts
                // can change.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static class CategoryViewHolder extends AbstractGroupViewHolder {
        TextView titleView;
        TextView sizeView;
        ThreeStatesCheckBox checkBox;

        public CategoryViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.acl);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.acj);
            sizeView = (TextView) itemView.findViewById(R.id.acm);
        }
    }
}
