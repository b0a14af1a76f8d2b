/*
 * Asks for notification-listener access in the function-card layout, with the same click and poll
 * flow as NotificationCenterCard. When access is already on, a click finishes at once. Otherwise
 * it resets retryCount, schedules pollRunnable every 2 seconds on the main handler, locks the
 * settings app and opens the grant screen. The poll unlocks settings on a grant, after 60 checks,
 * or at its next miss once release() has set cancelled. Every click, whichever branch it takes,
 * also logs click events tagged with the new or old card style.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.NotificationListenerProcessActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

public class NotificationCenterFunctionCard implements DoneCard {
    private CharSequence backgroundText;
    private CharSequence titleText;
    /**
     * Runs the poll on the UI thread, where it can start activities and dismiss the hint tip.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 by each click that starts a poll, and raised by 1 at the top of each run.
     */
    private int retryCount;
    // Checks every 2 seconds, up to 60 times, whether notification access has been granted
    private Runnable pollRunnable = new Runnable() {

        // Captured when the card is constructed; the click's later setGuideShown(true) does not
        // reach this copy.
        private boolean guideShown = BlockedNotificationProvider.isGuideShown();

        @Override
        public void run() {
            // Incrementing before the test caps the chain at 60 checks, the last about 120 seconds
            // after the click.
            retryCount++;
            boolean granted = NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p());
            // On a grant nothing is reposted, so the chain ends here.
            if (granted) {
                PermissionHintTipManager.getInstance().dismissHintTip();
                AppLockProvider.unlockApp("com.android.settings");
                NotificationListenerProcessActivity.finishExistingInstance();

                if (!guideShown) {
                    Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                            "CardList");
                    HSApplication.p().startActivity(intent);
                }

                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                        "Entrance", "CardList" });

                AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
            } else {
                // cancelled is tested first, and since it is never cleared, a released card stops
                // at its first miss.
                if (!cancelled && retryCount < 60) {
                    handler.postDelayed(this, 2000);
                } else {
                    // The timeout and release paths unlock settings so the lock does not outlast the wait.
                    AppLockProvider.unlockApp("com.android.settings");
                }
            }

        }
    };

    private CharSequence buttonText;
    private boolean cardViewed;
    private boolean cancelled;

    public NotificationCenterFunctionCard() {
        backgroundText = HSApplication.p().getString(R.string.zh);
        // The trailing space is part of title, so title.length() counts it.
        String title = HSApplication.p().getString(R.string.zg) + " ";
        String description = HSApplication.p().getString(R.string.jg);
        SpannableString titleSpannable = new SpannableString(title + description);
        titleSpannable.setSpan(new ForegroundColorSpan(0x8A000000), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts at title.length() - 1, the trailing space, so that space sits
        // inside both spans; for a 7-character title and a 5-character description, the spans are
        // 0–7 and 6–12.
        titleSpannable.setSpan(new ForegroundColorSpan(0x4d000000), title.length() - 1, (title + description).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleText = titleSpannable;

        buttonText = HSApplication.p().getString(R.string.ki);
    }

    @Override
    public void release() {
        // Only stops a running poll at its next miss; nothing is unregistered.
        cancelled = true;
    }

    @Override
    public boolean isValid() {
        // Uses the same condition as NotificationCenterCard: interstitial switch on, API 18 or
        // newer, and access off or no stored notifications.
        return NotificationOrganizerConfig.isInterstitialEnabled()
                && Build.VERSION.SDK_INT >= 18 && (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())
                || !BlockedNotificationProvider.hasNotifications());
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
        return "NotificationCenter";
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int i) {
        if (!(holder instanceof CpuFunctionViewHolder)) {
            return;
        }
        CpuFunctionViewHolder vh = (CpuFunctionViewHolder) holder;
        vh.icon.setImageResource(R.drawable.n8);
        // backgroundText goes to title, the two-color text to subtitle, and the button text to
        // description.
        vh.title.setText(backgroundText);
        vh.subtitle.setText(titleText);
        vh.description.setText(buttonText);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }

                // The previous flag value is read before it is set to true, so only the first
                // click counts as a first visit.
                final boolean guideShown = BlockedNotificationProvider.isGuideShown();
                BlockedNotificationProvider.setGuideShown(true);
                // With access on, no poll starts: a repeat visit removes this card, and a first
                // visit opens the organizer.
                if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                    if (guideShown) {
                        adapter.removeCard(NotificationCenterFunctionCard.this);
                    } else {
                        Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                "CardList");
                        HSApplication.p().startActivity(intent);
                    }
                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                            "Entrance", "CardList" });

                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                } else {
                    // Clearing all pending handler messages first keeps two poll chains from
                    // overlapping after repeated clicks.
                    retryCount = 0;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(pollRunnable, 2000);

                    // Locked for the wait. The grant, timeout and release paths unlock it.
                    AppLockProvider.lockApp("com.android.settings");
                    // Opens the grant screen, and the poll then watches for the result.
                    NotificationListenerProcessActivity.openOrganizerOrListenerSettings();

                    Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", new String[]{
                            "Entrance", "CardList" });

                    // The hint is formatted from one string resource with another as its argument
                    // and shown with code 1002.
                    String string = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                    PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), string,
                            1002);
                }
                // These events run after either branch, so a tap always logs one click with its
                // card style.
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DoneCards_Clicked", new String[]{
                            "CardName", getName(), "CardStyle", "NewFunctionCard"
                    });
                } else {
                    Analytics.logEvent("DoneCards_Clicked", new String[]{
                            "CardName", getName(), "CardStyle", "OldFunctionCard"
                    });
                }
            }
        };

        vh.cardView.setOnClickListener(clickListener);
        vh.description.setOnClickListener(clickListener);

        // Colors are reapplied on every bind, after the listeners are set.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            vh.applyColor(context.getResources().getColor(R.color.ru), false);
        } else {
            vh.setColor(0xFF5FBBF9);
        }
        // The view events fire once per card object, even when the card is rebound.
        if (!cardViewed) {
            cardViewed = true;
            AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                        "CardName", getName(), "CardStyle", "NewFunctionCard"
                });
            } else {
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                        "CardName", getName(), "CardStyle", "OldFunctionCard"
                });
            }
        }
    }
}
