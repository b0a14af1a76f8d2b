/*
 * A done-page card that promotes a security scan. The constructor builds the title, a summary of
 * how long ago the last scan ran, and the action text once. bindViewHolder puts these into a
 * CpuFunctionViewHolder, choosing the icon and color from the DoneCardConfig style. isValid hides
 * the card when SecurityProvider reports it disabled. Clicking the card or its action text starts
 * the scan from the host activity and logs the click, and the first bind logs one view.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class SecurityFunctionCard implements CardContent {
    /**
     * These fields are set only in the constructor, so the summary keeps the scan age from when
     * the card was created, even if a scan finishes later.
     */
    private CharSequence title;
    private CharSequence summary;
    private CharSequence actionText;
    /**
     * Set on the first bind, so the view events fire once per card object even when bindViewHolder
     * runs again.
     */
    private boolean viewTracked;

    public SecurityFunctionCard() {
        String dateTime;
        // A last scan time of 0 means no scan was recorded, and the never-scanned string is used.
        if (SecurityProvider.getLastScanTime(HSApplication.p()) == 0) {
            dateTime = HSApplication.p().getString(R.string.a3b);
        } else {
            int days = (int) DateUtils.getDaysSince(SecurityProvider.getLastScanTime(HSApplication.p()));
            // A day count of 0 or below picks the recent-scan string, 1 picks the singular form
            // and larger counts pick the plural. For example, 5 formats the plural string with 5.
            dateTime = days <= 0 ? HSApplication.p().getString(R.string.a3a)
                    : days == 1 ? HSApplication.p().getString(R.string.a39, days)
                    : HSApplication.p().getString(R.string.a3_, days);
        }

        title = HSApplication.p().getString(R.string.a3c);
        summary = dateTime;
        actionText = HSApplication.p().getString(R.string.a38);
    }

    @Override
    public boolean isValid() {
        return !SecurityProvider.isSecurityCardDisabled(HSApplication.p());
    }

    @Override
    public void release() {

    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        // Only CpuFunctionViewHolder is bound, matching getType() and createViewHolder(). Any other
        // holder is left untouched and nothing is logged.
        if (holder instanceof CpuFunctionViewHolder) {
            final CpuFunctionViewHolder functionViewHolder = (CpuFunctionViewHolder) holder;
            // The same style flag is read again on click and on view, where it sets the CardStyle
            // value logged as NewFunctionCard or OldFunctionCard.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                functionViewHolder.icon.setImageResource(R.drawable.ah8);
                functionViewHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                functionViewHolder.icon.setImageResource(R.drawable.nc);
                functionViewHolder.setColor(0xFFFF8528);
            }

            functionViewHolder.title.setText(title);
            functionViewHolder.subtitle.setText(summary);
            functionViewHolder.description.setText(actionText);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scan starts only when the context is an HSAppCompatActivity. Before the
                    // start, that activity's intent gets the CardList origin extra. The click is
                    // logged whatever the context is.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                        SecurityNavigator.startSecurityScan((HSAppCompatActivity) context);
                    }

                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");

                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{
                                "CardName", getName(),
                                "CardStyle", "NewFunctionCard"
                        });
                    } else {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{
                                "CardName", getName(),
                                "CardStyle", "OldFunctionCard"
                        });
                    }
                }
            };
            // The card and its action text share one listener, so both start the scan and log the
            // same event.
            functionViewHolder.cardView.setOnClickListener(clickListener);
            functionViewHolder.description.setOnClickListener(clickListener);

            if (!viewTracked) {
                viewTracked = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                            "CardName", getName(),
                            "CardStyle", "NewFunctionCard"
                    });
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                            "CardName", getName(),
                            "CardStyle", "OldFunctionCard"
                    });
                }
            }
        }
    }

    @Override
    public int getType() {
        // The type is CpuFunctionViewHolder's layout id, which matches the holder that
        // createViewHolder builds and the only holder that bindViewHolder fills.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }
}
