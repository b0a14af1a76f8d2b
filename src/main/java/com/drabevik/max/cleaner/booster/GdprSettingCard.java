/*
 * Provides a settings-list row that opens GDPRSettingActivity when its container is tapped. The
 * row reports itself empty whenever GdprHelper.isGdprRequired() returns true, and binds a fixed
 * title with a cleared summary.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.gdpr.setting.GDPRSettingActivity;

public class GdprSettingCard implements ItemAdapter {

    @Override
    public boolean isEmpty() {
        // Delegates straight to GdprHelper, so the result follows GdprUtils.isGdprUser() at each
        // call.
        return GdprHelper.isGdprRequired();
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData recyclerData, ViewGroup adapterParent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData recyclerData, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder gdprViewHolder = (SettingViewHolder) holder;
            gdprViewHolder.titleView.setText(context.getResources().getString(R.string.aam));
            // The summary is set to null on every bind so a reused SettingViewHolder shows no
            // leftover text from another row.
            gdprViewHolder.summaryView.setText(null);
            gdprViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the activity from the bind-time context with no extra intent flags.
                    context.startActivity(new Intent(context, GDPRSettingActivity.class));
                }
            });
        }
    }

    @Override
    public void release() {

    }
}
