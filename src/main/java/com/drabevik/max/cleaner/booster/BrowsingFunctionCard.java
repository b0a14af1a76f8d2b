/*
 * Done-page card in the function-card style that opens BrowsingMainPageActivity when tapped. The
 * constructor reads the title, subtitle and action text from resources once. bindViewHolder fills
 * a CpuFunctionViewHolder, chooses the icon and color by DoneCardConfig.isNewDoneCardEnabled(),
 * attaches the click handling and logs a view the first time it binds. Whether the card is valid
 * depends on a remote flag.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;

public class BrowsingFunctionCard implements DoneCard {
    private CharSequence actionText;
    private CharSequence subtitle;
    private CharSequence title;
    /**
     * Set on the first bind, so the view events are logged once per card instance even when the
     * list binds the card again.
     */
    private boolean viewReported;

    public BrowsingFunctionCard() {
        title = HSApplication.p().getString(R.string.wc);
        subtitle = HSApplication.p().getString(R.string.oj);
        actionText = HSApplication.p().getString(R.string.a2t);
    }

    @Override
    public void release() {

    }

    @Override
    public int getType() {
        // The layout id doubles as the adapter view type, and createViewHolder inflates a holder
        // for it.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "MaxBrowsing";
    }

    @Override
    public boolean isValid() {
        // Valid only when the remote "if_open_max_browser" variation is true, with false as the
        // default. The external notification checks the same flag.
        return AutopilotConfig.getBooleanVariation("topic-1531466755936-424", "if_open_max_browser", false);
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder holder, int position) {
        // A holder of any other type is ignored, so nothing is bound and nothing is logged.
        if (holder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder functionCardViewHolder = (CpuFunctionViewHolder) holder;
            functionCardViewHolder.title.setText(title);
            functionCardViewHolder.subtitle.setText(subtitle);
            functionCardViewHolder.description.setText(actionText);
            // The new style takes its color from a color resource through applyColor, and the old
            // style uses a fixed color int through setColor.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                functionCardViewHolder.icon.setImageResource(R.drawable.age);
                functionCardViewHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                functionCardViewHolder.icon.setImageResource(R.drawable.l0);
                functionCardViewHolder.setColor(-10503175);
            }
            // One listener is shared by the card and its description text, so a tap on either one
            // launches the page and logs the same way.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before launching, the host activity's own intent is tagged with the origin
                    // "CardList". This happens only when the context is an HSAppCompatActivity
                    // whose intent is not null.
                    if (context instanceof HSAppCompatActivity) {
                        Intent foregroundActivityIntent = ((HSAppCompatActivity) context).getIntent();
                        if (foregroundActivityIntent != null) {
                            foregroundActivityIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent intent = new Intent(context, BrowsingMainPageActivity.class);
                    context.startActivity(intent);
                    AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    // The style label is read again at click time, so it follows the flag's
                    // current value rather than the value it had when the card was bound.
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", BrowsingFunctionCard.this.getName(), "CardStyle", "NewFunctionCard");
                    } else {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", BrowsingFunctionCard.this.getName(), "CardStyle", "OldFunctionCard");
                    }
                }
            };
            functionCardViewHolder.cardView.setOnClickListener(onClickListener);
            functionCardViewHolder.description.setOnClickListener(onClickListener);
            if (!viewReported) {
                viewReported = true;
                AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", BrowsingFunctionCard.this.getName(), "CardStyle", "NewFunctionCard");
                } else {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", BrowsingFunctionCard.this.getName(), "CardStyle", "OldFunctionCard");
                }
            }
        }
    }
}
