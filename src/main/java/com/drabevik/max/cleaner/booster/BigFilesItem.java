/*
 * Card showing the size stored under key 4 of a shared sizes array. Tapping it opens the big files
 * page and disables the item, so hasContent then reports false. When highlighted is set, binding
 * recolors text, icon and background.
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

public class BigFilesItem extends CleanerItem {

    /**
     * Kept by reference, so key 4 is read again at each bind and at each hasContent call.
     */
    private SparseArray<Long> sizes;

    public BigFilesItem(SparseArray<Long> sizes) {
        this.sizes = sizes;
    }

    /**
     * Type 2 sets this card apart from the app manager card (1) and the cache card (4).
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean hasContent() {
        // A missing key reads as 0 and hides the card; clearing enabled also hides it.
        return enabled && sizes.get(4, 0L) != 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sx;
    }

    /**
     * The holder must come from this item's createViewHolder, or the cast fails.
     */
    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindViewHolder(adapter, (BigFilesViewHolder) viewHolder, position, payloads);
    }

    /**
     * Never equal to any object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public BigFilesViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater layoutInflater, ViewGroup root) {
        // Inflated without attaching; the list attaches the view itself.
        return new BigFilesViewHolder(layoutInflater.inflate(getLayoutId(), root, false), adapter);
    }

    public void bindViewHolder(ItemAdapter2 adapter, final BigFilesViewHolder viewHolder, int position, List payloads) {
        // A missing key shows as the formatted size of 0.
        viewHolder.sizeText.setText(CleanerHelper.formatSize(sizes.get(4, 0L)));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context must be an Activity for this cast; the page opens before the
                // item is disabled.
                CleanerNavigator.openBigFiles((Activity) v.getContext());
                // After the first tap, hasContent returns false.
                BigFilesItem.this.setEnabled(false);
                AnalyticsLogger.logEvent("AdvancedCleaning_MainPage_Button_Clicked", new String[]{"func", "big_files"});
            }
        });

        // Only the highlighted case changes colors; nothing in this method sets them back.
        if (highlighted) {
            viewHolder.title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.sizeText.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.descText.setTextColor(Color.parseColor("#B3FFFFFF"));
            viewHolder.actionText.setTextColor(Color.parseColor("#f8e71c"));
            viewHolder.icon.setColorFilter(Color.parseColor("#bcebe8"));
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#10b9ae"));
        }
    }

    public class BigFilesViewHolder extends BaseViewHolder {
        public AppCompatImageView icon;
        public TextView title;
        public TextView sizeText;
        public TextView descText;
        public TextView actionText;

        /**
         * Views are looked up once here so that each bind reuses them.
         */
        BigFilesViewHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            icon = (AppCompatImageView) itemView.findViewById(R.id.acn);
            title = (TextView) itemView.findViewById(R.id.ad_);
            sizeText = (TextView) itemView.findViewById(R.id.bow);
            descText = (TextView) itemView.findViewById(R.id.boa);
            actionText = (TextView) itemView.findViewById(R.id.ac7);
        }
    }
}
