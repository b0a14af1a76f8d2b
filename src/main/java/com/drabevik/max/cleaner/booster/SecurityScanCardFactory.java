/*
 * Supplies a switch row for the scan setting held by SecurityProvider. Tapping the row flips the
 * switch and stores the new value; nothing is kept that release would need to free.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

public class SecurityScanCardFactory implements ItemAdapter {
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
        // Holders of other types are ignored.
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
            switchHolder.titleView.setText(context.getResources().getString(R.string.aci));

            switchHolder.switchView.setChecked(SecurityProvider.isScanEnabled(context));
            // Opacity is reset on every bind, so a recycled row never keeps an earlier alpha.
            switchHolder.container.setAlpha(1f);
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping before reading makes the stored value match what the row shows;
                    // each bind replaces the previous listener.
                    switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                    SecurityProvider.setScanEnabled(context, switchHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
