/*
 * Adds a settings row on the shared SettingViewHolder that shows a title from resources and, when
 * tapped, starts JunkIgnoreListActivity from the bind context.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.junkclean.ignorelist.JunkIgnoreListActivity;

public class JunkIgnoreListItem implements ItemAdapter {


    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData
            settingsAdapter, ViewGroup viewGroup) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData settingsAdapter,
                                 RecyclerView.ViewHolder u, int i) {
        if (u instanceof SettingViewHolder) {
            SettingViewHolder settingHolder = (SettingViewHolder) u;
            settingHolder.titleView.setText(context.getResources().getString(R.string.u0));
            // The summary is cleared explicitly because the holder may be recycled from a row that
            // showed summary text.
            settingHolder.summaryView.setText("");
            settingHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent carries no extra flags, so the activity starts in the task of
                    // whatever context was passed to bind.
                    Intent intent = new Intent(context, JunkIgnoreListActivity.class);
                    context.startActivity(intent);
                }
            });
        }

    }
}
