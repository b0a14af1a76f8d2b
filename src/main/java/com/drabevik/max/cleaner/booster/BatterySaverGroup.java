/*
 * Header row for one type of battery saver app list, holding BatterySaverAppItem children and a
 * tri-state checkbox. Each child calls updateCheckedState after a toggle, which recomputes the
 * state and pushes it to the last bound holder. The header checkbox works the other way: it pushes
 * its state down to every child and rebinds the whole adapter. Expand and collapse go through
 * AbstractGroupViewHolder and then rebind this row so its arrow icon and divider match.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverGroup extends BaseItem2 implements CheckableParent, ExpandableGroup {

    private int type;
    private boolean expanded;
    private BatterySaverDetailActivity activity;
    private List<BatterySaverAppItem> children = new ArrayList<>();
    /**
     * Holder from the most recent bind, kept so updateCheckedState can refresh the checkbox
     * without a rebind; it is null until the first bind.
     */
    private GroupViewHolder holder;
    /**
     * 0 means no child checked, 1 a mix, 2 all checked; type 1 groups start at 2.
     */
    private int checkedState;

    @Override
    public List<BatterySaverAppItem> getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public BatterySaverGroup(BatterySaverDetailActivity activity, int type, boolean expanded) {
        this.activity = activity;
        this.type = type;
        this.checkedState = (this.type == 1 ? 2 : 0);
        setSelectable(false);
        setExpanded(expanded);
    }


    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void addChild(BatterySaverAppItem appItem) {
        children.add(appItem);
    }

    public void updateCheckedState() {
        // Children flagged true, false, true set both flags, giving state 1. An empty group sets
        // neither flag and also ends at 1.
        boolean hasCheck = false;
        boolean hasUncheck = false;
        for (BatterySaverAppItem item : children) {
            if (item.isChecked()) {
                hasCheck = true;
            } else {
                hasUncheck = true;
            }
        }

        if (hasCheck && !hasUncheck) {
            checkedState = 2;

        } else if (hasUncheck & !hasCheck) {
            checkedState = 0;

        } else {
            checkedState = 1;
        }

        if (holder != null) {
            holder.checkBox.setCheckedState(checkedState);
        }

    }

    /**
     * Only each child's in-memory flag changes here; rows show it after the adapter rebinds them.
     */
    public void setChildrenChecked(boolean isChecked) {
        for (BatterySaverAppItem item : children) {
            item.setChecked(isChecked);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof BatterySaverGroup) {
            BatterySaverGroup group = (BatterySaverGroup) o;
            if (group.getType() == this.type) {
                return true;
            }
        }
        return false;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.eh;
    }

    @Override
    public GroupViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(
                inflater.inflate(getLayoutId(), parent, false),
                adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (GroupViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, GroupViewHolder holder, final int position, List payloads) {
        // Caching the holder lets later child toggles update this header in place.
        this.holder = holder;
        // Types 1 and 2 set their own title and state icon. Any other type leaves whatever the
        // recycled holder showed before.
        switch (this.type) {
            case 1:
                holder.titleText.setText(activity.getResources().getString(R.string.d4));
                holder.stateIcon.setImageResource(R.drawable.bh);
                break;
            case 2:
                holder.titleText.setText(activity.getResources().getString(R.string.a53));
                holder.stateIcon.setImageResource(R.drawable.bi);
                break;

            default:
                break;


        }
        holder.typeIcon.setImageResource(isExpanded() ? R.drawable.kg : R.drawable.kh);
        holder.checkBox.setTag(this);
        holder.checkBox.setCheckedState(checkedState);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int state) {
                BatterySaverGroup thisGroup = (BatterySaverGroup) checkBox.getTag();
                // The state from the checkbox is stored as is, and children become checked only
                // when it is 2, so any other state unchecks them all. notifyDataSetChanged then
                // rebinds every row, so the child checkboxes show the new flags.
                thisGroup.checkedState = state;
                thisGroup.setChildrenChecked(state == 2);
                activity.updateCheckedCount();
                adapter.notifyDataSetChanged();
                AnalyticsLogger.logEvent("Battery_DetailPage_Checkbox_Clicked");
            }
        });
        // Exactly one child uses its own string. Any other count, including 0, is formatted into
        // the count string.
        holder.countText.setText(getChildCount() == 1 ?
                activity.getString(R.string.a04) : activity.getString(R.string.dh, getChildCount()));
        holder.divider.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
        // The first row in the list hides its container.
        holder.container.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }


    public class GroupViewHolder extends AbstractGroupViewHolder {
        TextView titleText;
        View divider;
        View container;
        ThreeStatesCheckBox checkBox;
        ImageView typeIcon;
        TextView countText;
        ImageView stateIcon;

        @Override
        protected void expandView(int flatPosition) {
            super.expandView(flatPosition);
            // After the toggle, a change notification with payload true rebinds this row so the
            // arrow icon and divider follow the new expanded state.
            if (adapter.isExpanded(flatPosition)) {
                //trigger change of state icon by rebinding
                adapter.notifyItemChanged(flatPosition, true);
            }
        }

        @Override
        protected void collapseView(int flatPosition) {
            super.collapseView(flatPosition);
            // Same rebind after collapsing, so the arrow and divider match the collapsed state.
            if (!adapter.isExpanded(flatPosition)) {
                adapter.notifyItemChanged(flatPosition, true);
            }
        }

        @Override
        protected boolean shouldNotifyOnToggle() {
            return true;
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int direction, boolean animatingIn) {
            AnimationHelper.addItemAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        public GroupViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            container = itemView.findViewById(R.id.a64);
            titleText = (TextView) itemView.findViewById(R.id.a8o);
            typeIcon = (ImageView) itemView.findViewById(R.id.rl);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.a8h);
            countText = (TextView) itemView.findViewById(R.id.b7s);
            divider = itemView.findViewById(R.id.lk);
            stateIcon = (ImageView) itemView.findViewById(R.id.b7t);
        }
    }
}
