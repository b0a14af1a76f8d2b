/*
 * Fills the done-page access card and decides what a tap does. bindViewHolder styles a
 * ShortcutCardViewHolder and puts one click listener on the card and its body view. When access is
 * already on, the click finishes at once. Otherwise it starts pollRunnable on the main-thread
 * handler, locks the settings app and opens the grant screen. The click, the poll and release()
 * share retryCount and cancelled, and the poll is what unlocks settings again.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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

/**
 * Done-page card that asks for notification-listener access. After a click it polls for the grant
 * while the settings app is locked, and unlocks on a grant, a timeout or a release.
 */
public class NotificationCenterCard implements DoneCard {
    private CharSequence disabledText;
    private CharSequence descriptionText;
    private CharSequence titleText;
    /**
     * Bound to the main looper, so every poll run executes on the UI thread, where it starts
     * activities and dismisses the hint tip.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Poll runs since the last click: the click resets it to 0, and each run adds 1 before testing
     * it.
     */
    private int retryCount;
    // Checks every 2 seconds, up to 60 times, whether notification access has been granted
    private Runnable pollRunnable = new Runnable() {

        // Read once, when the card object is built, not when the user clicks; the click's later
        // setGuideShown(true) does not change this copy.
        private boolean guideShown = BlockedNotificationProvider.isGuideShown();

        @Override
        public void run() {
            // Counting first means the 60th run sees 60, fails the "< 60" test and stops, so at
            // most 60 checks run, the last about 120 seconds after the click.
            retryCount++;
            boolean granted = NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p());
            // A grant ends the chain, since nothing is posted again on this branch.
            if (granted) {
                PermissionHintTipManager.getInstance().dismissHintTip();
                AppLockProvider.unlockApp("com.android.settings");
                NotificationListenerProcessActivity.finishExistingInstance();

                // If the guide had not been shown when the card was built, the user goes straight
                // to the organizer screen, tagged with the card-list origin.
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
                // cancelled is set only by release() and never cleared, so after a release every
                // later chain stops at its first check that finds no grant.
                if (retryCount < 60 && !cancelled) {
                    handler.postDelayed(this, 2000);
                } else {
                    // On timeout or release the settings app is unlocked so the lock does not
                    // outlast the wait.
                    AppLockProvider.unlockApp("com.android.settings");
                }
            }

        }
    };

    /**
     * Makes the view event fire once per card object, however often the card is rebound.
     */
    private boolean cardViewed;
    private boolean cancelled;

    /**
     * Each of the three strings gets one color span over its whole length, built once so that
     * binding only sets the texts.
     */
    public NotificationCenterCard() {
        String title = HSApplication.p().getString(R.string.nv);
        SpannableString titleSpannable = new SpannableString(title);
        titleSpannable.setSpan(new ForegroundColorSpan(ColorHelper.getColor(HSApplication.p(), R.color.l6)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String disabled = HSApplication.p().getString(R.string.em);
        SpannableString disabledSpannable = new SpannableString(disabled);
        disabledSpannable.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, disabled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String pre = HSApplication.p().getString(R.string.a2y);
        String post = HSApplication.p().getString(R.string.jg);
        // The two resource strings are joined with a single space and colored as one run.
        String description = pre + " " + post;
        SpannableString descriptionSpannable = new SpannableString(description);
        descriptionSpannable.setSpan(new ForegroundColorSpan(0xBBFFFFFF), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        disabledText = disabledSpannable;
        descriptionText = descriptionSpannable;
        titleText = titleSpannable;
    }

    @Override
    public void release() {
        // Only flags the poll; a run that is already posted still fires once, and it unlocks
        // settings if access is still off.
        cancelled = true;
    }

    @Override
    public boolean isValid() {
        // Shown when the interstitial switch is on, the platform is API 18 or newer, and either
        // listener access is off or the blocked-notification store is empty.
        return NotificationOrganizerConfig.isInterstitialEnabled()
                && Build.VERSION.SDK_INT >= 18 && (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())
                || !BlockedNotificationProvider.hasNotifications());
    }

    @Override
    public int getType() {
        // The view type is the shortcut layout's resource id, so any card returning the same id
        // shares recycled holders with this one.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "NotificationCenter";
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int i) {
        // Any other holder type is left untouched.
        if (!(holder instanceof ShortcutCardViewHolder)) {
            return;
        }
        ShortcutCardViewHolder vh = (ShortcutCardViewHolder) holder;
        vh.iconView.setImageResource(R.drawable.n8);
        // The texts map to the views as follows: disabledText to titleView, descriptionText to
        // subtitleView, titleText to bodyView.
        vh.titleView.setText(disabledText);
        vh.subtitleView.setText(descriptionText);
        vh.bodyView.setText(titleText);

        vh.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.ln));
        ((GradientDrawable) vh.iconContainer.getBackground()).setColor(ColorHelper.getColor(context, R.color.lo));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the hosting activity's own intent, so later getIntent() reads there
                // see the card-list origin.
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Analytics.logEvent("DoneCards_Clicked", new String[]{
                        "CardName", getName()
                });

                // The old value is kept before the flag is set, so this click can tell a first
                // visit from a repeat.
                final boolean guideShown = BlockedNotificationProvider.isGuideShown();
                BlockedNotificationProvider.setGuideShown(true);
                // With access already on, no poll starts: a repeat visit removes the card from the
                // adapter, and a first visit opens the organizer.
                if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                    if (guideShown) {
                        adapter.removeCard(NotificationCenterCard.this);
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
                    // Clearing everything pending on the handler keeps repeated clicks from
                    // running two poll chains; the first check comes 2 seconds later.
                    retryCount = 0;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(pollRunnable, 2000);

                    // Settings stays locked while waiting. The grant, timeout and release paths of
                    // the poll unlock it.
                    AppLockProvider.lockApp("com.android.settings");
                    NotificationListenerProcessActivity.openOrganizerOrListenerSettings();

                    Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", new String[]{
                            "Entrance", "CardList" });

                    // The hint text is a string resource formatted with a second resource as its
                    // argument, shown with code 1002.
                    String string = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                    PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), string,
                            1002);
                }

            }
        };

        vh.cardView.setOnClickListener(clickListener);
        vh.bodyView.setOnClickListener(clickListener);

        if (!cardViewed) {
            cardViewed = true;
            Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                    "CardName", getName()
            });
        }
    }
}
