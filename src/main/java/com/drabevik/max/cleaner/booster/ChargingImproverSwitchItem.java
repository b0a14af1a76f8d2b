package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity;

public class ChargingImproverSwitchItem implements ItemAdapter {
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
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        // Assumes the holder came from onCreateViewHolder. Any other type throws
        // ClassCastException.
        final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
        switchHolder.switchView.setChecked(ChargingImproverPrefs.isChargingImproverOpened());
        switchHolder.titleView.setText(context.getResources().getString(R.string.asy));

        switchHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on needs the permission first; the toggle is applied once it is granted
                if (ChargingImproverPrefs.isBannerEnabled() && !switchHolder.switchView.isChecked() && !OverlayPermission.isGranted()) {
                    // The context must be a ChargingImproverSettingActivity, or this cast throws.
                    PermissionRequestController.getInstance().startUsageAccessRequest((ChargingImproverSettingActivity) context, new Runnable() {
                        @Override
                        public void run() {
                            // The new state is read back from the view after flipping, so the
                            // saved pref always matches what is displayed.
                            switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                            ChargingImproverPrefs.setSwitchEnabled(switchHolder.switchView.isChecked());

                            // SINGLE_TOP with CLEAR_TOP brings an existing settings activity back
                            // to the front instead of stacking a new copy on top of it.
                            context.startActivity(new Intent(context, ChargingImproverSettingActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            if (switchHolder.switchView.isChecked() == false) {
                                AnalyticsLogger.logEvent("ChargeImprover_Turn_Off");
                            }
                        }
                    });
                } else {
                    // No permission step is needed here, so the switch flips and saves at once.
                    switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                    ChargingImproverPrefs.setSwitchEnabled(switchHolder.switchView.isChecked());

                    if (switchHolder.switchView.isChecked() == false) {
                        AnalyticsLogger.logEvent("ChargeImprover_Turn_Off");
                    }
                }
            }
        });
    }
}
