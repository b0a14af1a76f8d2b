/*
 * A done-page card that offers the clean reminder. The constructor loads its three texts, and
 * isValid keeps the card off the page once auto clean is on or the remote flag is off.
 * bindViewHolder fills a CpuFunctionViewHolder, wires the tap that opens
 * AutoCleanReminderMainActivity, and logs a one-time view event.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.autoclean.AutoCleanReminderMainActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CleanReminderCardModule implements DoneCard {

    private CharSequence title;
    private CharSequence description;
    private CharSequence actionText;
    /**
     * Set on the first bind so that view events go out only once per card instance, even when the
     * holder is bound again.
     */
    private boolean cardShown;

    @Override
    public boolean isValid() {
        // The card is shown only while the user's auto-clean setting is off and the remote flag is
        // on.
        if (SettingProvider.isAutoCleanOpened(HSApplication.p())) {
            return false;
        }
        return RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false);
    }

    @Override
    public int getType() {
        // The layout id doubles as the card's view type.
        return CpuFunctionViewHolder.getLayoutId();
    }

    /**
     * Texts are resolved once here through the application context, so they stay fixed for the
     * card's lifetime.
     */
    public CleanReminderCardModule() {
        this.title = HSApplication.p().getString(R.string.akz);
        this.description = HSApplication.p().getString(R.string.aks);
        this.actionText = HSApplication.p().getString(R.string.akt);
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context ctx, DonePageListAdapter cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(ctx));
    }

    @Override
    public void bindViewHolder(final Context ctx, final DonePageListAdapter cardContext, DoneCardViewHolder donePageContentViewHolder, int position) {
        if (donePageContentViewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder holder = (CpuFunctionViewHolder) donePageContentViewHolder;
            holder.title.setText(this.title);
            holder.subtitle.setText(this.description);
            holder.description.setText(this.actionText);
            holder.icon.setImageResource(R.drawable.akf);
            holder.setColor(-13136131);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before leaving, the hosting activity's own intent is tagged with origin
                    // "CardList", but only when ctx is an HSAppCompatActivity with a non-null
                    // intent.
                    if (ctx instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) ctx).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent i = new Intent(ctx, AutoCleanReminderMainActivity.class);
                    i.putExtra("EXTRA_CLEAN_REMINDER_ENTRANCE", "SpreadCard");
                    ctx.startActivity(i);
                    // Two topic events and one analytics event are logged after the launch is
                    // requested.
                    AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    AutopilotLogger.logTopicEvent("topic-77b84z5p2", "donecard_clicked");
                    AnalyticsLogger.logEvent("DoneCards_Clicked", new String[]{"CardName", CleanReminderCardModule.this.getName()});
                }
            };
            // The whole card and the description text share one listener, so a tap on either
            // behaves the same.
            holder.cardView.setOnClickListener(onClickListener);
            holder.description.setOnClickListener(onClickListener);
            if (!this.cardShown) {
                this.cardShown = true;
                AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                AutopilotLogger.logTopicEvent("topic-77b84z5p2", "donecard_viewed");
                AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }

    @Override
    public String getName() {
        return "CleanReminder";
    }

    @Override
    public void release() {
    }
}
