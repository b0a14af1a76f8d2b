/*
 * Shortcut-style done-page card that invites the user to turn on shake boost. isValid decides
 * whether the card applies. getType and createViewHolder build a ShortcutCardViewHolder, and
 * bindViewHolder fills its texts, colors and click handling. A tap opens ShakeBoostGuideActivity,
 * removes this card from the adapter and logs click events. The first bind of each instance logs
 * view events.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.shakeboost.ShakeBoostGuideActivity;

public class ShakeBoostDoneCard implements DoneCard {
    /**
     * All three texts are resolved once from the application context when the instance is created,
     * so later resource changes are not picked up by an existing card.
     */
    private CharSequence title = HSApplication.getContext().getString(R.string.at9);
    private CharSequence actionText = HSApplication.getContext().getString(R.string.r3);
    private CharSequence description = HSApplication.getContext().getString(R.string.ami);

    /**
     * Set on the first bind, so rebinding the same card instance logs the view events only once
     * per instance.
     */
    private boolean viewReported;

    @Override
    public void release() {

    }

    @Override
    public DoneCardViewHolder createViewHolder(Context context, final DonePageListAdapter adapter, ViewGroup parent) {
        ShortcutCardViewHolder holder = inflateHolder(context, adapter, parent);
        return holder;
    }

    @Override
    public int getType() {
        // The layout resource id serves as the card type, so cards that return the same id get the
        // same kind of holder.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    public ShortcutCardViewHolder inflateHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        // The context, adapter and parent arguments are unused; the view is inflated from the
        // context alone.
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return ShakeBoostCardFactory.NAME;
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int pos) {
        // Holders of any other type are left untouched, so a mismatched type leaves the row
        // unbound without an error.
        if (holder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder shortcutCardViewHolder = (ShortcutCardViewHolder) holder;
            shortcutCardViewHolder.iconView.setImageResource(R.drawable.agx);
            shortcutCardViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            shortcutCardViewHolder.titleView.setText(title);
            shortcutCardViewHolder.subtitleView.setText(description);
            shortcutCardViewHolder.bodyView.setText(actionText);
            shortcutCardViewHolder.bodyView.setTextColor(context.getResources().getColor(R.color.qv));
            ((GradientDrawable) shortcutCardViewHolder.iconContainer.getBackground()).setColor(context.getResources().getColor(R.color.qv));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SINGLE_TOP with CLEAR_TOP reuses an existing guide activity instead of
                    // stacking another. NEW_TASK lets the start work even when the context is not
                    // an Activity.
                    context.startActivity(new Intent(context, ShakeBoostGuideActivity.class)
                            .putExtra("EXTRA_ORIGIN_NAME", ShakeBoostCardFactory.NAME)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Once tapped, the card is taken out of this adapter's list, so it is not
                    // offered again there.
                    adapter.removeCard(ShakeBoostDoneCard.this);
                    AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "done_card_shaketoboost_clicked");
                    AnalyticsLogger.logEvent("Done_Card_ShakeToBoost_Clicked");
                }
            };
            // The whole card and the action text share one listener, so both trigger the same
            // launch, removal and logging.
            shortcutCardViewHolder.cardView.setOnClickListener(listener);
            shortcutCardViewHolder.bodyView.setOnClickListener(listener);

            if (!viewReported) {
                viewReported = true;
                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "done_card_shaketoboost_viewed");
                AnalyticsLogger.logEvent("Done_Card_ShakeToBoost_Viewed");
            }
        }
    }

    @Override
    public boolean isValid() {
        // Valid only while shake boost is still off in settings and the promotion is both enabled
        // and supported.
        return !SettingProvider.isShakeBoostOpened(HSApplication.getContext()) && PromoteShakeHelper.isEnabled() && PromoteShakeHelper.isSupported();
    }
}
