/*
 * A list row that shows device storage usage both as text and as a four-slice pie chart. It
 * combines total and free space from StorageInfo with the values at keys 5, 4 and 7 of a shared
 * SparseArray. It extends BaseRecyclerItem rather than CleanerItem, so it has no enabled flag,
 * highlight or click handling. Binding only fills in text and the chart angles.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.advancedcleaning.view.StoragePieChart;

import java.util.List;

public class StoragePieItem extends BaseRecyclerItem {

    private SparseArray<Long> sizeMap;

    public StoragePieItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, itself included, so any equality check treats this
        // item as different.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sz;
    }

    public class StoragePieHolder extends BaseViewHolder {

        private TextView usedText;
        private TextView photoText;
        private TextView appText;
        private TextView downloadText;
        private TextView freeText;
        private StoragePieChart pieChart;

        StoragePieHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            usedText = (TextView) itemView.findViewById(R.id.bmz);
            photoText = (TextView) itemView.findViewById(R.id.bmq);
            appText = (TextView) itemView.findViewById(R.id.bmu);
            downloadText = (TextView) itemView.findViewById(R.id.bmm);
            freeText = (TextView) itemView.findViewById(R.id.bmx);
            pieChart = (StoragePieChart) itemView.findViewById(R.id.bvl);
        }
    }

    @Override
    public StoragePieHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new StoragePieHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (StoragePieHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final StoragePieHolder holder, int pos, List payloads) {
        // Total and free space are read fresh from StorageInfo on every bind; only the category
        // values come from the map.
        long systemTotalSize = StorageInfo.getTotalSpace();
        SizeFormatter systemUsedSizeFormatter = new SizeFormatter(systemTotalSize - StorageInfo.getFreeSpace());
        // Used space minus the three category values, so despite its name it is the used space
        // those keys do not cover. With total 64 GB, free 24 GB and keys 5, 4 and 7 at 10, 8 and 2
        // GB, it comes to 20 GB.
        long freeSize = systemTotalSize - StorageInfo.getFreeSpace() - sizeMap.get(5, 0L) - sizeMap.get(4, 0L) - sizeMap.get(7, 0L);

        // Shows used space and total, joined by " / ".
        holder.usedText.setText(systemUsedSizeFormatter.text + " / " + CleanerHelper.formatSize(systemTotalSize));
        holder.photoText.setText(CleanerHelper.formatSize(sizeMap.get(5, 0L)));
        holder.appText.setText(CleanerHelper.formatSize(sizeMap.get(4, 0L)));
        holder.downloadText.setText(CleanerHelper.formatSize(sizeMap.get(7, 0L)));
        holder.freeText.setText(CleanerHelper.formatSize(freeSize));
        // Each slice is its value's share of the total times 360 degrees. The example above gives
        // 56.25, 45, 11.25 and 112.5, which add up to 225, the used share of 40 out of 64 GB; that
        // leaves 135 degrees unassigned.
        holder.pieChart.setSweepAngles(new float[]{sizeMap.get(5, 0L) * 360f / systemTotalSize,
                sizeMap.get(4, 0L) * 360f / systemTotalSize,
                sizeMap.get(7, 0L) * 360f / systemTotalSize,
                (freeSize) * 360f / systemTotalSize});
    }
}
