/*
 * Spread-style organizer activation card, used when done cards are enabled. It is shown on a
 * CpuFunctionViewHolder in a new or an old look, picked by DoneCardConfig. Its activation flow
 * matches OrganizerCard's: a click forces blocking on, then either completes activation at once
 * when listener access is granted, or starts a 2-second main-thread poller and opens the system
 * settings. The poller, the click handler and release() share checkCount and the cancelled flag.
 * Every click, and the first view, also sends analytics tagged with the card style.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.NotificationListenerProcessActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

public class OrganizerSpreadCard implements CardContent {

    /**
     * Main-looper handler used only by this card's poller, so clearing all of its messages on a
     * click cancels nothing else.
     */
    private Handler handler;
    private Runnable activationChecker;

    /**
     * Set by release(); the poller reads it on its next run and then stops posting itself again.
     */
    private boolean cancelled;
    /**
     * Poller runs since the last click that started polling; that click resets it to zero.
     */
    private int checkCount;
    private CharSequence titleText;
    private CharSequence bodyText;
    private CharSequence buttonLabel;

    /**
     * Guards the view events so they fire only on the first bind of this instance.
     */
    private boolean viewTracked;

    public OrganizerSpreadCard() {
        handler = new Handler(Looper.getMainLooper());

        // Polls every 2 seconds (up to 60 times) until the notification listener permission is granted
        activationChecker = new Runnable() {

            // A snapshot taken when the card is constructed; the click's setBlockEnabled(true)
            // does not change it, and it decides whether the organizer screen opens once access is
            // granted.
            private boolean isBlockEnabled = BlockedNotificationProvider.isBlockEnabled();

            @Override
            public void run() {
                checkCount++;
                if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                    PermissionHintTipManager.getInstance().dismissHintTip();
                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                    NotificationListenerProcessActivity.finishExistingInstance();
                    if (!isBlockEnabled) {
                        Intent intent = new Intent(HSApplication.p(), OrganizerBlockedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                        HSApplication.p().startActivity(intent);
                    }
                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully",
                            new String[]{"Entrance", "CardList"});
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                } else if (!cancelled) {
                    // After a click, checkCount starts at 0 and each run adds one; the 60th run,
                    // near 120 s, ends polling and drops the exemption.
                    if (checkCount < 60) {
                        handler.postDelayed(this, 2000);
                    } else {
                        AppLockProvider.removeIgnoredPackage("com.android.settings");
                    }
                } else {
                    // Released: drop the exemption added on click.
                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                }
            }
        };

        String bodyString = HSApplication.p().getString(R.string.jg);
        String titleString;
        // Both branches end the title string with one separator character, a newline or a space,
        // and the span ranges below rely on that character.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            titleString = HSApplication.p().getString(R.string.apt) + "\n";
            // titleText gets its own heading string, while the combined title-plus-body spannable
            // goes to bodyText.
            this.titleText = HSApplication.p().getString(R.string.apu);
        } else {
            titleString = HSApplication.p().getString(R.string.zg) + " ";
            this.titleText = HSApplication.p().getString(R.string.zh);
        }
        SpannableString title = new SpannableString(titleString + bodyString);
        // The first span covers the title and its separator; the second starts one character
        // earlier, at the separator, and runs to the end. With a 4-character title plus separator
        // (length 5) and a 10-character body, the ranges are [0,5) and [4,15).
        title.setSpan(new ForegroundColorSpan(0x8A000000), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(0x4D000000), titleString.length() - 1, (titleString + bodyString).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.bodyText = title;

        // buttonLabel goes to holder.description, which also receives the click listener.
        buttonLabel = HSApplication.p().getString(R.string.ki);
    }

    @Override
    public void release() {
        cancelled = true;
    }

    @Override
    public boolean isValid() {
        // Same rule as OrganizerCard: valid on API 18 or later with the organizer available, until
        // both listener access and the organizer are enabled.
        return NotificationOrganizerUtils.isOrganizerAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p()) || !BlockedNotificationProvider.isOrganizerEnabled());
    }

    @Override
    public int getType() {
        // Returns the layout id of the holder that createViewHolder builds, so the card type and
        // its holder layout always match.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public void bindViewHolder(final Context context, final CardContext cardContext, CardViewHolder viewHolder, int position) {
        // Any other holder type is left unbound.
        if (viewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder holder = (CpuFunctionViewHolder) viewHolder;
            holder.title.setText(titleText);
            holder.subtitle.setText(bodyText);
            holder.description.setText(buttonLabel);
            // The style flag is read again here, so the icon and color follow the config as it is
            // at bind time.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                holder.icon.setImageResource(R.drawable.ah4);
                holder.applyColor(0xFF5FBBF9, true);
            } else {
                holder.icon.setImageResource(R.drawable.n9);
                holder.setColor(0xFF5FBBF9);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // The old block setting is read before blocking is forced on, which separates
                    // a first activation from a repeat.
                    boolean isBlockEnabled = BlockedNotificationProvider.isBlockEnabled();
                    BlockedNotificationProvider.setBlockEnabled(true);
                    if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        // With blocking already on and access granted, nothing is left to
                        // activate, so the card removes itself from the list.
                        if (isBlockEnabled) {
                            cardContext.removeCard(OrganizerSpreadCard.this);
                        } else {
                            Intent intent = new Intent(HSApplication.p(), OrganizerBlockedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                            HSApplication.p().startActivity(intent);
                        }

                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", "CardList"});
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    } else {
                        checkCount = 0;
                        // Pending posts are cleared first, so repeated clicks restart one polling
                        // chain instead of stacking several.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(activationChecker, 2000);

                        // The poller undoes this on grant, after its last check or once released.
                        AppLockProvider.addIgnoredPackage("com.android.settings");

                        // 跳转去授权页面
                        NotificationListenerProcessActivity.openOrganizerOrListenerSettings();
                        AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed",
                                new String[]{"Entrance", "CardList"});
                        String tipString = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), tipString, 1002);
                    }

                    // These topic events and the style-tagged click event fire after either
                    // branch, including when the card has just removed itself.
                    AutopilotLogger.logTopicEvent("NOTIFICATION_ORGANIZER_CARD_LIST_CARD_UI_TOPIC_ID",
                            "or_activationcard_clicked");
                    AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_spreadcard_click");
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        AnalyticsLogger.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "NewSpreadCard"});
                    } else {
                        AnalyticsLogger.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "OldSpreadCard"});
                    }
                }
            };
            holder.cardView.setOnClickListener(clickListener);
            holder.description.setOnClickListener(clickListener);

            // The view topic event and the style-tagged view event fire on the first bind only.
            if (!viewTracked) {
                viewTracked = true;
                AutopilotLogger.logTopicEvent("topic-768i2e12o", "donepage_spreadcard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "NewSpreadCard"});
                } else {
                    AnalyticsLogger.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "OldSpreadCard"});
                }
            }
        }
    }
}
