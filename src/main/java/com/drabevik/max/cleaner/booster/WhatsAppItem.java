/*
 * A list row for five sizes at keys 8 to 12 of a shared SparseArray. It is shown only when the row
 * is enabled, the package com.whatsapp is installed and at least one size is nonzero. Tapping it
 * opens a cleaning screen for that app, clears enabled and logs an analytics event. The adapter
 * creates the holder through createViewHolder and binds it through bindViewHolder, which forwards
 * to bindItem. bindItem fills the sizes and installs the click handler, and applies the alternate
 * color set when highlighted.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class WhatsAppItem extends CleanerItem {

    /**
     * Sizes keyed by category code, held by reference so each call reads current values.
     */
    private SparseArray<Long> sizeMap;

    public WhatsAppItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    @Override
    public int getType() {
        // Type code 5, distinct from the other shown cleaner rows.
        return 5;
    }

    @Override
    public boolean hasContent() {
        // The package lookup runs before enabled is checked, so every call queries the package
        // manager, even for a disabled row.
        boolean whatsAppInstalled = isWhatsAppInstalled();
        // Example: enabled and installed, with keys 8 to 12 holding 0, 0, 4096, 0 and 0, gives
        // true. If the package is not installed, the result is false whatever the sizes.
        return enabled && whatsAppInstalled && (sizeMap.get(8, 0L) != 0
                || sizeMap.get(9, 0L) != 0
                || sizeMap.get(10, 0L) != 0
                || sizeMap.get(11, 0L) != 0
                || sizeMap.get(12, 0L) != 0);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when no package by that name is installed,
     * and that maps to false. GET_META_DATA asks for the manifest meta-data as well, though the
     * result is only checked against null.
     */
    private boolean isWhatsAppInstalled() {
        try {
            ApplicationInfo ai = HSApplication.p().getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            return ai != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, itself included, so no item ever compares equal.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.t3;
    }

    /**
     * messagesText, imagesText, videosText, audioText and documentsText receive the sizes from
     * keys 8 to 12 in that order. text1 to text5, icon1 to icon5, icon, titleText and subtitleText
     * are only recolored.
     */
    public class WhatsAppHolder extends BaseViewHolder {

        public TextView titleText;
        public AppCompatImageView icon;
        public TextView subtitleText;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public TextView messagesText;
        public TextView imagesText;
        public TextView videosText;
        public TextView audioText;
        public TextView documentsText;
        public AppCompatImageView icon1;
        public AppCompatImageView icon2;
        public AppCompatImageView icon3;
        public AppCompatImageView icon4;
        public AppCompatImageView icon5;

        WhatsAppHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            titleText = (TextView) itemView.findViewById(R.id.ad_);
            icon = (AppCompatImageView) itemView.findViewById(R.id.acn);
            subtitleText = (TextView) itemView.findViewById(R.id.ac7);
            text1 = (TextView) itemView.findViewById(R.id.boh);
            text2 = (TextView) itemView.findViewById(R.id.bp0);
            text3 = (TextView) itemView.findViewById(R.id.bp3);
            text4 = (TextView) itemView.findViewById(R.id.bo0);
            text5 = (TextView) itemView.findViewById(R.id.bob);
            messagesText = (TextView) itemView.findViewById(R.id.boj);
            imagesText = (TextView) itemView.findViewById(R.id.bp2);
            videosText = (TextView) itemView.findViewById(R.id.bp5);
            audioText = (TextView) itemView.findViewById(R.id.bo2);
            documentsText = (TextView) itemView.findViewById(R.id.bod);
            icon1 = (AppCompatImageView) itemView.findViewById(R.id.boi);
            icon2 = (AppCompatImageView) itemView.findViewById(R.id.bp1);
            icon3 = (AppCompatImageView) itemView.findViewById(R.id.bp4);
            icon4 = (AppCompatImageView) itemView.findViewById(R.id.bo1);
            icon5 = (AppCompatImageView) itemView.findViewById(R.id.boc);
        }
    }

    @Override
    public WhatsAppHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new WhatsAppHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (WhatsAppHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final WhatsAppHolder holder, int pos, List payloads) {
        // Each size is written only when nonzero; a zero leaves that view's text as it already
        // was.
        if (sizeMap.get(8, 0L) != 0) {
            holder.messagesText.setText(CleanerHelper.formatSize(sizeMap.get(8, 0L)));
        }
        if (sizeMap.get(9, 0L) != 0) {
            holder.imagesText.setText(CleanerHelper.formatSize(sizeMap.get(9, 0L)));
        }
        if (sizeMap.get(10, 0L) != 0) {
            holder.videosText.setText(CleanerHelper.formatSize(sizeMap.get(10, 0L)));
        }
        if (sizeMap.get(11, 0L) != 0) {
            holder.audioText.setText(CleanerHelper.formatSize(sizeMap.get(11, 0L)));
        }
        if (sizeMap.get(12, 0L) != 0) {
            holder.documentsText.setText(CleanerHelper.formatSize(sizeMap.get(12, 0L)));
        }
        // A new listener is installed on every bind, replacing any listener on a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openWhatsAppClean((Activity) v.getContext());
                // Clearing enabled makes hasContent return false from then on.
                setEnabled(false);
                // Same event name as the other rows; the func value identifies this one.
                Analytics.logEvent("AdvancedCleaning_MainPage_Button_Clicked", new String[]{"func", "clean_whatsapp"});
            }
        });

        // Colors are only applied, never reset, so a bind that is not highlighted leaves whatever
        // colors the views already have.
        if (highlighted) {
            holder.titleText.setTextColor(Color.parseColor("#ffffff"));
            holder.messagesText.setTextColor(Color.parseColor("#ffffff"));
            holder.imagesText.setTextColor(Color.parseColor("#ffffff"));
            holder.videosText.setTextColor(Color.parseColor("#ffffff"));
            holder.audioText.setTextColor(Color.parseColor("#ffffff"));
            holder.documentsText.setTextColor(Color.parseColor("#ffffff"));
            holder.text1.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text2.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text3.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text4.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text5.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.icon1.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon2.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon3.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon4.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon5.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon.setColorFilter(Color.parseColor("#bcebe8"));
            // subtitleText takes the accent color that DownloadsItem gives to actionText and
            // DuplicatePhotosItem gives to countText.
            holder.subtitleText.setTextColor(Color.parseColor("#f8e71c"));
            holder.itemView.setBackgroundColor(Color.parseColor("#10b9ae"));
        }
    }
}
