package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

/**
 * Settings row toggling scanning. isEmpty is always true.
 */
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
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder holder2 = (NotificationOrganizerViewHolder) holder;
            holder2.titleView.setText(context.getResources().getString(R.string.aci));

            // Reading the stored value on each bind keeps recycled holders current.
            holder2.switchView.setChecked(SecurityProvider.isScanEnabled(context));
            holder2.container.setAlpha(1f);
            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flip the switch first, then save it, so the stored value matches the
                    // display.
                    holder2.switchView.setChecked(!holder2.switchView.isChecked());
                    SecurityProvider.setScanEnabled(context, holder2.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
