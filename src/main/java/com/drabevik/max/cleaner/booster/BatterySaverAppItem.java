/*
 * One app row in the battery saver detail list and a child of a BatterySaverGroup. The item holds
 * a usage record and a checked flag. bindViewHolder fills the row, and its click listener flips
 * the flag and moves the package between the provider's ignore and unignore lists. The listener
 * then has the parent group recompute its tri-state checkbox and the activity refresh its count.
 * setParentGroup must run before the first click, because updateGroupState dereferences the group.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class BatterySaverAppItem extends BaseItem2 implements ChildItem, ExpandableChild {

    public HSAppUsageInfo usageInfo;
    private int type;
    private boolean checked = false;
    private BatterySaverGroup group;
    private BatterySaverDetailActivity activity;

    public void updateGroupState() {
        group.updateCheckedState();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public ExpandableGroup getParentGroup() {
        return group;
    }

    public int getType() {
        return type;
    }

    /**
     * Items of type 1 start checked and all others unchecked, matching BatterySaverGroup, which
     * starts type 1 groups fully checked.
     */
    public BatterySaverAppItem(BatterySaverDetailActivity activity, int type, HSAppUsageInfo app) {
        this.activity = activity;
        this.type = type;
        this.usageInfo = app;
        this.checked = (type == 1);
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at type, so two items of the same type compare equal whatever app
        // they hold.
        if (this == o) return true;
        if (o instanceof BatterySaverAppItem) {
            BatterySaverAppItem item = (BatterySaverAppItem) o;
            if (item.getType() == this.type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ei;
    }

    @Override
    public ChildViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(
                inflater.inflate(getLayoutId(), parent, false),
                adapter);
    }

    public class ChildViewHolder extends BaseViewHolder {

        ThreeStatesCheckBox checkBox;
        ImageView appIcon;
        TextView appNameText;
        TextView usageText;
        ProgressBar progressBar;
        View container;

        @Override
        public void scrollAnimators(List<Animator> animators, int direction, boolean animatingIn) {
            AnimationHelper.addItemAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        public ChildViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter);
            container = view.findViewById(R.id.ad7);
            appIcon = (ImageView) view.findViewById(R.id.gm);
            appNameText = (TextView) view.findViewById(R.id.fb);
            usageText = (TextView) view.findViewById(R.id.ap6);
            progressBar = (ProgressBar) view.findViewById(R.id.fg);
            checkBox = (ThreeStatesCheckBox) view.findViewById(R.id.hb);
        }
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int flatPosition, List payloads) {
        bindViewHolder(adapter, (ChildViewHolder) holder, flatPosition, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, final ChildViewHolder holder, int flatPosition, List payloads) {
        ImageRequestFactory.createImageRequest(adapter.getRecyclerView().getContext()).load(usageInfo.getPackageName()).into(holder.appIcon);
        holder.appNameText.setText(usageInfo.getAppName());
        // Power usage is truncated to an int for both the bar and the label, so 37.8 shows as 37%.
        holder.progressBar.setProgress((int) (usageInfo.getPowerUsage()));
        holder.usageText.setText(((int) (usageInfo.getPowerUsage())) + "%");

        // From API level 26 the bar and the percentage are hidden, leaving icon, name and
        // checkbox.
        if (Build.VERSION.SDK_INT >= 26) {
            holder.progressBar.setVisibility(View.GONE);
            holder.usageText.setVisibility(View.GONE);
        }

        // The tag lets the click listener reach the item bound to this holder. The checkbox takes
        // no clicks itself, so the container handles toggling. Checked maps to checkbox state 2
        // and unchecked to 0; state 1 never appears on a child row.
        holder.checkBox.setTag(this);
        holder.checkBox.setClickable(false);
        holder.checkBox.setCheckedState(checked ? 2 : 0);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking removes the package from the unignore list and adds it to the ignore
                // list, and checking does the reverse. After a toggle, this path leaves the
                // package in only one of the two lists.
                if (checked) {
                    checked = false;
                    if (BatterySaverContentProvider.getUnignoreList().contains(usageInfo.getPackageName())) {//从需要白名单状态变为不选状态，需要从需要白名单list中删去
                        BatterySaverContentProvider.removeAppFromUnignoreList(usageInfo.getPackageName());
                    }
                    BatterySaverContentProvider.addIgnoreApp(usageInfo.getPackageName());
                    holder.checkBox.setCheckedState(0);
                } else {
                    checked = true;
                    if (BatterySaverContentProvider.getIgnoreList().contains(usageInfo.getPackageName())) {
                        BatterySaverContentProvider.removeAppFromIgnoreList(usageInfo.getPackageName());
                    }
                    BatterySaverContentProvider.addUnignoreApp(usageInfo.getPackageName());
                    holder.checkBox.setCheckedState(2);
                }

                ((BatterySaverAppItem) holder.checkBox.getTag()).updateGroupState();
                // By this point the group has recomputed its state from every child's flag, and
                // the activity now refreshes its count of checked items.
                activity.updateCheckedCount();


                AnalyticsLogger.logEvent("Battery_DetailPage_Checkbox_Clicked");
            }
        });
    }

    @Override
    public void setParentGroup(ExpandableGroup parent) {
        group = (BatterySaverGroup) parent;
    }

    /**
     * Only sets the flag. The row and the provider lists stay as they are until something rebinds
     * or clicks.
     */
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    /**
     * Always false, so this row never matches a filter string.
     */
    @Override
    public boolean filter(String filter) {
        return false;
    }
}
