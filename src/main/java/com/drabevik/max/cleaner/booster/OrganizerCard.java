/*
 * Done-page card that asks the user to turn on the notification organizer and guides them through
 * granting notification-listener access. The constructor builds the card's three colored texts and
 * a Runnable that polls for that permission on a main-thread Handler. bindViewHolder fills a
 * ShortcutCardViewHolder and wires a click handler. A click finishes activation at once when the
 * permission is already granted; otherwise it starts the poller and opens the system settings. The
 * poller, the click handler and release() share checkCount and the cancelled flag.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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

public class OrganizerCard implements CardContent {
    /**
     * Main-looper handler used only for the activation poller, so clearing all of its messages
     * touches nothing else.
     */
    private Handler handler;
    private Runnable activationChecker;

    private boolean cancelled;
    /**
     * Number of poller runs since the last click that started polling; that click resets it to
     * zero.
     */
    private int checkCount;
    private CharSequence headerText;
    private CharSequence summaryText;
    private CharSequence detailText;

    /**
     * Makes the view analytics event fire once per card instance, however often the card is
     * rebound.
     */
    private boolean viewTracked;

    public OrganizerCard() {
        handler = new Handler(Looper.getMainLooper());

        // Polls every 2 seconds (up to 60 times) until the notification listener permission is granted
        activationChecker = new Runnable() {

            // Captured once when the card is built, not at click time, so it holds the block
            // setting from before any click forced it on.
            private boolean isBlockEnabled = BlockedNotificationProvider.isBlockEnabled();

            @Override
            public void run() {
                checkCount++;
                // When access is granted, the hint tip, the settings exemption from app lock and
                // any listener-process activity are cleared before the organizer screen may open.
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
                    // checkCount is 1 on the first run, 2 s after the click; the 60th run, about
                    // 120 s in, fails this test and ends polling with the exemption removed.
                    if (checkCount < 60) {
                        handler.postDelayed(this, 2000);
                    } else {
                        AppLockProvider.removeIgnoredPackage("com.android.settings");
                    }
                } else {
                    // Released while polling: undo the exemption added when polling started.
                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                }
            }
        };

        String headerString = HSApplication.p().getString(R.string.nv);
        SpannableString header = new SpannableString(headerString);
        // Each text gets one color span over its whole length, so the color travels with the text
        // into whichever view shows it.
        header.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(HSApplication.p(), R.color.l6)), 0, headerString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String titleString = HSApplication.p().getString(NotificationOrganizerUtils.getTitleResId());
        SpannableString title = new SpannableString(titleString);
        title.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The detail text joins two strings with a single space.
        String contentString = HSApplication.p().getString(R.string.a2y) + " " + HSApplication.p().getString(R.string.jg);
        SpannableString content = new SpannableString(contentString);
        content.setSpan(new ForegroundColorSpan(0xBBFFFFFF), 0, contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        headerText = header;
        summaryText = title;
        detailText = content;
    }

    @Override
    public void release() {
        // Only sets the flag: a poll that is already posted still runs once, then removes the
        // exemption instead of posting again.
        cancelled = true;
    }

    @Override
    public boolean isValid() {
        // Requires API 18 (JELLY_BEAN_MR2) or later, and stays valid while either listener access
        // or the organizer is off; once both are on, the card no longer qualifies.
        return NotificationOrganizerUtils.isOrganizerAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p()) || !BlockedNotificationProvider.isOrganizerEnabled());
    }

    @Override
    public int getType() {
        // Returns the layout id of the holder that createViewHolder builds, so the card type and
        // its holder layout always match.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public void bindViewHolder(final Context context, final CardContext cardContext, CardViewHolder viewHolder, int position) {
        // Any other holder type is left unbound.
        if (viewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder holder = (ShortcutCardViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.n9);
            holder.titleView.setText(summaryText);
            holder.subtitleView.setText(detailText);
            holder.bodyView.setText(headerText);

            // The icon container's background must be a GradientDrawable, or the cast that follows
            // throws ClassCastException.
            holder.cardView.setCardBackgroundColor(ColorUtils2.getColor(context, R.color.ln));
            ((GradientDrawable) holder.iconContainer.getBackground()).setColor(ColorUtils2.getColor(context, R.color.lo));

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the host activity's own intent with the card-list origin, so the intent
                    // records where activation started.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    AnalyticsLogger.logEvent("DoneCards_Clicked", new String[]{"CardName", getName()});
                    // The old block setting is read before blocking is forced on, which separates
                    // a first activation from one where blocking was already on.
                    boolean isBlockEnabled = BlockedNotificationProvider.isBlockEnabled();
                    BlockedNotificationProvider.setBlockEnabled(true);
                    if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        // With blocking already on and access granted, nothing is left to
                        // activate, so the card removes itself from the list.
                        if (isBlockEnabled) {
                            cardContext.removeCard(OrganizerCard.this);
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
                        // Pending posts are cleared first, so a second click restarts the single
                        // polling chain instead of running a second one beside it.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(activationChecker, 2000);

                        // Exempts the settings package from app lock while the user grants access;
                        // the poller removes the exemption again.
                        AppLockProvider.addIgnoredPackage("com.android.settings");

                        // 跳转去授权页面
                        NotificationListenerProcessActivity.openOrganizerOrListenerSettings();
                        AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed",
                                new String[]{"Entrance", "CardList"});
                        String tipString = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), tipString, 1002);
                    }
                }
            };

            holder.cardView.setOnClickListener(clickListener);
            holder.bodyView.setOnClickListener(clickListener);

            if (!viewTracked) {
                viewTracked = true;
                AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }
}
