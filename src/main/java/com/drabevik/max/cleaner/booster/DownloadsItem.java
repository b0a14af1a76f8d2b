/*
 * A list row that shows one byte total read from a shared SparseArray at key 6; tapping it opens a
 * downloads cleaning screen, turns the row off and logs an analytics event. The adapter asks
 * hasContent whether the row applies. It calls createViewHolder to inflate the layout and look up
 * its views, then bindViewHolder, which casts the holder and hands it to bindItem. The highlighted
 * flag inherited from CleanerItem switches the row to an alternate color set during binding.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DownloadsItem extends CleanerItem {

    /**
     * Sizes keyed by category code. The constructor stores the reference, not a copy, so each bind
     * reads whatever values the map holds at that moment.
     */
    private SparseArray<Long> sizeMap;

    public DownloadsItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    @Override
    public int getType() {
        // Type code 3; the CleanerItem subclasses shown here each return a different value (0, 3,
        // 5 and 6).
        return 3;
    }

    @Override
    public boolean hasContent() {
        // True only while enabled, while the value at key 6 is nonzero (a missing key reads as 0),
        // and while FeatureFlags allows it. After a tap clears enabled, this returns false.
        return enabled && sizeMap.get(6, 0L) != 0 && FeatureFlags.isDownloadIfOpen();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, this item included, so any equality check treats the
        // item as different.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sy;
    }

    /**
     * Looks up the view references once per inflation so that binding does not search the tree
     * again.
     */
    public class DownloadsHolder extends BaseViewHolder {

        public AppCompatImageView icon;
        public TextView titleText;
        public TextView sizeText;
        public TextView subtitleText;
        public TextView actionText;

        DownloadsHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            icon = (AppCompatImageView) itemView.findViewById(R.id.acn);
            titleText = (TextView) itemView.findViewById(R.id.ad_);
            sizeText = (TextView) itemView.findViewById(R.id.bow);
            subtitleText = (TextView) itemView.findViewById(R.id.boa);
            actionText = (TextView) itemView.findViewById(R.id.ac7);
        }
    }

    @Override
    public DownloadsHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DownloadsHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (DownloadsHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final DownloadsHolder holder, int pos, List payloads) {
        // Key 6 is formatted even when it is 0, unlike the sibling rows, which skip zero values.
        holder.sizeText.setText(CleanerHelper.formatSize(sizeMap.get(6, 0L)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openDownloadsClean((Activity) v.getContext());
                // Clearing enabled makes hasContent return false from then on.
                setEnabled(false);
                Analytics.logEvent("AdvancedCleaning_MainPage_Button_Clicked", new String[]{"func", "downloads"});
            }
        });

        // Colors are only applied here, never reset, so a bind that is not highlighted leaves the
        // views with the colors they already have.
        if (highlighted) {
            holder.titleText.setTextColor(Color.parseColor("#ffffff"));
            holder.sizeText.setTextColor(Color.parseColor("#ffffff"));
            holder.subtitleText.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.actionText.setTextColor(Color.parseColor("#f8e71c"));
            holder.icon.setColorFilter(Color.parseColor("#bcebe8"));
            holder.itemView.setBackgroundColor(Color.parseColor("#10b9ae"));
        }
    }
}
