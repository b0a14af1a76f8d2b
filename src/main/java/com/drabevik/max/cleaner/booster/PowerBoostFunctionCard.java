/*
 * A function-style done card for power boost, which the factory chooses when done cards are
 * enabled. Unlike PowerBoostCard, its highlight is plain text and its holder is a
 * CpuFunctionViewHolder. bindViewHolder picks the icon and color by whether the new done-card
 * style is enabled, and the same flag tags the click and view events as NewFunctionCard or
 * OldFunctionCard. Tapping the card or the description sets an origin extra on the host's intent
 * and opens PowerBoostScanActivity.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;

public class PowerBoostFunctionCard implements CardContent {

    /**
     * First-bind flag: the topic and analytics view events are logged once per instance, however
     * often it is rebound.
     */
    private boolean viewLogged;

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlightText;

    public PowerBoostFunctionCard() {
        title = HSApplication.p().getString(R.string.a34, HSApplication.p().getString(R.string.adc));
        subtitle = HSApplication.p().getString(R.string.a33);
        highlightText = HSApplication.p().getString(R.string.a32);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isValid() {
        // Becomes false once the provider reports a valid clean in the current session, so the
        // card is not offered after a power boost.
        return !PowerBoostProvider.getCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        // The layout id is also the view type; createViewHolder must inflate the matching layout.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "PowerBooster";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder viewHolder, int position) {
        if (viewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder holder = (CpuFunctionViewHolder) viewHolder;

            holder.title.setText(title);
            holder.subtitle.setText(subtitle);
            holder.description.setText(highlightText);

            // The style flag is read on every bind, so a reused holder always gets the icon and
            // color for the current value.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                holder.icon.setImageResource(R.drawable.ah6);
                holder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                holder.icon.setImageResource(R.drawable.na);
                holder.setColor(context.getResources().getColor(R.color.km));
            }

            holder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.lr));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hosting activity's current intent gets the origin extra first, so that
                    // startActivity passes it on to the scan activity.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    context.startActivity(new Intent(context, PowerBoostScanActivity.class));

                    // The topic event is logged on every click regardless of style. The style tag
                    // re-reads the flag at click time.
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked", new String[] {"CardName", getName(), "CardStyle", "NewFunctionCard"});
                    } else {
                        Analytics.logEvent("DoneCards_Clicked", new String[] {"CardName", getName(), "CardStyle", "OldFunctionCard"});
                    }
                }
            };

            holder.cardView.setOnClickListener(onClickListener);
            holder.description.setOnClickListener(onClickListener);

            if (!viewLogged) {
                viewLogged = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                // The style tag on the view events reflects the flag only as it was at the first
                // bind.
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[] { "CardName", getName(), "CardStyle", "NewFunctionCard" });
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[] { "CardName", getName(), "CardStyle", "OldFunctionCard" });
                }
            }
        }
    }

}
