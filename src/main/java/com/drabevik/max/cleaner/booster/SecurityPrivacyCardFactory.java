/*
 * Supplies a switch row for the privacy feature, whose state is read from SecurityProvider. A tap
 * does not flip the switch directly: it starts an engine updater, and the updater's result sets
 * both the stored setting and the switch. The latest updater is kept in a field so release can
 * dismiss it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

public class SecurityPrivacyCardFactory implements ItemAdapter {

    private AvtEngineUpdater avtEngineUpdater;

    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        final NotificationOrganizerViewHolder holder = newViewHolder(context, adapter, parent);
        return holder;
    }

    @Override
    public void release() {
        if (avtEngineUpdater != null) {
            avtEngineUpdater.dismissAll();
            avtEngineUpdater = null;
        }
    }

    public NotificationOrganizerViewHolder newViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
            // The literal is passed as the format argument of the title string.
            switchHolder.titleView.setText(context.getString(R.string.acb, "Max"));

            switchHolder.switchView.setChecked(SecurityProvider.isPrivacyEnabled(context));
            // Full opacity is restored on every bind, so a recycled container never keeps an alpha
            // set earlier.
            switchHolder.container.setAlpha(1f);
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bind context must be an Activity, otherwise this cast throws. Each tap
                    // creates a new updater and overwrites the field, so release reaches only the
                    // most recent one.
                    avtEngineUpdater = new AvtEngineUpdater(((Activity) context), new AvtEngineUpdater.UpdateCallback() {
                        @Override
                        public void onResult(boolean isSucceeded) {
                            if (isSucceeded) {
                                SecurityProvider.setPrivacyEnabled(context, true);
                                switchHolder.switchView.setChecked(true);
                            } else {
                                SecurityProvider.setPrivacyEnabled(context, false);
                                switchHolder.switchView.setChecked(false);
                            }
                        }
                    });
                    // The switch still shows the state from before the tap, so a checked switch
                    // starts a close and an unchecked one starts an open.
                    if (switchHolder.switchView.isChecked()) {
                        avtEngineUpdater.startClose();
                    } else {
                        avtEngineUpdater.startOpen();
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
