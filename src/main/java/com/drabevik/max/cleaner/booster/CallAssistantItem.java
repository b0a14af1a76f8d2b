/*
 * Models one expandable row in a list of call-assistant entries and binds it to
 * CallAssistantItemHolder. The item keeps its own state (title, description, tip, on/off flag,
 * display count, badge settings), and bindItem copies that state into the holder's views and
 * installs click listeners. Toggling only flips the item's enabled flag and the toggle image.
 * Depending on iconClickable, either the icon area toggles and a row tap goes to the
 * ItemClickListener, or a tap anywhere on the row toggles. The holder refreshes its row through
 * the adapter after expanding or collapsing.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class CallAssistantItem extends BaseItem2 {

    private String title;
    private DateHeaderItem data;
    private String tip;
    private boolean enabled;
    private String description;
    private String subtitle;
    private ItemClickListener itemClickListener;
    private int badgeCount;
    private boolean showBadge;
    /**
     * Defaults to true; after disableIconClick the next bind makes the whole row act as the
     * toggle.
     */
    private boolean iconClickable = true;
    /**
     * Starts at 1, meaning a single occurrence; bindItem shows a count only from 2 upwards.
     */
    private int displayCount = 1;

    public void incrementDisplayCount() {
        ++displayCount;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void disableIconClick() {
        iconClickable = false;
    }

    public DateHeaderItem getData() {
        return data;
    }


    public String getSubtitle() {
        // Returns an empty string rather than null when no subtitle was set.
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items with identical fields are still different entries.
        return this == o;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ex;
    }

    @Override
    public CallAssistantItemHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CallAssistantItemHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setData(DateHeaderItem data) {
        this.data = data;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast assumes the holder came from createViewHolder for this layout; any other holder
        // type throws ClassCastException.
        bindItem(adapter, (CallAssistantItemHolder) holder, position, payloads);
    }

    public void bindItem(final ItemAdapter2 adapter, final CallAssistantItemHolder holder, int position, List payloads) {

        // Listeners are set again on every bind because holders are recycled and would otherwise
        // keep callbacks bound to a previous item.
        if (iconClickable) {
            holder.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle changes only this item's enabled field and the image; nothing
                    // else is notified, so callers read the state through isEnabled.
                    if (enabled) {
                        enabled = false;
                        holder.toggleView.setImageResource(R.drawable.in);
                    } else {
                        enabled = true;
                        holder.toggleView.setImageResource(R.drawable.im);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are ignored while no listener is present.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, CallAssistantItem.this);
                    }
                }
            });
        } else {
            // 如果图标不可点击，则整个 Item 的点击事件为开关事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        enabled = false;
                        holder.toggleView.setImageResource(R.drawable.in);
                    } else {
                        enabled = true;
                        holder.toggleView.setImageResource(R.drawable.im);
                    }
                }
            });
            // With no listener and not clickable, the icon area no longer consumes taps, so they
            // reach the row's toggle listener.
            holder.iconContainer.setOnClickListener(null);
            holder.iconContainer.setClickable(false);
        }
        holder.titleView.setText(title);
        // When badges are disabled the badge view is not touched and keeps whatever visibility the
        // layout or an earlier bind gave it.
        if (ActivityHelper.isBadgeEnabled()) {
            // A badge needs both showBadge and a positive count; for example a count of 3 is
            // formatted through R.string.fg and made visible.
            if (showBadge && badgeCount > 0) {
                holder.badgeView.setText(HSApplication.p().getString(R.string.fg, badgeCount));
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(description)) {
            holder.descriptionView.setText("");
        } else {
            holder.descriptionView.setText(description);
        }

        if (enabled) {
            holder.toggleView.setImageResource(R.drawable.im);
        } else {
            holder.toggleView.setImageResource(R.drawable.in);
        }

        // After one incrementDisplayCount the value is 2 and is formatted with R.string.a02; at 1
        // the text is cleared so a recycled view shows no stale count.
        if (displayCount > 1) {
            holder.countView.setText(HSApplication.p().getString(R.string.a02, displayCount));
        } else {
            holder.countView.setText("");
        }

        // Handling of the tip, including a null tip, is left to ActivityHelper.showTip.
        ActivityHelper.showTip(holder.iconView, tip);
    }

    public interface ItemClickListener {
        void onItemClick(ItemAdapter2 adapter, CallAssistantItem item);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    class CallAssistantItemHolder extends AbstractGroupViewHolder {
        AppCompatImageView iconView;
        AppCompatImageView toggleView;
        ViewGroup iconContainer;
        TextView titleView;
        TextView descriptionView;
        TextView countView;
        TextView badgeView;

        public CallAssistantItemHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.aiy);
            toggleView = (AppCompatImageView) itemView.findViewById(R.id.ng);
            iconContainer = (ViewGroup) itemView.findViewById(R.id.b7r);
            titleView = (TextView) itemView.findViewById(R.id.agu);
            descriptionView = (TextView) itemView.findViewById(R.id.b7x);
            countView = (TextView) itemView.findViewById(R.id.alq);
            badgeView = (TextView) itemView.findViewById(R.id.b6m);
        }

        @Override
        protected void expandView(int flatPos) {
            super.expandView(flatPos);
            // The row is refreshed with payload true only when the adapter reports the position
            // expanded after the base call.
            if (adapter.isExpanded(flatPos))
                adapter.notifyItemChanged(flatPos, true);
        }

        @Override
        public float getActivationElevation() {
            // 4 dp converted to pixels for the current screen density.
            return CommonUtils.dpToPxInt(4);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int flatPos, boolean expand) {

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        protected void collapseView(int flatPos) {
            super.collapseView(flatPos);
            // Likewise, the refresh happens only when the position is reported collapsed after the
            // base call.
            if (!adapter.isExpanded(flatPos))
                adapter.notifyItemChanged(flatPos, true);

        }
    }
}
