/*
 * Builds the function-style result card for the CPU cooler feature. Its icon, color, subtitle text
 * and analytics style label change with the new-done-card flag. The list calls createViewHolder
 * and then bindViewHolder. The click handler goes to a fresh scan or to the existing detail
 * screen, depending on CpuCoolerStatus. The card is valid only while no CPU clean result is valid
 * for the session.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.CpuDetailActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;

public class CpuFunctionCard implements CardContent {

    private CharSequence title;
    private CharSequence subtitle;

    private CharSequence description;
    private boolean cardShown;

    public CpuFunctionCard() {
        title = HSApplication.p().getString(R.string.a2r);
        subtitle = HSApplication.p().getString(R.string.a2p);
        // The flag is read once at construction, but bindViewHolder reads it again. A card built
        // before the flag changes can show the old subtitle text with the new icon and color.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            description = HSApplication.p().getString(R.string.ar0);
        } else {
            description = HSApplication.p().getString(R.string.a2q);
        }
    }

    @Override
    public boolean isValid() {
        return !CpuContentProvider.isCleanResultValidInSession();
    }

    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public int getType() {
        // The layout id doubles as the view type, so holders are reused only among cards that
        // share this layout.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }


    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        // Holders of any other class are ignored, so a mismatched holder is left unchanged.
        if (holder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder functionHolder = (CpuFunctionViewHolder) holder;
            functionHolder.title.setText(title);
            functionHolder.subtitle.setText(description);
            // The subtitle field's text goes into the holder's description view, and the
            // description field's text goes into the subtitle view.
            functionHolder.description.setText(subtitle);
            // The new style takes its icon and a color from resources through applyColor. The old
            // style uses another icon and a fixed color value through setColor.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                functionHolder.icon.setImageResource(R.drawable.ah2);
                functionHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                functionHolder.icon.setImageResource(R.drawable.n5);
                functionHolder.setColor(-10503175);

            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The origin extra is written into the hosting activity's intent, and only
                    // when the context is an HSAppCompatActivity. The intents started below do not
                    // carry it.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // A new scan starts when the last scan has expired or found no apps. Otherwise
                    // the stored results open in the detail screen.
                    if (CpuCoolerStatus.getInstance().isScanExpired() || CpuCoolerStatus.getInstance().getAppMemoryList().size() <= 0) {
                        context.startActivity(new Intent(context, CpuScanActivity.class));
                    } else {
                        Intent intent = new Intent(context, CpuDetailActivity.class);
                        context.startActivity(intent);
                    }

                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");

                    // The click event carries a CardStyle of NewFunctionCard or OldFunctionCard,
                    // chosen by the flag at click time.
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked",
                                "CardName", getName(), "CardStyle", "NewFunctionCard");
                    } else {
                        Analytics.logEvent("DoneCards_Clicked",
                                "CardName", getName(), "CardStyle", "OldFunctionCard");
                    }


                }
            };

            functionHolder.cardView.setOnClickListener(onClickListener);
            functionHolder.description.setOnClickListener(onClickListener);

            // The flag is per instance, so the topic event and the view event fire once per card
            // object, even when it is rebound while scrolling.
            if (!cardShown) {
                cardShown = true;
                // topic 回调
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed",
                            "CardName", getName(), "CardStyle", "NewFunctionCard");
                } else {

                    Analytics.logEvent("DonePage_Card_Viewed",
                            "CardName", getName(), "CardStyle", "OldFunctionCard");
                }
            }
        }
    }

}
