/*
 * Binds the shake-boost settings row: a switch that turns the feature on or off, and a sensitivity
 * radio group shown only while the feature is on. State lives in SettingProvider. Binding reads it
 * to set the switch and the options' visibility, and the listeners write changes back.
 * onCheckedChanged maps radio ids to sensitivity indexes 0, 1 and 2, and checkRadio maps the
 * indexes back the same way, so the two mappings must be changed together.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class ShakeBoostSettingCardBinder implements ItemAdapter {
    @Override
    public ShakeBoostViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        // The context and adapter arguments beyond inflation are unused here.
        return new ShakeBoostViewHolder(ShakeBoostViewHolder.inflateView(context));
    }

    @Override
    public void onBindViewHolder(final Context context, final ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ShakeBoostViewHolder) {
            final ShakeBoostViewHolder viewHolder = (ShakeBoostViewHolder) holder;
            // The stored state is applied before the listeners below are attached for this bind.
            if (SettingProvider.isShakeBoostOpened(context)) {
                viewHolder.toggle.setChecked(true);
                viewHolder.optionsLayout.setVisibility(View.VISIBLE);
                checkRadio(context, viewHolder);
            } else {
                viewHolder.toggle.setChecked(false);
                viewHolder.optionsLayout.setVisibility(View.GONE);
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container flips the switch itself and then reads the new state back, so
                    // a tap anywhere on the row toggles the setting.
                    viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
                    boolean isChecked = viewHolder.toggle.isChecked();
                    // The new state is persisted before the options are shown or hidden.
                    SettingProvider.setShakeBoostSwitch(context, isChecked);
                    if (isChecked) {
                        viewHolder.optionsLayout.setVisibility(View.VISIBLE);
                        // The radio selection is re-synced from storage each time the options
                        // become visible.
                        checkRadio(context, viewHolder);
                        AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_turnon_clicked");
                        AnalyticsLogger.logEvent("ShakeToBoost_TurnOn_Clicked");
                    } else {
                        viewHolder.optionsLayout.setVisibility(View.GONE);
                        AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_turnoff_clicked");
                        AnalyticsLogger.logEvent("ShakeToBoost_TurnOff_Clicked");
                    }
                }
            });
            viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Ids other than the three buttons, including -1 when the group is cleared,
                    // leave the stored index unchanged.
                    switch (checkedId) {
                        case R.id.bum:
                            SettingProvider.setShakeBoostSensitivityIndex(context, 0);
                            break;
                        case R.id.buo:
                            SettingProvider.setShakeBoostSensitivityIndex(context, 1);
                            break;
                        case R.id.bun:
                            SettingProvider.setShakeBoostSensitivityIndex(context, 2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void checkRadio(Context context, ShakeBoostViewHolder viewHolder) {
        // An index outside 0 to 2 leaves the group's current selection as it is.
        switch (SettingProvider.getShakeBoostSensitivityIndex(context)) {
            case 0:
                viewHolder.radioGroup.check(R.id.bum);
                break;
            case 1:
                viewHolder.radioGroup.check(R.id.buo);
                break;
            case 2:
                viewHolder.radioGroup.check(R.id.bun);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
        return PromoteShakeHelper.isEnabled() && PromoteShakeHelper.isSupported();
    }

    @Override
    public int getLayoutId() {
        // The holder's layout id is returned as this item's layout.
        return ShakeBoostViewHolder.getLayoutId();
    }
}
