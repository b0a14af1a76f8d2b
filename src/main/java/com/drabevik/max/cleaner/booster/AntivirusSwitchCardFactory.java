/*
 * Supplies one settings row to a recycler adapter: a title, a summary and a switch that shows the
 * stored real-time protection state. Tapping anywhere on the row flips the switch and writes the
 * new state back through SecurityProvider. The factory keeps no state, so release has nothing to
 * do.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

public class AntivirusSwitchCardFactory implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {

    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched, so this factory only fills rows built by
        // its own onCreateViewHolder.
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
            switchHolder.titleView.setText(context.getResources().getString(R.string.ac6));
            switchHolder.summaryView.setText(context.getString(R.string.ac7));
            switchHolder.switchView.setChecked(SecurityProvider.isRealTimeProtectionEnabled(context));
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch is flipped first and then read, so the stored value always
                    // matches what the row now shows; each bind replaces the previous listener.
                    switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                    SecurityProvider.setAntivirusEnabled(context, switchHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
