/*
 * A list row with a colored title and a checkbox that carries a NotificationInfo for callers to
 * read back. The checked field holds the box state, and each change is passed on to an optional
 * outside listener. On each bind, the title and background are rebuilt, and the old listener is
 * removed before the state is restored, as in the count row.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class NotificationToggleItem extends BaseItem2 {
    private Context context;
    private boolean checked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Read only through getNotification. Binding doesn't use it.
     */
    private NotificationInfo notification;

    public NotificationToggleItem(Context context, boolean checked, NotificationInfo info) {
        this.context = context;
        this.checked = checked;
        this.notification = info;
    }

    public NotificationInfo getNotification() {
        return notification;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, so the adapter sees any two toggle rows as the same
        // item.
        return obj == this || obj != null && getClass() == obj.getClass();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jj;
    }

    @Override
    public ToggleViewHolder createViewHolder(final ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ToggleViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onBindViewHolder(final ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (ToggleViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, ToggleViewHolder holder, final int position, List payloads) {
        ColoredTextFormatter formatter = new ColoredTextFormatter(context.getString(R.string.yl), "3");
        // The background uses the adapter's context, while the title uses the context passed to
        // the constructor.
        holder.container.setBackgroundDrawable(VectorDrawableCompat.create(adapter.getContext().getResources(), R.drawable.km, null));
        formatter.applyColors(DimensionUtils.getColor(R.color.co), DimensionUtils.getColor(R.color.kv));
        holder.titleView.setText(formatter.buildText());
        // Removing the listener first means restoring the state on a recycled holder writes into
        // no item and doesn't call the outside listener.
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
     * Stores the value only. The checkbox shows it at the next bind.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    class ToggleViewHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private TextView titleView;
        private RelativeLayout container;

        private ToggleViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
            titleView = (TextView) itemView.findViewById(R.id.a7g);
            container = (RelativeLayout) itemView.findViewById(R.id.awh);
        }
    }
}
