/*
 * Shows the function-card version of the battery saver done card, which the factory picks when
 * done cards are enabled. The new-done-card flag decides the subtitle (read in the constructor),
 * and the icon and colours (read at bind). The flag is read again at each click and at the first
 * view, to tag the analytics CardStyle as NewFunctionCard or OldFunctionCard. A tap opens the
 * battery saver scan and sends a topic event plus an analytics event. viewTracked limits view
 * logging to once per instance.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

public class BatterySaverFunctionCardProvider implements DoneCard {
    private CharSequence buttonText;
    private CharSequence subtitle;
    private CharSequence title;
    /**
     * Becomes true on the first bind, so view events are sent once per card instance however often
     * it is rebound.
     */
    private boolean viewTracked;

    @Override
    public void release() {
    }

    public BatterySaverFunctionCardProvider() {
        this.title = HSApplication.p().getString(R.string.a2o);
        this.buttonText = HSApplication.p().getString(R.string.a2m);
        // Chosen once here, so a flag change after construction alters the icon and colours on the
        // next bind but not the subtitle.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            this.subtitle = HSApplication.p().getString(R.string.aqz);
        } else {
            this.subtitle = HSApplication.p().getString(R.string.a2n);
        }
    }

    @Override
    public boolean isValid() {
        return !BatterySaverContentProvider.isCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder viewHolder, int position) {
        // Binding only happens for CpuFunctionViewHolder, the type that createViewHolder returns;
        // other holders are skipped.
        if (viewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder holder = (CpuFunctionViewHolder) viewHolder;
            holder.title.setText(this.title);
            holder.subtitle.setText(this.subtitle);
            holder.description.setText(this.buttonText);
            // The new style takes its colour from a resource through applyColor. The old style
            // passes a packed ARGB integer straight to setColor.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                holder.icon.setImageResource(R.drawable.ah1);
                holder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                holder.icon.setImageResource(R.drawable.n3);
                holder.setColor(-10700254);
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tags the hosting activity's intent with the CardList origin only when the
                    // context is an activity and that intent is non-null.
                    if (context instanceof HSAppCompatActivity) {
                        Intent originIntent = ((HSAppCompatActivity) context).getIntent();
                        if (originIntent != null) {
                            originIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Same flags as the shortcut card: NEW_TASK allows a non-activity context, and
                    // CLEAR_TOP with SINGLE_TOP reuses an open scan screen.
                    Intent intent = new Intent(HSApplication.p(), BatterySaverScanActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    // Each click reports to two channels: a fixed topic event, then
                    // DoneCards_Clicked with a CardStyle that follows the flag at click time.
                    AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", new String[]{"CardName", BatterySaverFunctionCardProvider.this.getName(), "CardStyle", "NewFunctionCard"});
                    } else {
                        AnalyticsLogger.logEvent("DoneCards_Clicked", new String[]{"CardName", BatterySaverFunctionCardProvider.this.getName(), "CardStyle", "OldFunctionCard"});
                    }
                }
            };
            // The whole card and the description text share one listener, so a tap on either opens
            // the scan.
            holder.cardView.setOnClickListener(clickListener);
            holder.description.setOnClickListener(clickListener);
            if (!this.viewTracked) {
                this.viewTracked = true;
                // The view event goes to the same topic as the click, then to DonePage_Card_Viewed
                // with the matching CardStyle.
                AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                } else {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                }
            }
        }
    }
}
