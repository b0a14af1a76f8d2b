/*
 * Looks up the clipboard card's views once per holder. The icon, badge, texts, action and more
 * button reuse IssueViewHolder's ids, and the expandable panel, its scroll view, toggle and
 * clipboard text are added.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ClipboardIssueViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public ImageView badgeView;

    public TextView titleView;
    public TextView summaryView;
    public TextView detailView;

    public TextView actionButton;

    public TextView clipboardText;

    public ScrollView expandScroll;
    public View expandToggle;

    public View moreButton;

    public View expandPanel;

    public ClipboardIssueViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.abu);
        badgeView = (ImageView) itemView.findViewById(R.id.uj);

        titleView = (TextView) itemView.findViewById(R.id.abw);
        summaryView = (TextView) itemView.findViewById(R.id.abv);
        detailView = (TextView) itemView.findViewById(R.id.abt);

        actionButton = (TextView) itemView.findViewById(R.id.ax9);

        // The panel is cast to LinearLayout but stored as View. ClipboardIssueCard casts its
        // layout params to RelativeLayout.LayoutParams, so it must be a LinearLayout inside a
        // RelativeLayout.
        expandPanel = (LinearLayout) itemView.findViewById(R.id.sb);
        expandScroll = (ScrollView) itemView.findViewById(R.id.sa);
        expandToggle = itemView.findViewById(R.id.sc);
        clipboardText = (TextView) itemView.findViewById(R.id.rt);

        moreButton = itemView.findViewById(R.id.b3i);
    }
}
