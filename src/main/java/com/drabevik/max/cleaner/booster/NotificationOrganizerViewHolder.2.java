package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Same ids as SettingViewHolder plus a switch, R.id.b3m. R.layout.mz is a separate layout id, so
 * these holders get their own view type.
 */
public class NotificationOrganizerViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView summaryView;
    public RelativeLayout container;
    public SwitchCompat switchView;

    public NotificationOrganizerViewHolder(View itemView) {
        super(itemView);
        container = (RelativeLayout) itemView.findViewById(R.id.b3k);
        titleView = (TextView) itemView.findViewById(R.id.b3n);
        summaryView = (TextView) itemView.findViewById(R.id.b3l);
        switchView = (SwitchCompat) itemView.findViewById(R.id.b3m);
    }

    public static int getLayoutId() {
        return R.layout.mz;
    }

    public static View inflate(Context context) {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
