/*
 * Supplies one settings row whose tap opens the security ignore list screen. The row shows a title
 * and a blank summary, holds no state and releases nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.scanresult.SecurityIgnoreListActivity;

public class IgnoreListCardFactory implements ItemAdapter {

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public void release() {

    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            final SettingViewHolder settingHolder = (SettingViewHolder) holder;
            settingHolder.titleView.setText(context.getResources().getString(R.string.u0));
            // Clearing the summary stops a recycled holder from keeping text set by an earlier
            // bind.
            settingHolder.summaryView.setText("");

            settingHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen is started from the context passed to bind, not from the clicked
                    // view.
                    Intent intent = new Intent(context, SecurityIgnoreListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
