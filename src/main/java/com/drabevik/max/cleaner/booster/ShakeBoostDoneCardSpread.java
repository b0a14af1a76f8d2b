/*
 * Shake-boost done card bound to a CpuFunctionViewHolder, with an old and a new look. The
 * new-done-card switch is read twice: in the constructor to pick the description, and in
 * bindViewHolder to pick the icon, color and logged style. If the switch changes between
 * construction and binding, the text and look can come from different styles. A tap opens
 * ShakeBoostGuideActivity and removes the card. The first bind logs view events, including one
 * that names the spread style in use.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.shakeboost.ShakeBoostGuideActivity;

/**
 * Spread-style version of the shake-boost done card, bound to CpuFunctionViewHolder instead of the
 * shortcut holder.
 */
public class ShakeBoostDoneCardSpread implements DoneCard {
    private CharSequence title = HSApplication.getContext().getString(R.string.at9);
    private CharSequence actionText = HSApplication.getContext().getString(R.string.r3);
    /**
     * Assigned in the constructor from the new-done-card switch, so it is fixed for the life of
     * this instance.
     */
    private CharSequence description;

    private boolean viewReported;

    public ShakeBoostDoneCardSpread() {
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            // The new style uses the amj text and the old style uses ami, the same text as the
            // shortcut card.
            description = HSApplication.getContext().getString(R.string.amj);
        } else {
            description = HSApplication.getContext().getString(R.string.ami);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public DoneCardViewHolder createViewHolder(Context context, final DonePageListAdapter adapter, ViewGroup parent) {
        CpuFunctionViewHolder holder = inflateHolder(context, adapter, parent);
        return holder;
    }

    @Override
    public int getType() {
        // The holder's layout id doubles as the card type, as in the shortcut card.
        return CpuFunctionViewHolder.getLayoutId();
    }

    public CpuFunctionViewHolder inflateHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return ShakeBoostCardFactory.NAME;
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int pos) {
        // Holders of other types are ignored, so a type mismatch leaves the row unbound.
        if (holder instanceof CpuFunctionViewHolder) {
            final CpuFunctionViewHolder resultCardViewHolder = (CpuFunctionViewHolder) holder;
            resultCardViewHolder.title.setText(title);
            resultCardViewHolder.subtitle.setText(description);
            resultCardViewHolder.description.setText(actionText);

            if (DoneCardConfig.isNewDoneCardEnabled()) {
                resultCardViewHolder.icon.setImageResource(R.drawable.agy);
                // The new style uses a fixed opaque color (alpha FF) through applyColor with true.
                // The old style uses the qv color resource through setColor.
                resultCardViewHolder.applyColor(0xFF5E3BD5, true);
            } else {
                resultCardViewHolder.icon.setImageResource(R.drawable.agx);
                resultCardViewHolder.setColor(context.getResources().getColor(R.color.qv));
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent and flags match the shortcut card: the guide activity is reused
                    // if present, and NEW_TASK allows a non-Activity context.
                    context.startActivity(new Intent(context, ShakeBoostGuideActivity.class)
                            .putExtra("EXTRA_ORIGIN_NAME", ShakeBoostCardFactory.NAME)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Removing the card on tap keeps it from being offered again in this adapter.
                    adapter.removeCard(ShakeBoostDoneCardSpread.this);
                    AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "done_card_shaketoboost_clicked");
                    AnalyticsLogger.logEvent("Done_Card_ShakeToBoost_Clicked");
                }
            };
            resultCardViewHolder.cardView.setOnClickListener(listener);
            // Both the card and the description view take the same listener, so either starts the
            // guide.
            resultCardViewHolder.description.setOnClickListener(listener);

            // Guarded like the shortcut card but logs four events: the two shared shake-boost view
            // events, a spread-card view event, and DonePage_Card_Viewed with CardStyle
            // NewSpreadCard or OldSpreadCard as the switch reads at bind time.
            if (!viewReported) {
                viewReported = true;
                AnalyticsLogger.logEvent("Done_Card_ShakeToBoost_Viewed");
                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "done_card_shaketoboost_viewed");
                AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_spreadcard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "NewSpreadCard"});
                } else {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "OldSpreadCard"});
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        // Same rule as the shortcut card: shake boost off in settings, and the promotion enabled
        // and supported.
        return !SettingProvider.isShakeBoostOpened(HSApplication.getContext()) && PromoteShakeHelper.isEnabled() && PromoteShakeHelper.isSupported();
    }
}
