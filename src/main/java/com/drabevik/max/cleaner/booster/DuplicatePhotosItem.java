/*
 * A list row that summarises four sizes stored at keys 13 to 16 of a shared SparseArray, each
 * shown in its own text view; tapping it opens a photo manager screen. hasContent lets the adapter
 * drop the row when the row is disabled or all four values are zero. createViewHolder inflates the
 * layout and looks up fifteen views. bindViewHolder casts the holder and passes it to bindItem,
 * which fills the sizes and installs the click handler; when highlighted, it also recolors text,
 * icons and background.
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

public class DuplicatePhotosItem extends CleanerItem {

    /**
     * Sizes keyed by category code, held by reference, so each bind sees the map's current values.
     */
    private SparseArray<Long> sizeMap;

    public DuplicatePhotosItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    @Override
    public int getType() {
        // Type code 6, distinct from the other shown cleaner rows.
        return 6;
    }

    @Override
    public boolean hasContent() {
        // True when enabled and at least one of keys 13, 14, 15 or 16 is nonzero. For example,
        // values 0, 0, 2048 and 0 give true; four zeros, or a missing key read as 0, give false.
        return enabled && (sizeMap.get(13, 0L) != 0
                || sizeMap.get(14, 0L) != 0
                || sizeMap.get(15, 0L) != 0
                || sizeMap.get(16, 0L) != 0);
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, including this item itself, so equality-based
        // comparisons always report a difference.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.t1;
    }

    /**
     * Only text5 to text8 receive sizes. text1 to text4, icon1 to icon4, icon, titleText and
     * countText are only recolored by bindItem.
     */
    public class DuplicatePhotosHolder extends BaseViewHolder {

        public TextView titleText;
        public AppCompatImageView icon;
        public TextView countText;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public TextView text6;
        public TextView text7;
        public TextView text8;
        public AppCompatImageView icon1;
        public AppCompatImageView icon2;
        public AppCompatImageView icon3;
        public AppCompatImageView icon4;

        DuplicatePhotosHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            titleText = (TextView) itemView.findViewById(R.id.ad_);
            icon = (AppCompatImageView) itemView.findViewById(R.id.acn);
            countText = (TextView) itemView.findViewById(R.id.ac7);
            text1 = (TextView) itemView.findViewById(R.id.boe);
            text2 = (TextView) itemView.findViewById(R.id.bo6);
            text3 = (TextView) itemView.findViewById(R.id.bo3);
            text4 = (TextView) itemView.findViewById(R.id.bot);
            text5 = (TextView) itemView.findViewById(R.id.bog);
            text6 = (TextView) itemView.findViewById(R.id.bo8);
            text7 = (TextView) itemView.findViewById(R.id.bo5);
            text8 = (TextView) itemView.findViewById(R.id.bov);
            icon1 = (AppCompatImageView) itemView.findViewById(R.id.bof);
            icon2 = (AppCompatImageView) itemView.findViewById(R.id.bo7);
            icon3 = (AppCompatImageView) itemView.findViewById(R.id.bo4);
            icon4 = (AppCompatImageView) itemView.findViewById(R.id.bou);
        }
    }

    @Override
    public DuplicatePhotosHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DuplicatePhotosHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (DuplicatePhotosHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final DuplicatePhotosHolder holder, int pos, List payloads) {
        // Keys 13, 14, 15 and 16 go to text5, text6, text7 and text8 in that order. Each one is
        // written only when nonzero, so a zero leaves that view's existing text in place.
        if (sizeMap.get(13, 0L) != 0) {
            holder.text5.setText(CleanerHelper.formatSize(sizeMap.get(13, 0L)));
        }

        if (sizeMap.get(14, 0L) != 0) {
            holder.text6.setText(CleanerHelper.formatSize(sizeMap.get(14, 0L)));
        }

        if (sizeMap.get(15, 0L) != 0) {
            holder.text7.setText(CleanerHelper.formatSize(sizeMap.get(15, 0L)));
        }

        if (sizeMap.get(16, 0L) != 0) {
            holder.text8.setText(CleanerHelper.formatSize(sizeMap.get(16, 0L)));
        }

        // The handler is installed on every bind and replaces any listener left on the recycled
        // view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openPhotoManager((Activity) v.getContext());
                // This handler calls setHighlighted(false) and does not call setEnabled(false),
                // unlike the other shown cleaner rows.
                setHighlighted(false);
                // Uses the same event name as the sibling rows; the func parameter value tells the
                // rows apart.
                Analytics.logEvent("AdvancedCleaning_MainPage_Button_Clicked", new String[]{"func", "duplicate_photos"});
            }
        });

        // Colors are only set, never reset, so a bind that is not highlighted keeps whatever
        // colors the views currently have.
        if (highlighted) {
            holder.titleText.setTextColor(Color.parseColor("#ffffff"));
            holder.text5.setTextColor(Color.parseColor("#ffffff"));
            holder.text6.setTextColor(Color.parseColor("#ffffff"));
            holder.text7.setTextColor(Color.parseColor("#ffffff"));
            holder.text8.setTextColor(Color.parseColor("#ffffff"));
            holder.text1.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text2.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text3.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.text4.setTextColor(Color.parseColor("#B3FFFFFF"));
            holder.icon1.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon2.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon3.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon4.setColorFilter(Color.parseColor("#bcebe8"));
            holder.icon.setColorFilter(Color.parseColor("#bcebe8"));
            // countText takes the accent color that the sibling rows give to their action or
            // subtitle text.
            holder.countText.setTextColor(Color.parseColor("#f8e71c"));
            holder.itemView.setBackgroundColor(Color.parseColor("#10b9ae"));
        }
    }
}
