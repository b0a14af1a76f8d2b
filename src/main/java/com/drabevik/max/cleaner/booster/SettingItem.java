/*
 * A settings list row whose integer type selects both its layout and how it is bound. Type 0 uses
 * the same row layout as ItemListAdapter: it reports taps through onItemClick, shows either a size
 * text or a size container, and loads its icon from summary. Types 1 to 3 show a switch and report
 * the tapped state through onCheckedChanged. Type 4 hides the switch and calls onAction on tap.
 * Fields are filled through setters before binding, and the item can point back to the
 * CategoryHeaderItem that lists it as a child.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class SettingItem extends BaseRecyclerItem {

    /**
     * The callbacks used depend on the type: type 0 uses onItemClick, types 1 to 3 use
     * onCheckedChanged, and type 4 uses onAction.
     */
    public interface SettingItemListener {
        void onItemClick(SettingItem item);
        void onCheckedChanged(boolean checked);
        void onAction();
    }

    /**
     * May be null, in which case every tap and switch change is ignored.
     */
    private SettingItemListener listener;
    private CategoryHeaderItem category;

    /**
     * Fixed at construction. It decides the layout, which holder fields exist, and the branch
     * taken in bindItem.
     */
    private int type;
    private String title;
    private String subtitle;
    /**
     * For type 0, this is the source passed to ActivityHelper.loadImage for the icon, not display
     * text.
     */
    private String summary;
    private boolean showSize;
    /**
     * Passed as the format argument of the size string. It is shown only when showSize is set and
     * ActivityHelper reports sizes as visible.
     */
    private long size;
    /**
     * Only read when binding. A switch tap does not write it back, so callers must call setChecked
     * to keep later rebinds in step.
     */
    private boolean checked;

    public SettingItem(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public CategoryHeaderItem getCategory() {
        return category;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality lets CategoryHeaderItem.removeChild remove exactly this instance, even
        // if another item has the same texts.
        return this == o;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getLayoutId() {
        // Type 0 gets the list row layout; any other value, including ones outside 1 to 4, gets
        // the switch row layout.
        return type == 0 ? R.layout.ex : R.layout.eq;
    }

    @Override
    public SettingViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SettingViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(CategoryHeaderItem category) {
        this.category = category;
    }

    public void setListener(SettingItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (SettingViewHolder) holder, position, payloads);
    }

    /**
     * Any type outside 0 to 4 inflates the switch layout but binds nothing.
     */
    public void bindItem(ItemAdapter2 adapter, SettingViewHolder holder, final int position, List payloads) {
        switch (type) {
            case 0:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(SettingItem.this);
                        }
                    }
                });
                holder.actionIcon.setVisibility(View.GONE);
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                // When sizes are not visible, neither the size text nor the size container changes
                // visibility, so both keep whatever the layout or the last bind set.
                if (ActivityHelper.isSizeVisible()) {
                    if (showSize) {
                        holder.sizeView.setText(HSApplication.p().getString(R.string.ff, size));
                        holder.sizeView.setVisibility(View.VISIBLE);
                        holder.sizeContainer.setVisibility(View.GONE);
                    } else {
                        holder.sizeView.setVisibility(View.GONE);
                        holder.sizeContainer.setVisibility(View.VISIBLE);
                    }
                }
                // Uses the raw summary field, which may be null, unlike getSummary, which returns
                // an empty string.
                ActivityHelper.loadImage(holder.iconView, summary);
                break;
            case 1:
            case 2:
            case 3:
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                // Setting the state here does not reach the listener, because only clicks are
                // listened to, not checked-state changes.
                holder.checkSwitch.setChecked(checked);
                holder.checkSwitch.setVisibility(View.VISIBLE);
                holder.checkSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the switch's state after the tap has toggled it. For
                            // example, tapping an off switch sends true.
                            listener.onCheckedChanged(((SwitchCompat)v).isChecked());
                        }
                    }
                });
                break;
            case 4:
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                // Type 4 rows act as plain action rows; the whole row is the tap target.
                holder.checkSwitch.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                });
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowSize(boolean showSize) {
        this.showSize = showSize;
    }

    class SettingViewHolder extends ExpandableViewHolder {

        AppCompatImageView iconView;
        AppCompatImageView actionIcon;
        TextView titleView;
        TextView subtitleView;
        TextView sizeView;
        LinearLayout sizeContainer;
        SwitchCompat checkSwitch;

        /**
         * The holder reads the outer item's type. Fields that belong to the other layout stay
         * null, for example checkSwitch for type 0 and iconView for types 1 to 4.
         */
        public SettingViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            // type 0 uses the list row layout, all other types use the switch row layout
            if (type == 0) {
                iconView = (AppCompatImageView) itemView.findViewById(R.id.aiy);
                actionIcon = (AppCompatImageView) itemView.findViewById(R.id.ng);
                titleView = (TextView) itemView.findViewById(R.id.agu);
                sizeView = (TextView) itemView.findViewById(R.id.b6l);
                sizeContainer = (LinearLayout) itemView.findViewById(R.id.b7w);
                subtitleView = (TextView) itemView.findViewById(R.id.b7x);
                // Clears the subtitle margins and hides two views, matching the holder in
                // ItemListAdapter, which uses the same layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                subtitleView.setLayoutParams(params);
                itemView.findViewById(R.id.b7u).setVisibility(View.GONE);
                itemView.findViewById(R.id.alq).setVisibility(View.GONE);
            } else {
                titleView = (TextView) itemView.findViewById(R.id.k4);
                subtitleView = (TextView) itemView.findViewById(R.id.k5);
                checkSwitch = (SwitchCompat) itemView.findViewById(R.id.k6);
            }

        }

        @Override
        public float getActivationElevation() {
            // Lift used while the row is active: 4 dp converted to pixels.
            return CommonUtils.dpToPxInt(4);
        }

        @Override
        protected void expandView(int pos) {
            super.expandView(pos);
            // Once the adapter confirms the expansion, the row is rebound in place with a true
            // payload.
            if (adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        protected void collapseView(int pos) {
            super.collapseView(pos);
            // Mirror of expandView: rebinds only if the adapter confirms the collapse.
            if (!adapter.isExpanded(pos)) {
                adapter.notifyItemChanged(pos, true);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean expanding) {
        }
    }
}
