/*
 * A done-page card that promotes the downloads cleaner. It is valid while the download feature is
 * on and no clean has happened this session. It renders into the shared CpuFunctionViewHolder
 * layout and opens DownloadsCleanActivity on a tap. The new-done-card setting picks the icon, the
 * colours, the button label and the CardStyle value sent with the view and click events.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;

public class DownloadsCleanCard2 implements CardContent {

    private boolean cardShown;
    /**
     * The title and subtitle strings are resolved from the application context when the card is
     * created.
     */
    private CharSequence title = HSApplication.p().getString(R.string.ni);
    private CharSequence subtitle = HSApplication.p().getString(R.string.n_);
    private CharSequence label;

    /**
     * The label is read from the setting once, here. bindViewHolder reads the setting again on
     * every bind, so the icon and colours follow the setting's value at bind time.
     */
    DownloadsCleanCard2() {
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            label = HSApplication.p().getString(R.string.amw);
        } else {
            label = HSApplication.p().getString(R.string.nb);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        // Both conditions are read on every call, so a clean during the session makes the card
        // invalid from then on.
        return FeatureFlags.isDownloadIfOpen() && !FeatureFlags.hasCleanedInCurrentSession();
    }

    @Override
    public int getType() {
        // The layout id is shared with ScanFileFunctionCard, so both cards yield the same view
        // type and their holders are interchangeable.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(final Context context, CardContext cardView, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "DownloadsClean";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardView, CardViewHolder cardViewHolder, int i) {
        // A holder of any other type is left untouched, with no error.
        if (cardViewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder cardHolder = (CpuFunctionViewHolder) cardViewHolder;
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                cardHolder.icon.setImageResource(R.drawable.afb);
                cardHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                cardHolder.icon.setImageResource(R.drawable.gr);
                cardHolder.setColor(context.getResources().getColor(R.color.km));
            }
            cardHolder.title.setText(title);
            // The label goes into the subtitle view, and the subtitle string goes into the
            // description view, which also takes clicks.
            cardHolder.subtitle.setText(label);
            cardHolder.description.setText(subtitle);
            cardHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.ld));

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DownloadsCleanActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing DownloadsCleanActivity at the
                    // top of the stack instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    context.startActivity(intent);
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                    } else {
                        Analytics.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                    }
                }
            };
            // The card and the description share one listener, so both open the activity and log
            // the same click events.
            cardHolder.cardView.setOnClickListener(clickListener);
            cardHolder.description.setOnClickListener(clickListener);

            // cardShown belongs to this instance, so binding again after a recycle does not log a
            // second view event.
            if (!cardShown) {
                cardShown = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                }
            }
        }
    }
}
