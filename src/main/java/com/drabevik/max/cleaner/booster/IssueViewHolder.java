/*
 * Caches the issue card views once, so bind methods can set icon, badge, title, summary, detail,
 * action label and more-button listener without repeated lookups.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IssueViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public ImageView badgeView;

    public TextView titleView;
    public TextView summaryView;
    public TextView detailView;

    public TextView actionButton;

    public View moreButton;

    /**
     * findViewById returns null for an id absent from the inflated layout, so the layout must
     * contain all seven ids looked up here.
     */
    public IssueViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.abu);
        badgeView = (ImageView) itemView.findViewById(R.id.uj);

        titleView = (TextView) itemView.findViewById(R.id.abw);
        summaryView = (TextView) itemView.findViewById(R.id.abv);
        detailView = (TextView) itemView.findViewById(R.id.abt);

        actionButton = (TextView) itemView.findViewById(R.id.ax9);

        moreButton = itemView.findViewById(R.id.b3i);
    }
}
