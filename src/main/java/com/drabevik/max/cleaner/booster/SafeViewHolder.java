/*
 * Caches the icon, badge, title and summary of a safe card, so the safe cards' bind methods can
 * fill them without repeated lookups.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SafeViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public ImageView badgeView;

    public TextView titleView;
    public TextView summaryView;

    /**
     * These four ids differ from IssueViewHolder's; a lookup yields null if its id is absent from
     * the inflated layout.
     */
    public SafeViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.ayk);
        badgeView = (ImageView) itemView.findViewById(R.id.aym);

        titleView = (TextView) itemView.findViewById(R.id.ayn);
        summaryView = (TextView) itemView.findViewById(R.id.ayl);
    }
}
