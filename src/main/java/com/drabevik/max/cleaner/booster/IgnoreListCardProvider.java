/*
 * Adds a settings-style row that opens the battery saver ignore list screen. getLayoutId and
 * onCreateViewHolder tie it to SettingViewHolder. onBindViewHolder sets the title from a string
 * resource, clears the summary, and makes a tap start the ignore list activity. isEmpty always
 * returns true.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.batterysaver.ignorelist.BatterySaverIgnoreListActivity;

public class IgnoreListCardProvider implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData contentData, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData contentData, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SettingViewHolder) {
            SettingViewHolder holder = (SettingViewHolder) viewHolder;
            holder.titleView.setText(context.getResources().getString(R.string.u0));
            // Cleared so that a reused holder does not show a summary left over from another row.
            holder.summaryView.setText("");
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with the given context and no NEW_TASK flag, unlike the battery
                    // saver cards, so it relies on that context being an activity.
                    context.startActivity(new Intent(context, BatterySaverIgnoreListActivity.class));
                }
            });
        }
    }
}
