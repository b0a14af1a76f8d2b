/*
 * Supplies one static row for the CPU detail screen's list, and a click on it starts the CPU
 * cooling flow. Binding sets nothing, because the layout carries all of the row's content. A tap
 * asks AccessibilityPermissionDialogManager for accessibility permission on the owning
 * CpuDetailActivity. It passes a runnable that calls relaunchAndStartCooldown on that activity.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.cpucooler.CpuDetailActivity;

import java.util.List;

public class CpuDetailItem extends BaseItem2 {
    /**
     * Held for the permission dialog and for the callback that CpuDetailViewHolder's click handler
     * builds.
     */
    private CpuDetailActivity activity;

    public CpuDetailItem(CpuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.iy;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (CpuDetailViewHolder) holder, position, payloads);
    }

    @Override
    public CpuDetailViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new CpuDetailViewHolder(layoutInflater.inflate(getLayoutId(), viewGroup, false), adapter);
    }

    public void bindViewHolder(ItemAdapter2 adapter, CpuDetailViewHolder holder, int position, List payloads) {
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    public class CpuDetailViewHolder extends BaseViewHolder {

        public CpuDetailViewHolder(View view, ItemAdapter2 adapter) {
            super(view, adapter);
        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first. Then the permission request gets the activity,
            // the callback, a string resource and the label CPU Cooler.
            super.onClick(v);
            AccessibilityPermissionDialogManager.getInstance().requestAccessibilityPermission(activity,
                    new Runnable() {
                        @Override
                        public void run() {
                            activity.relaunchAndStartCooldown();
                        }
                    }, activity.getResources().getString(R.string.l4), "CPU Cooler");
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean forward) {
            AnimationHelper.addItemAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

    }
}
