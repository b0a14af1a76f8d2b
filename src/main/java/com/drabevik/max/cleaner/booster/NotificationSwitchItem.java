/*
 * A RecyclerView row with a title and a checkbox whose state lives in the item rather than in the
 * view. createViewHolder inflates the row into a SwitchViewHolder, which looks up its three views
 * once. Each bind restores the checkbox from the item's checked flag. It then installs a listener
 * that writes user changes back into that flag before forwarding them to the listener given to
 * setOnCheckedChangeListener.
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

public class NotificationSwitchItem extends BaseItem2 {

    private Context context;
    private boolean checked;
    private NotificationInfo notification;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public NotificationSwitchItem(Context context, boolean checked, NotificationInfo notification) {
        this.context = context;
        this.checked = checked;
        this.notification = notification;
    }

    public NotificationInfo getNotification() {
        return notification;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances of exactly this class compare equal, whatever their checked state or
        // notification.
        return o == this || !(o == null || getClass() != o.getClass());

    }

    @Override
    public int getLayoutId() {
        return R.layout.jz;
    }

    @Override
    public SwitchViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SwitchViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * The callback function when the checkbox was checked
     *
     * @param listener called after the checked state changes
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindViewHolder(adapter, (SwitchViewHolder) viewHolder, position, payloads);
    }

    /**
     * The title text, its colors and the background are rebuilt on every bind from resources, not
     * from the stored notification.
     */
    public void bindViewHolder(ItemAdapter2 itemAdapter, SwitchViewHolder holder, int i, List list) {
        TextStyleBuilder builder = new TextStyleBuilder(context.getString(R.string.yl), "1");
        holder.container.setBackgroundDrawable(VectorDrawableCompat.create(itemAdapter.getRecyclerView().getResources(), R.drawable.mv, null));
        builder.applyColors(DimensionUtils.getColor(R.color.co), DimensionUtils.getColor(R.color.kv));
        holder.titleView.setText(builder.buildText());
        // The old listener is removed before setChecked so that restoring the state on a recycled
        // holder doesn't fire a listener left over from an earlier bind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the user's choice in the item so the next bind of this row shows it.
                checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Changes only the flag; the checkbox reflects it at the next bind.
     */
    public void setChecked(boolean b) {
        this.checked = b;
    }

    /**
     * Looks up the checkbox, title and container once per holder, so binds reuse the same view
     * references.
     */
    class SwitchViewHolder extends BaseViewHolder {

        private TextView titleView;
        private CheckBox checkBox;
        private RelativeLayout container;

        private SwitchViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
            titleView = (TextView) itemView.findViewById(R.id.a7g);
            container = (RelativeLayout) itemView.findViewById(R.id.awh);
        }
    }
}
