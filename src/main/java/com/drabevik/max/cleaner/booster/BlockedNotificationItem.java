/*
 * Represents one blocked notification as a row in a RecyclerView list that ItemAdapter2 drives.
 * The constructor stores the notification data, a checked flag and a Context, and turns off
 * dragging, swiping and selection. createViewHolder inflates the row and caches its child views in
 * NotificationViewHolder, and bindViewHolder then fills them from the NotificationInfo. The
 * checked flag lives on the item rather than on the view, so each bind resets a recycled view from
 * it. User taps write back into the flag before they are passed on to any listener set through
 * setOnCheckedChangeListener.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BlockedNotificationItem extends BaseItem2 {

    private NotificationInfo item;
    /**
     * Selection state is kept on the item so it survives view recycling; both the checkbox
     * callback in bindItem and setChecked update it.
     */
    private boolean checked;
    private Context context;
    /**
     * Optional external listener. bindItem's own checkbox callback updates checked first and
     * forwards to this only when it is non-null.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Becomes true on the first bindItem call and is never reset here; it is read through
     * getBound.
     */
    private boolean bound;

    public BlockedNotificationItem(Context context, NotificationInfo item, boolean checked) {
        this.item = item;
        this.checked = checked;
        this.context = context;
        this.setDraggable(false);
        this.setSwipeable(false);
        this.setSelectable(false);
    }

    public boolean getBound() {
        return this.bound;
    }

    public NotificationInfo getItem() {
        return item;
    }

    public boolean getChecked() {
        return this.checked;
    }

    /**
     * Two items are equal when their notifications share the same postTime, whatever their other
     * fields hold; hashCode uses the same field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!(o instanceof BlockedNotificationItem)) {
            return false;
        }

        BlockedNotificationItem other = (BlockedNotificationItem) o;
        return this.item.postTime == other.item.postTime;
    }

    @Override
    public int hashCode() {
        // The narrowing cast keeps only the low 32 bits of postTime, so distinct times can share a
        // hash; equals still compares the full long value.
        return (int) this.item.postTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jk;
    }

    @Override
    public NotificationViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        Logger.log("NESTED_SCROLL_VIEW", "createViewHolder()");

        View itemView = inflater.inflate(getLayoutId(), parent, false);
        return new NotificationViewHolder(itemView, adapter);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (NotificationViewHolder) holder, position, payloads);
    }

    /**
     * Fills the cached views from item: the app icon loaded by key, contentText as the title, and
     * optional tickerText and category images. It also rewires the checkbox for this item.
     */
    public void bindItem(ItemAdapter2 adapter, final NotificationViewHolder holder, int position, List payloads) {

        ImageRequestFactory.createImageRequest(this.context).load(this.item.key).into(holder.appIcon);

        holder.title.setText(this.item.contentText);

        // The subtitle is hidden when tickerText is null or empty, so the row collapses instead of
        // showing a blank line.
        if (TextUtils.isEmpty(this.item.tickerText)) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(this.item.tickerText);
        }

        // The listener is cleared before setChecked so that restoring a recycled view does not
        // fire the previous item's callback and overwrite that item's checked flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(this.checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BlockedNotificationItem.this.checked = isChecked;
                if (BlockedNotificationItem.this.checkedListener != null) {
                    BlockedNotificationItem.this.checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });

        // With no category the thumbnail is removed from layout; otherwise its image is loaded
        // from the category value.
        if (TextUtils.isEmpty(this.item.category)) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            NotificationOrganizerConfig.loadImageInto(this.context, holder.thumbnail, this.item.category);
        }

        if (!this.bound) {
            this.bound = true;
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Caches the row's child views once per inflated view, so binding does not repeat the
     * findViewById lookups.
     */
    class NotificationViewHolder extends BaseViewHolder {
        private ViewGroup container;
        private CheckBox checkBox;
        private ImageView appIcon;
        private TextView title;
        private TextView subtitle;
        private ImageView thumbnail;

        private NotificationViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
            appIcon = (ImageView) itemView.findViewById(R.id.a_g);
            title = (TextView) itemView.findViewById(R.id.baw);
            subtitle = (TextView) itemView.findViewById(R.id.tt);
            thumbnail = (ImageView) itemView.findViewById(R.id.jl);
            container = (ViewGroup) itemView.findViewById(R.id.a4t);
        }

        @Override
        public View getContentView() {
            return this.container;
        }
    }
}
