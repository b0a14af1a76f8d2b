/*
 * Places a native ad as one row in an ItemAdapter2 list. The row layout supplies an empty
 * container, and each bind passes the stored NativeAd2, that container and the event callback to
 * AdHelper.showNativeAd.
 */
package com.drabevik.max.cleaner.booster;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MaxBrowsingCardItem extends BaseItem2<MaxBrowsingCardItem.ContainerViewHolder> {
    private NativeAd2 item;
    private AdHelper.AdEventListener callback;

    public MaxBrowsingCardItem(NativeAd2 item, AdHelper.AdEventListener callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public ContainerViewHolder createViewHolder(@NonNull ItemAdapter2 adapter, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ContainerViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * Runs on every bind, including rebinds of a recycled holder, so the same stored ad is handed
     * to whichever container the row is using at that time.
     */
    @Override
    public void bindViewHolder(@NonNull ItemAdapter2 adapter, @NonNull ContainerViewHolder holder, int position, @NonNull List<Object> payloads) {
        AdHelper.showNativeAd(item, holder.container, callback);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutId() {
        return R.layout.o7;
    }

    public class ContainerViewHolder extends AbstractGroupViewHolder<MaxBrowsingCardItem> {
        public ViewGroup container;

        public ContainerViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            container = (ViewGroup) itemView.findViewById(R.id.lz);
        }
    }
}
