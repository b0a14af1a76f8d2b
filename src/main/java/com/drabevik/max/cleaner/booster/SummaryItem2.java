/*
 * A single summary row that cannot be checked or clicked. Its title is a string resource with part
 * of the text colored. Each bind rebuilds the styled text from resources with
 * ColoredTextFormatter; nothing is cached in the item.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class SummaryItem2 extends BaseItem2 {

    private Context context;

    public SummaryItem2(Context context) {
        this.context = context;
    }

    @Override
    public boolean equals(Object o) {
        // Compared by identity, so only the same instance counts as equal. Giving every instance
        // the layout id as its hash still matches equals, because equal items are the same object.
        return this == o;
    }

    @Override
    public int hashCode() {
        return getLayoutId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.k2;
    }

    @Override
    public SummaryViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SummaryViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (SummaryViewHolder) holder, position, payloads);
    }

    public void bind(ItemAdapter2 adapter, SummaryViewHolder holder, int position, List payloads) {
        // The styled text is built again on every bind with the resource string and the two colors
        // below; the item keeps no copy.
        ColoredTextFormatter formatter = new ColoredTextFormatter(context.getString(R.string.yl), "1");
        formatter.applyColors(DimensionUtils.getColor(R.color.co), DimensionUtils.getColor(R.color.kv));
        holder.titleView.setText(formatter.buildText());
    }

    class SummaryViewHolder extends BaseViewHolder {

        private TextView titleView;

        private SummaryViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            titleView = (TextView) itemView.findViewById(R.id.a7g);
        }
    }
}
