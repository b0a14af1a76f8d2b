/*
 * A row that shows a count inside a formatted string resource, next to a checkbox. The count and
 * checked state are kept in the item and copied to the view only in bind. setCount and setChecked
 * change only the fields, so the adapter has to rebind the row before the new values show.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class CountCheckItem2 extends AbstractListItem {

    /**
     * Kept only to format the title string in bind.
     */
    private Context context;

    private int count;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public CountCheckItem2(Context context, int count, boolean checked) {
        this.context = context;
        this.count = count;
        this.checked = checked;

        setDraggable(false);
        setSwipeable(false);
        setSelectable(false);
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object o) {
        // Any two CountCheckItem2 instances are equal whatever their count or checked state. An
        // item with count 3 equals one with count 5, so the adapter treats them as the same row.
        return o == this || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int getLayoutId() {
        return R.layout.jl;
    }

    @Override
    public CountViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CountViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (CountViewHolder) holder, position, payloads);
    }

    public void bind(ItemAdapter2 adapter, CountViewHolder holder, int position, List payloads) {
        // The count is the format argument of the string resource; with count 4 the string is
        // formatted with 4 in its placeholder.
        holder.title.setText(context.getString(R.string.gh, count));

        // The listener is cleared before the checkbox is restored, so applying this item's stored
        // state does not fire a callback left from an earlier bind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's field is updated before the outside listener is called, so getChecked
                // inside that callback returns the new value.
                checked = isChecked;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Changes only the field; the checkbox updates at the next bind.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    class CountViewHolder extends BaseViewHolder {

        private TextView title;
        private CheckBox checkBox;

        private CountViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, false);

            title = (TextView) itemView.findViewById(R.id.ame);
            checkBox = (CheckBox) itemView.findViewById(R.id.amd);
        }
    }
}
