/*
 * Builds and posts the ongoing notification with id 17091, which shows how many notifications are
 * currently blocked, using custom RemoteViews layouts. showNotification reads the count on a
 * background executor and builds the compact count view. For some counts it also builds an
 * expanded view of up to six app icons, then posts or cancels the notification. When the expanded
 * view is shown, it reposts without icons three seconds later. refreshNotification instead posts
 * the count view twice: once after one second with one background, and again half a second later
 * with another. Both paths cancel the notification whenever the feature config turns it off.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v4.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.Locale;

public class JunkNotificationPoster {

    /**
     * Six image slots that both layouts share; their number caps how many app icons either view
     * can show.
     */
    private static final int[] ICON_IDS = {
            R.id.avg, R.id.avh, R.id.avi,
            R.id.avj, R.id.avk, R.id.avl
    };

    /**
     * Main-looper handler that runs the delayed steps of refreshNotification.
     */
    private Handler handler;

    public JunkNotificationPoster() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the expanded view from the full list of blocked notifications: a highlighted count
     * line, the bar icon, and one icon per distinct package, up to six.
     */
    private RemoteViews buildAppIconsView() {
        RemoteViews views = new RemoteViews(HSApplication.p().getPackageName(), R.layout.hu);

        List<NotificationInfo> junks = BlockedNotificationProvider.getBlockedNotifications(false);
        int count = junks.size();

        String pattern = HSApplication.p().getResources().getQuantityString(R.plurals.x, count, count);
        // Finds the digits inside the localized string so only the number gets the sans-serif
        // typeface and red color. For example, if count is 12 and the text begins with "12", index
        // is 0 and the spans cover characters 0 and 1. If the plural form omits the number, index
        // is -1 and the text stays unstyled.
        int index = pattern.indexOf(String.valueOf(count));
        SpannableString text = new SpannableString(pattern);

        if (index >= 0) {
            text.setSpan(new TypefaceSpan("sans-serif"), index, index + String.valueOf(count).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F44336"));
            text.setSpan(span, index, index + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        views.setTextViewText(R.id.aig, text);

        Bitmap barIconBitmap = DimensionUtils.getBitmap(HSApplication.p(), R.drawable.lx);
        views.setImageViewBitmap(R.id.aij, barIconBitmap);

        // Removes duplicate package keys while keeping first-seen order, so a package with several
        // blocked notifications fills a single slot.
        List<String> categories = new ArrayList<>();
        for (NotificationInfo junk : junks) {
            if (!categories.contains(junk.key)) {
                categories.add(junk.key);
            }
        }

        // Slots beyond the number of distinct packages are hidden. A slot whose package has no
        // icon keeps the layout's own visibility, unless the key is the guide placeholder, which
        // gets the bar icon.
        for (int i = 0; i < 6; i++) {
            if (i < categories.size()) {
                Drawable icon = AppIconLoader.getAppIcon(categories.get(i));
                if (icon != null) {
                    views.setViewVisibility(ICON_IDS[i], View.VISIBLE);
                    views.setImageViewBitmap(ICON_IDS[i], DimensionUtils.drawableToBitmap(AppIconLoader.getAppIcon(categories.get(i))));
                } else if (TextUtils.equals(categories.get(i), "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION")) {
                    views.setViewVisibility(ICON_IDS[i], View.VISIBLE);
                    views.setImageViewBitmap(ICON_IDS[i], DimensionUtils.getBitmap(HSApplication.p(), R.drawable.lx));
                }

            } else {
                views.setViewVisibility(ICON_IDS[i], View.GONE);
            }
        }

        return views;
    }

    /**
     * Wraps the given views in an ongoing notification that opens MainActivity on the
     * junk-notification screen. bigViews is optional and is attached only on Lollipop and later.
     */
    private Notification buildNotification(RemoteViews remoteViews, RemoteViews bigViews) {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION");
        intent.putExtra("EXTRA_ORIGIN_NAME", "NotificationCenterToggle");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Reusing request code 17091 with FLAG_UPDATE_CURRENT means each rebuild updates the
        // extras of one shared PendingIntent rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 17091, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(HSApplication.p());
        builder.setContentIntent(pendingIntent);
        // setWhen(0L) pins the timestamp, so reposting at a later time does not change the time
        // the notification shows.
        builder.setOngoing(true)
                .setSmallIcon(R.mipmap.b)
                .setContent(remoteViews)
                .setWhen(0L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bigViews != null) {
            Intent bigViewIntent = new Intent(HSApplication.p(), MainActivity.class);
            bigViewIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION");
            bigViewIntent.putExtra("EXTRA_ORIGIN_NAME", "NotificationCenterToggle");
            bigViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent.getActivity(HSApplication.p(), 17061, bigViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setCustomBigContentView(bigViews);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // A priority of 2 is the highest value NotificationCompat defines (PRIORITY_MAX).
                builder.setPriority(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Android O and later require a channel. createNotificationChannel with an id that already
        // exists does not create a second channel, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
            String applicationChannelId = "OptimizerApplicationChannel";
            NotificationChannel channel = new NotificationChannel(applicationChannelId, applicationChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(applicationChannelId);
        }

        return builder.build();
    }

    /**
     * Builds the compact view. When count is 0 or less it shows the empty-state text and the
     * R.string.xs button label and hides the badge. Otherwise it shows the badge, the highlighted
     * count line, the R.string.a59 label and up to six icons from categories.
     */
    private RemoteViews buildCountRemoteViews(int count, List<String> categories) {
        String pattern = HSApplication.p().getResources().getQuantityString(R.plurals.i, count, count);
        int index = pattern.indexOf(String.valueOf(count));
        SpannableString text = new SpannableString(pattern);

        if (index >= 0) {
            text.setSpan(new TypefaceSpan("sans-serif"), index, index + String.valueOf(count).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F44336"));
            text.setSpan(span, index, index + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        RemoteViews views = new RemoteViews(HSApplication.p().getPackageName(), R.layout.lm);

        Bitmap barIconBitmap = DimensionUtils.getBitmap(HSApplication.p(), R.drawable.lx);
        views.setImageViewBitmap(R.id.aub, barIconBitmap);

        // jy and jx are exclusive: jy is shown only when something is blocked, and jx only in the
        // empty state.
        views.setViewVisibility(R.id.jy, count <= 0 ? View.GONE : View.VISIBLE);
        views.setTextViewText(R.id.jx, HSApplication.p().getString(R.string.gf));
        views.setViewVisibility(R.id.jx, count <= 0 ? View.VISIBLE : View.GONE);

        views.setViewVisibility(R.id.akh, View.VISIBLE);
        views.setViewVisibility(R.id.aki, count <= 0 ? View.GONE : View.VISIBLE);
        int string = count <= 0 ? R.string.xs : R.string.a59;
        String clear = HSApplication.p().getString(string);
        // The button label is upper-cased only when the current language is English; other
        // languages keep their localized casing.
        clear = TextUtils.equals(LocaleUtils.getLanguage(), "en") ? clear.toUpperCase(Locale.ENGLISH) : clear;
        views.setTextViewText(R.id.akh, clear);

        if (count > 0) {
            views.setTextViewText(R.id.aki, NotificationOrganizerConfig.formatBadgeCount(count));
            views.setTextViewText(R.id.k0, text);
            // Every slot starts hidden, and only slots that get a drawable below are shown again.
            for (int id : ICON_IDS) {
                views.setViewVisibility(id, View.GONE);
            }

            List<Drawable> drawables = new ArrayList<>();
            // Packages with no loadable icon get the bar vector drawable, so each of the first six
            // packages gets a visible slot.
            for (int i = 0; i < categories.size(); i++) {
                if (i >= ICON_IDS.length) {
                    break;
                }
                Drawable icon = AppIconLoader.getAppIcon(categories.get(i));
                if (icon == null) {
                    drawables.add(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.lx, null));
                } else {
                    drawables.add(icon);
                }
            }

            for (int ii = 0; ii < drawables.size(); ii++) {
                views.setViewVisibility(ICON_IDS[ii], View.VISIBLE);
                views.setImageViewBitmap(ICON_IDS[ii], DimensionUtils.drawableToBitmap(drawables.get(ii)));
            }

            // more apps than slots: the last slot shows the overflow icon
            if (categories.size() > ICON_IDS.length && drawables.size() == ICON_IDS.length) {
                // For example, with 8 packages, slots 0 to 5 take the first six drawables, and
                // then slot 5 is overwritten with the overflow image.
                views.setImageViewBitmap(ICON_IDS[ICON_IDS.length - 1], DimensionUtils.getBitmap(HSApplication.p(), R.drawable.ly));
            }
            drawables.clear();
        }

        return views;
    }

    /**
     * Cancels the notification if the feature is off. Otherwise it schedules two reposts of the
     * count view that differ only in the ak0 background: a color after 1000 ms, then a drawable
     * 500 ms after that. The data is read on the background executor each time.
     */
    void refreshNotification() {
        if (!NotificationOrganizerConfig.isJunkNotificationEnabled()) {
            NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(17091);
            }
        } else {
            // Second frame. It reads the count again, so it reflects any change made since the
            // first frame.
            final Runnable repeatRunnable = new Runnable() {
                public void run() {
                    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            int count = BlockedNotificationProvider.getBlockedNotificationCount(false);
                            List<String> junks = BlockedNotificationProvider.getBlockedPackageNames(false);

                            RemoteViews views = buildCountRemoteViews(count, junks);
                            views.setInt(R.id.ak0, "setBackgroundResource", R.drawable.ru);

                            try {
                                Notification notification = buildNotification(views, null);
                                NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

                                if (notification != null && notificationManager != null) {
                                    notificationManager.notify(17091, notification);
                                }
                            } catch (Exception | Error e) {
                                // postNotification error
                            }

                            // With nothing blocked, the empty-state notification stays for one
                            // minute. Then showNotification(false) runs and cancels it if the
                            // count is still zero or less.
                            if (count <= 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNotification(false);
                                    }
                                }, 60 * 1000L);
                            }
                        }
                    });
                }
            };

            // First frame. After posting, it queues the second frame on the main handler, so the
            // two frames always run in order.
            final Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            int count = BlockedNotificationProvider.getBlockedNotificationCount(false);
                            List<String> junks = BlockedNotificationProvider.getBlockedPackageNames(false);

                            RemoteViews views = buildCountRemoteViews(count, junks);
                            views.setInt(R.id.ak0, "setBackgroundResource", R.color.j_);

                            try {
                                Notification notification = buildNotification(views, null);
                                NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

                                if (notification != null && notificationManager != null) {
                                    notificationManager.notify(17091, notification);
                                }
                            } catch (Exception | Error e) {
                                // postNotification error
                            }

                            handler.postDelayed(repeatRunnable, 500L);
                        }
                    });
                }
            };

            // The whole sequence starts one second after the call; calling again before it
            // finishes queues a second independent sequence.
            handler.postDelayed(startRunnable, 1000L);
        }
    }

    /**
     * canShowIcons allows the expanded icon view; the follow-up reposts pass false so that the
     * view is dropped.
     */
    void showNotification(final boolean canShowIcons) {
        // The notification is cancelled unless both the junk-notification feature and the
        // interstitial setting are enabled.
        if (!NotificationOrganizerConfig.isJunkNotificationEnabled() || !NotificationOrganizerConfig.isInterstitialEnabled()) {
            NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(17091);
            }
            return;
        }

        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = BlockedNotificationProvider.getBlockedNotificationCount(false);
                // Here an empty count cancels the notification outright instead of showing the
                // empty-state layout.
                if (count <= 0) {
                    NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(17091);
                    }
                } else {
                    List<String> categories = BlockedNotificationProvider.getBlockedPackageNames(false);
                    RemoteViews remoteViews = buildCountRemoteViews(count, categories);
                    // For counts of 3, 7, 11 and so on, it logs an interstitial-load event when
                    // the remote boolean variation is on. Nothing else is done with it here.
                    if ((count == 0 || count % 4 == 3) && AutopilotConfig.getBooleanVariation("INTERSTITAL_AD_TEST_TOPIC_ID", "notification_have_interstitalad", false)) {
                        AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "noti_interstitial_load");
                    }
                    // expanded app icon view only for the first and every fourth blocked notification
                    RemoteViews iconRemoteViews = null;
                    // For example, counts 1, 4, 8 and 12 qualify, while 2, 3 and 5 do not. The
                    // view is also built only when canShowIcons is true and this is not the first
                    // launch.
                    if ((count == 1 || count % 4 == 0) && canShowIcons && !AppLaunchCounter.isFirstLaunch()) {
                        iconRemoteViews = buildAppIconsView();
                    }

                    try {
                        Notification notification = buildNotification(remoteViews, iconRemoteViews);
                        if (notification != null) {
                            NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.notify(17091, notification);
                                // The 17061 notification is cancelled right after the post, so
                                // only id 17091 remains.
                                notificationManager.cancel(17061);
                            }
                        }
                    } catch (Exception | Error e) {
                        // postNotification error
                    }

                    // Three seconds after an expanded post, it runs again with canShowIcons false.
                    // That reads the count again and replaces the notification with the
                    // compact-only version.
                    if (iconRemoteViews != null) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNotification(false);
                            }
                        }, 3 * 1000L);
                    }
                }

            }
        });
    }

}
