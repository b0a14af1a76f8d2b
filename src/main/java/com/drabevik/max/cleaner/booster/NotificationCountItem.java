/*
 * A list row that shows a formatted count and a checkbox that can't be dragged, swiped or
 * selected. The checkbox state is kept in the checked field, and each change is passed on to an
 * optional outside listener. On each bind the old checkbox listener is removed before the saved
 * state is restored, so restoring it on a recycled holder fires no callback.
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

public class NotificationCountItem extends AbstractListItem {
    private Context context;
    private int count;
    /**
     * Holds the checkbox state. A tap updates it through the bound listener, and setChecked
     * updates it directly.
     */
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public NotificationCountItem(Context context, int count, boolean checked) {
        this.context = context;
        this.count = count;
        this.checked = checked;
        setDraggable(false);

        setSwipeable(false);
        setSelectable(false);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, whatever its count or checked state, so the adapter
        // sees any two count rows as the same item.
        return obj == this || obj != null && getClass() == obj.getClass();
    }


    @Override
    public int getLayoutId() {
        return R.layout.jl;
    }

    @Override
    public CountViewHolder createViewHolder(final ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CountViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onBindViewHolder(final ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (CountViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, CountViewHolder holder, final int position, List payloads) {
        holder.countView.setText(context.getString(R.string.gh, count));
        // Without this, setChecked on a recycled holder would fire the listener from an earlier
        // bind. That would write the restored value into the wrong item and call the outside
        // listener for a change the user never made.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Stores the value only. The visible checkbox changes at the next bind.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    class CountViewHolder extends BaseViewHolder {
        private TextView countView;
        private CheckBox checkBox;

        private CountViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, false);
            countView = (TextView) itemView.findViewById(R.id.ame);
            checkBox = (CheckBox) itemView.findViewById(R.id.amd);
        }
    }
}
