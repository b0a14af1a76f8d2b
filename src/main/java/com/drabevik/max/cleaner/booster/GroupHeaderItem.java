/*
 * An expandable header for one group of notifications, whose children include AppInfoItem rows.
 * The constructor works out a display name from the group's key: guide entries use the key itself,
 * and all others get an app name from AppNameResolver. bind shows that name, the number of
 * AppInfoItem children, an icon loaded by key, and an arrow, subtitle, badge and divider that
 * depend on the expand state and position. Expanding or collapsing through GroupViewHolder first
 * reports the group's raw key to a GroupToggleListener, then toggles, then rebinds the header.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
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

public class GroupHeaderItem extends AbstractGroupItem implements CheckableParent {

    private Context context;
    private NotificationInfo groupInfo;
    /**
     * The raw key, passed to the toggle listener; groupName is what the user sees.
     */
    private String label;
    private String groupName;
    private GroupToggleListener toggleListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private boolean checked;

    public GroupHeaderItem(Context context, NotificationInfo groupInfo) {
        this.context = context;
        this.groupInfo = groupInfo;
        this.label = groupInfo.key;
        if (PrivateMessagePrefs.isNotificationGuideItem(groupInfo)) {
            groupName = groupInfo.key;
        } else {
            groupName = AppNameResolver.getInstance().getAppName(groupInfo.key);
        }
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        // Groups are compared by their display name, not by key, so two keys that resolve to the
        // same app name produce equal headers. TextUtils.equals also treats two null names as
        // equal.
        boolean result;
        if (o == this) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            GroupHeaderItem item = (GroupHeaderItem) o;
            result = TextUtils.equals(groupName, item.groupName);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the display name, but calls hashCode on it directly, so the
        // name must be non-null here.
        return groupName.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.jy;
    }

    @Override
    public GroupViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setToggleListener(GroupToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (GroupViewHolder) holder, position, payloads);
    }

    public void bind(ItemAdapter2 adapter, GroupViewHolder holder, int position, List payloads) {
        holder.titleView.setText(groupName);
        int childCount = 0;
        // Only AppInfoItem children are counted, so other kinds of child such as an ad row do not
        // add to the number. With three AppInfoItem children and one ad child, the count view
        // reads "(3)".
        for (int i = 0; i < getSubItemCount(); i++) {
            if (getSubItem(i) instanceof AppInfoItem) {
                childCount++;
            }
        }
        holder.countView.setText("(" + childCount + ")");
        ImageRequestFactory.createImageRequest(context).load(groupInfo.key).into(holder.icon);
        // The subtitle shows the first child's date label only when that child is an AppInfoItem.
        // Otherwise the subtitle is cleared.
        if (getSubItem(0) instanceof AppInfoItem) {
            holder.subtitleView.setText(((AppInfoItem) getSubItem(0)).getLabel());
        } else {
            holder.subtitleView.setText("");
        }

        // Expanded: the arrow uses kg, the subtitle is hidden and the badge is shown. Collapsed:
        // the arrow uses kh, the first child's date shows in the subtitle and the badge is hidden.
        holder.arrowView.setImageResource(isExpanded() ? R.drawable.kg : R.drawable.kh);
        holder.subtitleView.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
        // The divider is hidden only when the header is at adapter position 1; at every other
        // position it is shown.
        holder.divider.setVisibility(adapter.getGlobalPositionOf((BaseItem2) this) == 1 ? View.GONE : View.VISIBLE);
        holder.badgeView.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);

        // The old listener is removed before restoring the checked state, so a recycled holder
        // does not fire another group's callback.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field is updated before the external listener runs, so the listener sees the
                // header's new state.
                checked = isChecked;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Changes only the field; the checkbox updates at the next bind.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    class GroupViewHolder extends AbstractGroupViewHolder {

        private ImageView icon;
        private TextView titleView;
        private TextView countView;
        private TextView subtitleView;
        private View divider;
        private AppCompatImageView arrowView;
        private AppCompatImageView badgeView;
        private CheckBox checkBox;

        private GroupViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter, false);

            icon = (ImageView) itemView.findViewById(R.id.ak4);
            titleView = (TextView) itemView.findViewById(R.id.ak7);
            countView = (TextView) itemView.findViewById(R.id.ak8);
            subtitleView = (TextView) itemView.findViewById(R.id.aku);
            divider = itemView.findViewById(R.id.ak6);
            arrowView = (AppCompatImageView) itemView.findViewById(R.id.ak5);
            badgeView = (AppCompatImageView) itemView.findViewById(R.id.ak9);

            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
        }

        @Override
        protected void expandView(int flatPosition) {
            // toggleListener must be set before the user can expand a group. The key comes from
            // the item at flatPosition and is reported before the base class toggles it.
            toggleListener.onGroupExpanded(((GroupHeaderItem) adapter.getItem(flatPosition)).getLabel());
            super.expandView(flatPosition);
            // Rebind the header so its arrow and badge reflect the new state
            if (adapter.isExpanded(flatPosition)) {
                adapter.notifyItemChanged(flatPosition, true);
            }
        }

        @Override
        protected void collapseView(int flatPosition) {
            // Works like expandView. The header is rebound only when the adapter really reports
            // the group as collapsed afterwards.
            toggleListener.onGroupCollapsed(((GroupHeaderItem) adapter.getItem(flatPosition)).getLabel());
            super.collapseView(flatPosition);
            if (!adapter.isExpanded(flatPosition)) {
                // The payload marks a partial update, but bind ignores payloads, so the whole
                // header is refreshed.
                adapter.notifyItemChanged(flatPosition, true);
            }
        }
    }

    /**
     * Both callbacks receive the group's raw key (getLabel), not the resolved display name.
     */
    public interface GroupToggleListener {
        void onGroupExpanded(String label);

        void onGroupCollapsed(String label);
    }
}
