/*
 * A group header row that gathers CallAssistantItem children under one calendar day. The
 * constructor formats the timestamp once with the default locale's short date style. That text is
 * shown in the row and also defines equality and hashing, so headers built from different times on
 * the same day are equal. As with the other headers, expand and collapse trigger an in-place
 * rebind through the adapter.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateHeaderItem extends BaseRecyclerItem implements ExpandableGroup, ItemStateListener {

    /**
     * The exact instant given to the constructor. Two equal headers can still hold different
     * timestamps, for example 09:00 and 21:00 on the same day.
     */
    private long timestamp;
    private String dateText;

    private List<CallAssistantItem> items = new ArrayList<>();
    private boolean expanded = true;

    public DateHeaderItem(long timestamp) {
        this.timestamp = timestamp;
        // Formatting uses the locale and time zone current at construction. The text is not
        // refreshed later, even if these change.
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
        dateText = fmt.format(new Date(timestamp));
    }

    public String getDateText() {
        return dateText == null ? "" : dateText;
    }

    @Override
    public List<CallAssistantItem> getSubItems() {
        return items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    /**
     * Number of children currently in this group.
     */
    public int getCount() {
        return items.size();
    }

    public void removeChild(CallAssistantItem item) {
        items.remove(item);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only the formatted text, so the result depends on the short format: two
        // different days that format to the same text would be equal.
        if (!(o instanceof DateHeaderItem)) return false;
        return dateText.equals(((DateHeaderItem) o).dateText);
    }

    @Override
    public int hashCode() {
        // Hashed from the same text that equals compares, which keeps the two consistent.
        return dateText.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jt;
    }

    @Override
    public DateViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DateViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void addChild(CallAssistantItem item) {
        items.add(item);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (DateViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, DateViewHolder holder, final int position, List payloads) {
        // Only the date text is bound; the expanded state does not change this row's appearance.
        holder.dateView.setText(dateText);
        // consumes all touch events on this view
        holder.dividerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    class DateViewHolder extends ExpandableViewHolder {

        View dividerView;
        TextView dateView;

        public DateViewHolder(View itemView, ItemAdapter2 adapter) {
            // The holder reads the adapter's expanded state after the base expand or collapse
            // runs, as the category header does.
            super(itemView, adapter, true);
            dividerView = itemView.findViewById(R.id.baz);
            dateView = (TextView) itemView.findViewById(R.id.aix);
        }

        @Override
        protected void expandView(int pos) {
            super.expandView(pos);
            // The true payload asks for an in-place rebind of this row once the adapter confirms
            // the expansion.
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        protected void collapseView(int pos) {
            super.collapseView(pos);
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean expanding) {
        }
    }
}
