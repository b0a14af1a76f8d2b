/*
 * Keeps one ongoing notification that sums up blocked notifications. refreshNotification works on
 * the AppExecutors executor. It cancels the notification when the organizer is off or the blocked
 * list is null or empty. Otherwise it builds a compact RemoteViews with a count title and up to
 * six app icons, and posts it. An urgent refresh can also attach a banner big view, at most once
 * every 10 seconds, tracked by a timestamp in MMKVStorage. It then schedules a non-urgent refresh
 * 3 seconds later that reposts without the banner. Both layouts fill the same itemViewIds icon
 * slots.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageNotifier {
    /**
     * Icon slots in display order, shared by both layouts; their count of six caps how many app
     * icons either view shows.
     */
    private static final int[] itemViewIds = {
            R.id.avg,
            R.id.avh,
            R.id.avi,
            R.id.avj,
            R.id.avk,
            R.id.avl,
    };

    /**
     * Wraps the compact view, and the banner view when it is non-null, in an ongoing max-priority
     * notification. Tapping it opens MainActivity with extras naming the private-message screen
     * and the notification-center origin.
     */
    private static Notification buildNotification(RemoteViews contentView, RemoteViews bigContentView) {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
        intent.putExtra("EXTRA_ORIGIN_NAME", "NotificationCenterToggle");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 17101 matches the notification id used in refreshNotification.
        // FLAG_UPDATE_CURRENT makes a repeat call reuse the existing PendingIntent with its extras
        // replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 17101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing keeps the user from swiping it away, and setWhen(0L) pins the timestamp at
        // zero instead of the post time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(HSApplication.getContext()).
                setContentIntent(pendingIntent).
                setOngoing(true).setSmallIcon(R.mipmap.c).
                setContent(contentView).
                setWhen(0L);

        // The banner becomes the expanded custom view only from Lollipop up; below that, or with a
        // null banner, only the compact view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bigContentView != null) {
                Intent bigViewIntent = new Intent(HSApplication.getContext(), MainActivity.class);
                bigViewIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
                bigViewIntent.putExtra("EXTRA_ORIGIN_NAME", "NotificationCenterToggle");
                bigViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent.getActivity(HSApplication.getContext(), 17061, bigViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setCustomBigContentView(bigContentView);
            }
        }

        // From Oreo a notification needs a channel. Creating a channel whose id already exists
        // adds no second one, so this runs on every build without piling up channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("OptimizerApplicationChannel", "OptimizerApplicationChannel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("OptimizerApplicationChannel");
        }
        // Any exception from setting the priority is logged, and the notification is still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                builder.setPriority(Notification.PRIORITY_MAX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return builder.build();
    }

    /**
     * Builds the compact view from the blocked list: a pluralized count title, a badge, and one
     * icon per distinct key. An empty list returns the bare layout with nothing filled in, though
     * refreshNotification never passes one.
     */
    private static RemoteViews buildRemoteViews(List<NotificationInfo> entityList) {
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.po);
        if (entityList.isEmpty()) {
            return remoteViews;
        }

        int messageCount = entityList.size();

        // getQuantityString picks the plural form for the count and formats the count into it.
        String title = HSApplication.getContext().getResources().getQuantityString(R.plurals.j, messageCount, messageCount);
        // Finds the count's digits in the localized title so that only they get the font and red
        // color. For 12 messages and a title "12 blocked", index is 0 and the spans cover 0 to 2.
        // If the translation writes the number differently, index is -1 and the title stays plain.
        int index = title.indexOf(String.valueOf(messageCount));
        SpannableString spannableString = new SpannableString(title);

        if (index >= 0) {
            spannableString.setSpan(new TypefaceSpan("sans-serif"), index, index + String.valueOf(messageCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F44336")), index, index + String.valueOf(messageCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Keeps distinct keys in first-seen order, so keys a, b, a, c give a, b, c; each icon slot
        // below stands for one key, not one message.
        List<String> appNameList = new ArrayList<>();
        for (NotificationInfo entity : entityList) {
            if (!appNameList.contains(entity.key)) {
                appNameList.add(entity.key);
            }
        }
        remoteViews.setImageViewBitmap(R.id.aij, DimensionUtils.getBitmap(HSApplication.getContext(), R.drawable.mz));
        remoteViews.setTextViewText(R.id.aig, spannableString);
        remoteViews.setViewVisibility(R.id.ai7, messageCount > 0 ? View.VISIBLE : View.GONE);
        remoteViews.setTextViewText(R.id.ai7, PrivateMessagePrefs.formatBadgeCount(messageCount));
        // Every slot is hidden first, so slots beyond the icon count stay hidden whatever the
        // layout's default is.
        for (int id : itemViewIds) {
            remoteViews.setViewVisibility(id, View.GONE);
        }
        List<Drawable> drawables = new ArrayList<>();
        // Loads at most six icons, and a key with no icon gets the R.drawable.mz vector instead.
        // drawables.size() therefore equals the smaller of the key count and six, and the slots
        // fill from the first with no gaps.
        for (int i = 0; i < appNameList.size() && i < itemViewIds.length; i++) {
            Drawable drawable = AppIconLoader.getAppIcon(appNameList.get(i));
            if (drawable != null) {
                drawables.add(drawable);
            } else {
                drawables.add(VectorDrawableCompat.create(HSApplication.getContext().getResources(), R.drawable.mz, null));
            }
        }
        for (int i = 0; i < drawables.size(); i++) {
            remoteViews.setViewVisibility(itemViewIds[i], View.VISIBLE);
            remoteViews.setImageViewBitmap(itemViewIds[i], DimensionUtils.drawableToBitmap(drawables.get(i)));
        }
        // With more than six distinct keys, the last slot is overwritten with R.drawable.ly. With
        // 8 keys, slots 0 to 4 show the first five apps and slot 5 shows that drawable instead of
        // the sixth app.
        if (appNameList.size() > itemViewIds.length && drawables.size() == itemViewIds.length) {
            remoteViews.setImageViewBitmap(itemViewIds[itemViewIds.length - 1], DimensionUtils.getBitmap(HSApplication.getContext(), R.drawable.ly));
        }
        drawables.clear();
        return remoteViews;
    }

    /**
     * Builds the expanded banner from its own fresh read of the blocked list, with a different
     * plural title. Unlike the compact view it sets no badge and no overflow icon.
     */
    private RemoteViews buildBannerViews() {
        RemoteViews bannerView = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.hv);

        List<NotificationInfo> entityList = BlockedNotificationProvider.getBlockedNotifications();

        int messageCount = entityList.size();

        String title = HSApplication.getContext().getResources().getQuantityString(R.plurals.a7, messageCount, messageCount);
        int index = title.indexOf(String.valueOf(messageCount));
        SpannableString spannableString = new SpannableString(title);

        if (index >= 0) {
            spannableString.setSpan(new TypefaceSpan("sans-serif"), index, index + String.valueOf(messageCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F44336")), index, index + String.valueOf(messageCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bannerView.setTextViewText(R.id.aig, spannableString);

        bannerView.setImageViewBitmap(R.id.aij, DimensionUtils.getBitmap(HSApplication.getContext(), R.drawable.mz));
        List<String> appNameList = new ArrayList<>();
        for (NotificationInfo entity : entityList) {
            if (!appNameList.contains(entity.key)) {
                appNameList.add(entity.key);
            }
        }
        // Walks all six slots. A key with an icon shows it. The key
        // "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG" with no icon shows R.drawable.lx. Any other key
        // without an icon leaves its slot as the layout defines it. Slots past the last distinct
        // key are hidden.
        for (int i = 0; i < itemViewIds.length; i++) {
            if (i < appNameList.size()) {
                if (AppIconLoader.getAppIcon(appNameList.get(i)) != null) {
                    bannerView.setViewVisibility(itemViewIds[i], View.VISIBLE);
                    bannerView.setImageViewBitmap(itemViewIds[i], DimensionUtils.drawableToBitmap(AppIconLoader.getAppIcon(appNameList.get(i))));
                } else if (TextUtils.equals(appNameList.get(i), "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG")) {
                    bannerView.setViewVisibility(itemViewIds[i], View.VISIBLE);
                    bannerView.setImageViewBitmap(itemViewIds[i], DimensionUtils.getBitmap(HSApplication.getContext(), R.drawable.lx));
                }
            } else {
                bannerView.setViewVisibility(itemViewIds[i], View.GONE);
            }
        }
        return bannerView;
    }

    /**
     * Called by PrivateMessageObserver, and by itself 3 seconds after a banner is built. urgent
     * only allows a banner; it does not skip the 10-second gap.
     */
    public void refreshNotification(final boolean urgent) {
        // The organizer check and its cancel run on the caller's thread; everything after runs on
        // the executor.
        if (!BlockedNotificationProvider.isOrganizerEnabled()) {
            ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17101);
            return;
        }
        AppExecutors.getInstance().getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<NotificationInfo> entityList = BlockedNotificationProvider.getBlockedNotifications();
                            // A null or empty list removes the notification instead of posting an
                            // empty summary.
                            if (entityList == null || entityList.isEmpty()) {
                                ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17101);
                                return;
                            }
                            RemoteViews bannerView = null;
                            // The banner needs all three: urgent set, more than 10,000 ms since
                            // the stored show time, and AppLaunchCounter.shouldSuppressBanner()
                            // false. The stored time is 0 when never written, so the first urgent
                            // call passes. If the banner was last shown at t, an urgent call at t
                            // + 8,000 ms gets no banner and one at t + 12,000 ms does.
                            if (urgent && System.currentTimeMillis() - MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_private_message_banner_window").getLong("PREF_KEY_LAST_PRIVATE_MSG_PUSH_SHOW_TIME", 0L) >
                                    10 * 1000 && !AppLaunchCounter.shouldSuppressBanner()) {
                                // The time is stored before building, so a banner that fails to
                                // build still starts the next 10-second wait.
                                MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_private_message_banner_window").putLong("PREF_KEY_LAST_PRIVATE_MSG_PUSH_SHOW_TIME", System.currentTimeMillis());
                                // An Error while building the banner leaves bannerView null, and
                                // the compact notification is still posted without it.
                                try {
                                    bannerView = buildBannerViews();
                                } catch (Error ignored) {

                                }
                            }
                            Notification notification = null;
                            try {
                                // An Error here leaves notification null, so nothing is posted and
                                // any notification already showing stays as it was.
                                notification = buildNotification(buildRemoteViews(entityList), bannerView);
                            } catch (Error ignored) {

                            }
                            // notify with 17101 replaces the previous summary in place;
                            // notification 17061 is then cancelled.
                            if (notification != null) {
                                ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(17101, notification);
                                ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(17061);
                            }
                            // Once a banner was built, a refresh 3 seconds later on the main
                            // thread reposts without it. That refresh passes false, so it never
                            // builds a banner or schedules another, which ends the cycle.
                            if (bannerView != null) {
                                // Rebuild without the banner once it has been shown for a while
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshNotification(false);
                                    }
                                }, 3000L);
                            }

                        } catch (Exception | Error e) {
                            // Any Exception or Error in the background task is only logged,
                            // leaving the last posted state in place.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
}
