/*
 * A card that shows how many notifications the notification-listening provider counts, with a
 * flashing button that reports clicks. createView inflates the layout and fills it from the
 * constructor's count. It then registers two main-looper ContentObservers that re-query the
 * provider whenever the posted or removed URI changes. It also stamps the last-promoted time that
 * VitalNotificationContentCreator reads. release should follow createView: it stops the flashing
 * and unregisters both observers, which the resolver would otherwise keep holding, along with this
 * card and its view.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationPostedProvider;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationRemovedProvider;
import com.bridazo.test.module.notificationorganizer.NotificationListeningProvider;
import com.bridazo.test.view.FlashButton;

public class ImportantNotificationContent implements ContentCard {
    private FlashButton flashButton;
    private ContentObserver postedObserver;
    private ContentObserver removedObserver;
    /**
     * The count handed in by the creator; createView displays it before any observer supplies a
     * fresh value.
     */
    private int position;
    private String placementName;

    private View contentView;

    public ImportantNotificationContent(String placementName, int position) {
        this.placementName = placementName;
        this.position = position;
    }

    /**
     * A null bundle or a missing key yields 0, which hides the card when passed to
     * refreshCountView.
     */
    private int queryNotificationCount() {
        int count = 0;
        Bundle result = ContentProviderUtils.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
        if (result != null) {
            count = result.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
        }
        return count;
    }

    /**
     * Storing now in the multi-process store makes VitalNotificationContentCreator.isValid wait
     * out its configured interval before offering this card again. The event is tagged with the
     * placement name joined to the card name.
     */
    private void reportContentViewed() {
        MMKVStorage.getMultiProcess(HSApplication.p(), VitalNotificationContentCreator.PREF_NAME)
                .putLong(VitalNotificationContentCreator.PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME, System.currentTimeMillis());
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", placementName + "_" + getName()});
    }

    /**
     * A count of zero hides the whole card. Otherwise the badge is capped at 99 and the sentence
     * shows "99+" beyond that. For example, 150 gives badge 99, and the text is built with
     * quantity 99 and the string "99+".
     */
    private void refreshCountView(int notificationCount) {
        if (notificationCount != 0) {
            int dispCount;
            if (notificationCount > 99) {
                dispCount = 99;
            } else {
                dispCount = notificationCount;
            }
            ((TextView) contentView.findViewById(R.id.alo)).setText(String.valueOf(dispCount));

            String dispCountString = notificationCount > 99 ? "99+" : String.valueOf(notificationCount);
            String text = HSApplication.p().getResources().getQuantityString(R.plurals.q, dispCount, dispCountString);
            SpannableString spannableString = new SpannableString(text);
            // Only the first occurrence of the count string in the formatted text is coloured red.
            // If the resource text lacks that string, no span is set.
            int startIndex = text.indexOf(dispCountString);
            if (startIndex >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                        startIndex, startIndex + dispCountString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ((TextView) contentView.findViewById(R.id.alm)).setText(spannableString);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * With no listener, a click does nothing, not even the analytics event.
     */
    private void handleContentClick(ContentListener contentListener) {
        if (contentListener != null) {
            contentListener.onContentClicked(getName());
            Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_" + getName()});
        }
    }


    @Override
    @SuppressLint("NewApi")
    public View createView(final ContentListener contentListener) {
        // Inflated with no parent, so no container supplies layout params for the root.
        contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mq, null);
        // Shows the constructor's count at once; the observers below replace it with fresh
        // provider counts.
        refreshCountView(position);

        flashButton = (FlashButton) contentView.findViewById(R.id.alk);
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RR_CONTENT", "NotificationContent getContentViewForSmartLock() Button is clicked");
                handleContentClick(contentListener);
            }
        });

        // Both observers deliver onChange on the main thread, where touching contentView is
        // allowed. They also watch descendant URIs, because notifyForDescendants is true.
        removedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refreshCountView(queryNotificationCount());
            }
        };
        HSApplication.p().getContentResolver().registerContentObserver(
                VitalNotificationRemovedProvider.getContentUri(), true, removedObserver);

        postedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refreshCountView(queryNotificationCount());
            }
        };
        HSApplication.p().getContentResolver().registerContentObserver(
                VitalNotificationPostedProvider.getContentUri(), true, postedObserver);

        // The view is recorded here at creation, because onShow does nothing.
        reportContentViewed();
        return contentView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void release() {
        // Each step is null-guarded, so a release before createView does nothing.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
        if (postedObserver != null) {
            HSApplication.p().getContentResolver().unregisterContentObserver(postedObserver);
        }
        if (removedObserver != null) {
            HSApplication.p().getContentResolver().unregisterContentObserver(removedObserver);
        }
    }

    @Override
    public String getName() {
        return "ImportantNotification";
    }
}
