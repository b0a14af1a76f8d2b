/*
 * Supplies a result-list card that promotes GameBoostActivity: the constructor resolves its
 * strings once, createViewHolder inflates a CpuFunctionViewHolder, and bindViewHolder fills that
 * holder, wires its clicks and logs analytics. DoneCardConfig.isNewDoneCardEnabled() is read at
 * each of these steps to pick between two sets of subtitle, icon, color styling and analytics
 * style labels. The card holds nothing to release and always reports itself valid.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;

public class GameBoostCard implements CardContent {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence buttonText;
    /**
     * Set on the first bind, so view analytics fire at most once per card instance, however often
     * a holder is rebound.
     */
    private boolean viewed;

    public GameBoostCard() {
        title = HSApplication.p().getString(R.string.qy);
        buttonText = HSApplication.p().getString(R.string.nv);
        // The subtitle's style is fixed at construction time, while bindViewHolder reads the flag
        // again instead of remembering this choice.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            subtitle = HSApplication.p().getString(R.string.ar1);
        } else {
            subtitle = HSApplication.p().getString(R.string.a2s);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return "GameBooster";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        // Holders of any other class are left untouched, so nothing is bound or logged for them.
        if (holder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder resultCardViewHolder = (CpuFunctionViewHolder) holder;
            resultCardViewHolder.title.setText(title);
            resultCardViewHolder.subtitle.setText(subtitle);
            // The description view shows the button label and also serves as a second click target
            // below.
            resultCardViewHolder.description.setText(buttonText);
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                resultCardViewHolder.icon.setImageResource(R.drawable.ah3);
                // Both styles use the same opaque ARGB orange; only the new style goes through
                // applyColor with its extra true argument.
                resultCardViewHolder.applyColor(0xFFFF8528, true);
            } else {
                resultCardViewHolder.icon.setImageResource(R.drawable.n6);
                resultCardViewHolder.setColor(0xFFFF8528);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When hosted by an HSAppCompatActivity, the host's own intent is tagged with
                    // origin CardList before the game boost screen starts; other contexts skip the
                    // tag.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent intent = new Intent(context, GameBoostActivity.class);
                    context.startActivity(intent);

                    // A topic event and a DoneCards_Clicked event are logged on every click, with
                    // CardStyle naming which style is shown.
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_spreadcard_click");

                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName(),
                                "CardStyle", "NewSpreadCard"});
                    } else {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName(),
                                "CardStyle", "OldSpreadCard"});
                    }
                }
            };
            // The whole card and the description label share one listener, so both open the same
            // screen and log the same events.
            resultCardViewHolder.cardView.setOnClickListener(clickListener);
            resultCardViewHolder.description.setOnClickListener(clickListener);

            if (!viewed) {
                viewed = true;

                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_spreadcard_view");

                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(),
                            "CardStyle", "NewSpreadCard"});
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(),
                            "CardStyle", "OldSpreadCard"});
                }
            }
        }

    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        // A fresh holder is built on each call; its content is filled later by bindViewHolder.
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public int getType() {
        // The layout id doubles as the view type, so every card built on CpuFunctionViewHolder
        // shares one type.
        return CpuFunctionViewHolder.getLayoutId();
    }

}
