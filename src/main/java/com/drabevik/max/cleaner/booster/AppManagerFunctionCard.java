/*
 * Done-page function card that opens the app manager and is filled into a CpuFunctionViewHolder.
 * Its texts are chosen in the constructor, and the subtitle depends on whether the new done-card
 * style is enabled. The icon, the colour and the CardStyle value of each analytics event are
 * chosen again on every bind and click. Binding wires the card and the description to one listener
 * that starts AppManagerActivity, and the first bind of each instance logs the view events.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;

public class AppManagerFunctionCard implements DoneCard {
    /**
     * Guards the view events so each card instance logs them on its first bind only.
     */
    private boolean cardShown;

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlightedTitle;

    public AppManagerFunctionCard() {
        title = HSApplication.p().getString(R.string.a2l);
        highlightedTitle = HSApplication.p().getString(R.string.a2j);
        // The subtitle is fixed here at construction, while the icon, the colour and the logged
        // CardStyle below read the flag again at bind and click time.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            subtitle = HSApplication.p().getString(R.string.aqy);
        } else {
            subtitle = HSApplication.p().getString(R.string.a2k);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getType() {
        // The layout id doubles as the view type and must match the holder built in
        // createViewHolder.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, final DonePageListAdapter adapter, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "AppManager";
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder holder, int position) {
        // Holders of any other type are ignored.
        if (holder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder realHolder = (CpuFunctionViewHolder) holder;

            realHolder.title.setText(title);
            realHolder.subtitle.setText(subtitle);
            realHolder.description.setText(highlightedTitle);
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                realHolder.icon.setImageResource(R.drawable.ah0);
                realHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                realHolder.icon.setImageResource(R.drawable.n2);
                // The old style uses an opaque colour given inline rather than a colour resource.
                realHolder.setColor(0xFF5E3BD5);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the current activity's own launching intent with the CardList origin;
                    // the new intent below carries no extras.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    Intent intent = new Intent(context, AppManagerActivity.class);
                    context.startActivity(intent);
                    // This topic event is logged on every click; DoneCards_Clicked then adds
                    // CardStyle NewFunctionCard or OldFunctionCard, based on the flag as read at
                    // click time.
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");

                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", getName(), "CardStyle", "NewFunctionCard");
                    } else {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", getName(), "CardStyle", "OldFunctionCard");
                    }
                }
            };
            realHolder.cardView.setOnClickListener(onClickListener);
            realHolder.description.setOnClickListener(onClickListener);

            // Logged once per instance, mirroring the click path: a topic event plus
            // DonePage_Card_Viewed with the card style.
            if (!cardShown) {
                cardShown = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");

                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", getName(), "CardStyle", "NewFunctionCard");
                } else {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", getName(), "CardStyle", "OldFunctionCard");
                }
            }
        }
    }


}
