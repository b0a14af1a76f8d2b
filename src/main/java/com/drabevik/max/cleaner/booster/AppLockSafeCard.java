/*
 * A safe-state card for app lock. It inflates the safe-card layout and fills the icon, badge,
 * title and a pluralized summary of how many apps are locked. A tap only logs an analytics event.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class AppLockSafeCard implements SafeCard {

    @Override
    public int getLayoutId() {
        return R.layout.qk;
    }

    @Override
    public SafeViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        SafeViewHolder viewHolder = new SafeViewHolder(view);
        return viewHolder;
    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position) {
        // Read at bind time, so a rebind reflects the current count.
        int lockedCount = AppLockProvider.getLockedAppCount();

        // Unchecked cast: the holder must come from createViewHolder.
        SafeViewHolder holder = (SafeViewHolder) viewHolder;
        holder.iconView.setImageResource(R.drawable.a6e);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.a9c);
        // The count both picks the plural form and fills the format argument, so for example a
        // count of 1 selects the singular wording.
        holder.summaryView.setText(activity.getResources().getQuantityString(R.plurals.ab, lockedCount, lockedCount));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Security_PageIssuesDetail_SafeCards_Clicked", new String[]{"Content", "App Locker"});
            }
        });
    }
}
