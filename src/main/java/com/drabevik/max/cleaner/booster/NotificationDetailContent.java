/*
 * Builds the notification-center detail card, which shows how many notifications have been blocked
 * and offers a button that hands the click to a listener and queues dynamic content for the
 * user-present placement. Creating the view counts a view in multi-process storage and registers a
 * content observer on the blocked-notification provider. The observer keeps the count text current
 * while the card lives. release sets a destroyed flag, so any delayed refresh that is still queued
 * does nothing, and it unregisters the observer. Call release once the card is gone.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.recommendrule.NotificationCenterDetailDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.util.Locale;

public class NotificationDetailContent implements ContentView2 {
    private ContentObserver contentObserver;
    private boolean destroyed;
    /**
     * Main-thread handler used to delay count refreshes after provider changes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Inflates the card, fills in the count, wires the button, records the view and then swaps in
     * a fresh observer. The returned view keeps updating through countView until release is
     * called.
     */
    private View createContentView(final ContentListener contentListener, final String placementName) {
        Logger.d("RR_CONTENT", "OrganizerContent createContentViewStyleStaticCard2()");
        View contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.na, null);
        ((AppCompatImageView) contentView.findViewById(R.id.to)).setImageResource(R.drawable.a55);
        final TextView countView = (TextView) contentView.findViewById(R.id.tv);
        updateCountText(countView);
        Button button = (Button) contentView.findViewById(R.id.tm);
        button.setText(HSApplication.p().getString(R.string.hu));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentListener != null) {
                    contentListener.onContentClicked("NotificationCenterDetail");
                }
                UserPresentPlacementProvider.registerDynamicContent(new NotificationCenterDetailDynamicContent(placementName));
                AnalyticsLogger.logEvent("Content_Clicked", new String[]{
                    "Placement_Content", placementName + "_" + "NotificationOrganizerDetail"
                });
            }
        });
        // Every creation counts as one view, so calling createView twice records two views.
        recordViewed(placementName);
        // Only one observer is kept per instance, so the one from an earlier creation is dropped
        // before its field is overwritten and would otherwise stay registered.
        if (contentObserver != null) {
            HSApplication.p().getContentResolver().unregisterContentObserver(contentObserver);
        }
        // The 200 ms delay lets the provider write settle before the count is read again. Each
        // change posts its own refresh, and several changes in a burst each trigger one read.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCountText(countView);
                    }
                }, 200);
            }
        };
        // Passing true also reports changes to URIs below the provider's content URI.
        HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.p()), true, contentObserver);
        return contentView;
    }

    /**
     * Builds the plural count text and colours the digits. It reads the count only while the card
     * has not been released.
     */
    private void updateCountText(TextView countView) {
        if (!destroyed) {
            int count = BlockedNotificationProvider.getBlockedNotificationCount();
            // The count is turned into a string with English locale so the digits are ASCII and
            // value.length() gives their width, for example 12 becomes "12" with length 2.
            String value = String.format(Locale.ENGLISH, "%d", count);
            String text = HSApplication.p().getResources().getQuantityString(R.plurals.x, count, Integer.parseInt(value));
            SpannableString spannableText = new SpannableString(text);
            // The offset of the placeholder is taken from the raw template, not the formatted
            // text. It matches only when nothing before the placeholder changes on formatting. If
            // "%s" sat at offset 9 and the count were 12, the span would cover 9 to 11.
            int startIndex = HSApplication.p().getResources().getQuantityString(R.plurals.x, count).indexOf("%s");
            int endIndex = startIndex + value.length();
            // The span is applied only when "%s" is found and the digits end within the text.
            // Otherwise the text is shown with no colour.
            if (startIndex >= 0 && endIndex <= text.length()) {
                spannableText.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(HSApplication.p(), R.color.ja)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            countView.setText(spannableText);
        }
    }

    /**
     * Increments the stored view count, stamps the time in epoch ms and logs the view under the
     * given placement.
     */
    private void recordViewed(String placementName) {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");
        // A missing key starts at 0, so the first view stores 1.
        int promotedCount = mmkvStorage.getInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT", 0) + 1;
        mmkvStorage.putInt("PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT", promotedCount);
        mmkvStorage.putLong("PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME", System.currentTimeMillis());
        AnalyticsLogger.logEvent("Content_Viewed", new String[]{
            "Placement_Content", placementName + "_" + "NotificationOrganizerDetail"
        });
    }

    @Override
    public View createView(ContentListener contentListener) {
        // This entry point always uses the placement name "SmartLock" for analytics and for the
        // dynamic content on click.
        return this.createContentView(contentListener, "SmartLock");
    }

    @Override
    public void onShow() {
    }

    @Override
    public void release() {
        // Set before unregistering so that any refresh still queued on the handler finds destroyed
        // true and skips the provider read.
        this.destroyed = true;
        if (contentObserver != null) {
            HSApplication.p().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    @Override
    public String getName() {
        return "NotificationCenterDetail";
    }
}
