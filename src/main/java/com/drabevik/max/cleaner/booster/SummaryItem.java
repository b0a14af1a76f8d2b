/*
 * A single text row stating how many cleanup categories have a nonzero size in a shared
 * SparseArray, formatted into a string resource. countCategories does the counting on each bind,
 * so the text follows whatever values the map holds at that moment.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class SummaryItem extends BaseRecyclerItem {

    private static final String TAG = SummaryItem.class.getSimpleName();

    /**
     * Sizes keyed by category code, held by reference rather than copied.
     */
    private SparseArray<Long> sizeMap;

    public SummaryItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    /**
     * Counts seven groups and logs each one found: keys 0 to 2 together, keys 4, 5, 6 and 7 each
     * alone, keys 8 to 12 together and keys 13 to 16 together. Key 3 is never read. For example,
     * nonzero values at keys 1, 2, 6 and 14 give 3, since keys 1 and 2 share one group.
     */
    private int countCategories() {
        int result = 0;
        if (sizeMap.get(0, 0L) != 0 || sizeMap.get(1, 0L) != 0 || sizeMap.get(2, 0L) != 0) {
            Logger.log(TAG, "junk");
            ++result;
        }

        if (sizeMap.get(4, 0L) != 0) {
            Logger.log(TAG, "big file");
            ++result;
        }
        if (sizeMap.get(5, 0L) != 0) {
            Logger.log(TAG, "app file");
            ++result;
        }
        if (sizeMap.get(6, 0L) != 0) {
            Logger.log(TAG, "download");
            ++result;
        }
        if (sizeMap.get(7, 0L) != 0) {
            Logger.log(TAG, "app cache");
            ++result;
        }
        if (sizeMap.get(8, 0L) != 0
                || sizeMap.get(9, 0L) != 0
                || sizeMap.get(10, 0L) != 0
                || sizeMap.get(11, 0L) != 0
                || sizeMap.get(12, 0L) != 0) {
            Logger.log(TAG, "whatsapp");
            ++result;
        }
        if (sizeMap.get(13, 0L) != 0 || sizeMap.get(14, 0L) != 0
                || sizeMap.get(15, 0L) != 0 || sizeMap.get(16, 0L) != 0) {
            Logger.log(TAG, "photo");
            ++result;
        }

        return result;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, including this item, so equality comparisons always
        // report a difference.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.t2;
    }

    public class SummaryHolder extends BaseViewHolder {

        private TextView summaryText;

        SummaryHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            summaryText = (TextView) itemView.findViewById(R.id.t8);
        }
    }

    @Override
    public SummaryHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SummaryHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (SummaryHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final SummaryHolder holder, int pos, List payloads) {
        // The count, from 0 to 7, is passed as the format argument of string ak1, resolved through
        // the object returned by HSApplication.p().
        holder.summaryText.setText(HSApplication.p().getString(R.string.ak1, countCategories()));
    }
}
