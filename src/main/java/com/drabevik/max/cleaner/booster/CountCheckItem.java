/*
 * A header row that shows a formatted count next to a checkbox, using the same state pattern as
 * the notification rows. The item owns the checked flag and pushes it into the checkbox on each
 * bind. A user toggle writes the flag back before an optional outer listener is told. The count
 * text is rebuilt from the stored count on every bind.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class CountCheckItem extends AbstractHeaderListItem {
    private int count;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Dragging, swiping and selection are all turned off, so the only interaction on this row is
     * the checkbox.
     */
    public CountCheckItem(int count, boolean isChecked) {
        this.count = count;
        this.checked = isChecked;

        setSwipeable(false);
        setDraggable(false);
        setSelectable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m1;
    }

    @Override
    public CountCheckItemViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CountCheckItemViewHolder(inflater.inflate(getLayoutId(),
                parent, false), adapter);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Only updates the stored number. The new value appears once the adapter binds this row again.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder vh, int position, List payloads) {
        CountCheckItemViewHolder viewHolder = (CountCheckItemViewHolder) vh;
        bindItemViewHolder(adapter, viewHolder, position, payloads);
    }

    public void bindItemViewHolder(ItemAdapter2 adapter, final CountCheckItemViewHolder viewHolder, int position, List payloads) {
        // Formats the count into string resource y4 through the application context at bind time,
        // so the shown text always matches the count at the last bind.
        viewHolder.countView.setText(HSApplication.p().getString(R.string.y4, count));

        // Cleared before setChecked so that a recycled holder's previous callback does not write
        // this state into another item.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeping the state on the item lets the next bind restore it even if the holder
                // has been recycled in the meantime.
                checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Only the class is compared, so any two CountCheckItem instances are equal regardless of
        // their count or checked state.
        return true;

    }

    class CountCheckItemViewHolder extends BaseViewHolder {
        private TextView countView;
        private CheckBox checkBox;

        private CountCheckItemViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, false);

            countView = (TextView) itemView.findViewById(R.id.ame);
            checkBox = (CheckBox) itemView.findViewById(R.id.amd);
        }
    }

}
