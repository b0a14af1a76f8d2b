/*
 * Holds the views of one organizer settings row: an icon, a title, a summary, a checkbox used as
 * the switch and the container that takes taps. It also supplies the row layout and a way to
 * inflate it, both used by the card factory.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotificationOrganizerViewHolder extends RecyclerView.ViewHolder {
    public TextView summaryView;
    public TextView titleView;
    public CheckBox switchView;
    public ImageView icon;
    public RelativeLayout container;

    /**
     * Looks up each child once by id. The layout must contain these ids with these view classes,
     * or the casts fail.
     */
    public NotificationOrganizerViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.e5);
        this.titleView = (TextView) itemView.findViewById(R.id.fc);
        this.summaryView = (TextView) itemView.findViewById(R.id.ds);
        this.switchView = (CheckBox) itemView.findViewById(R.id.dr);
        container = (RelativeLayout) itemView.findViewById(R.id.b3k);
    }

    public static int getLayoutId() {
        return R.layout.mz;
    }

    /**
     * Inflates with a null parent, so root layout parameters from the XML are not applied until
     * the view is attached.
     */
    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
