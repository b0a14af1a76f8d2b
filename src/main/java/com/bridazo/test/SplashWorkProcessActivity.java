/*
 * Splash-themed activity that opens a feature named in its launch intent, showing an interstitial
 * ad first when one is available. For nine recognised function names, onCreate reports an ad
 * chance and fetches a "Splash" ad. If an ad is fetched, it attaches a listener that logs click
 * and view analytics per function and opens the feature when the ad closes, then shows the ad
 * after a 500 ms delay. With no ad, it opens the feature at once. openFunction maps the name to a
 * screen or navigator call, starts it through the base class's origin-extra propagation, and
 * finishes this activity without a transition.
 */
package com.bridazo.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.drabevik.max.cleaner.booster.AdDisplayError;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.InterstitialAdManagerWrapper;
import com.drabevik.max.cleaner.booster.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;

import java.util.List;

public class SplashWorkProcessActivity extends HSAppCompatActivity {
    /**
     * Created on the main thread as a field initialiser, so the delayed ad show runs on the main
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * The base onCreate applies this splash theme in place of the app theme.
     */
    @Override
    public int getThemeResId() {
        return R.style.SplashTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first: it sets the theme and registers the language observer and
        // the finish receiver.
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, and null matches none of the checks below.
            final String functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");

            // Only these nine names enter the ad and navigation flow; for any other or missing
            // name, onCreate only removes the extra and calls no finish of its own.
            if ("EXTRA_VALUE_CLEAN_WHATS_APP".equals(functionName)
                    || "EXTRA_VALUE_SECURITY".equals(functionName)
                    || "EXTRA_VALUE_CLIPBOARD_MANAGER".equals(functionName)
                    || "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL".equals(functionName)
                    || "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION".equals(functionName)
                    || "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE".equals(functionName)
                    || "EXTRA_VALUE_CLEAN_DOWNLOAD".equals(functionName)
                    || "EXTRA_VALUE_SAFE_BOX".equals(functionName)
                    || "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE".equals(functionName)) {

                // The chance is reported on every recognised entry, whether or not fetchOne then
                // returns an ad.
                InterstitialAdManagerWrapper.reportInterstitialChance("Splash");
                // Only the first element is used; an empty list sends the user straight to the
                // feature.
                final List<InterstitialAdWrapper> interstitialAdList = InterstitialAdManagerWrapper.fetchOne("Splash");
                if (!interstitialAdList.isEmpty()) {
                    final InterstitialAdWrapper ad = interstitialAdList.get(0);
                    try {
                        // The listener is attached before show is scheduled; a RemoteException
                        // here is only printed, and the delayed show still runs.
                        ad.setListener(new InterstitialAdWrapper.Listener() {
                            @Override
                            public void onAdClicked() {
                                // Clicks only log analytics, with a whichfunc label per function
                                // and a topic event for some functions; navigation waits for
                                // onAdClosed.
                                switch (functionName) {
                                    case "EXTRA_VALUE_SECURITY":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clipboard");
                                        break;

                                    case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "whatsapp");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter");
                                        break;

                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clipboard");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_junk");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "junk_interstitial_ads_click");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_private");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "private_interstitial_ads_click");
                                        break;

                                    case "EXTRA_VALUE_SAFE_BOX":
                                        // The safe box label depends on whether the launch
                                        // intent's origin is "ShortCut"; the extra is still
                                        // present here because openFunction has not yet moved it
                                        // away.
                                        if ("ShortCut".equals(intent.getStringExtra("EXTRA_ORIGIN_NAME"))) {
                                            Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_shortcut");
                                        } else {
                                            Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_push");
                                        }
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531814517661-438", "interstitial_ads_click");
                                        break;

                                    case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clean downloads");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "push_interstitial_clicked");
                                        break;

                                    case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "appcache");
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                // The ad is released before navigation; when an ad is shown,
                                // closing it is the path that opens the feature and finishes this
                                // activity.
                                ad.release();
                                openFunction(functionName);
                            }

                            @Override
                            public void onAdDisplayed() {
                                // Each recognised name logs ExternalPush_InterstitialAd_Viewed
                                // with its whichfunc label, and some also log a topic event.
                                switch (functionName) {
                                    case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "whatsapp_interstitial_viewed");
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "whatsapp");
                                        break;

                                    case "EXTRA_VALUE_SECURITY":
                                        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "clipboard_interstitial_viewed");
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clipboard");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "notification_interstitial_viewed");
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "notiorganizer");
                                        break;

                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "clipboard_interstitial_viewed");
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clipboard");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_junk");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "junk_interstitial_ads_view");
                                        break;

                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_private");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "private_interstitial_ads_view");
                                        break;

                                    case "EXTRA_VALUE_SAFE_BOX":
                                        if ("ShortCut".equals(intent.getStringExtra("EXTRA_ORIGIN_NAME"))) {
                                            Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_shortcut");
                                        } else {
                                            Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_push");
                                        }
                                        AnalyticsTopicLogger.logTopicEvent("topic-1531814517661-438", "interstitial_ads_view");
                                        break;

                                    case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clean downloads");
                                        AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "push_interstitial_viewed");
                                        break;

                                    case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                                        Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "appcache");
                                        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "appcache_interstitial_viewed");
                                        break;

                                    default:
                                        break;
                                }
                            }

                            // A display failure does nothing; the feature opens only from
                            // onAdClosed or from the show exception below.
                            @Override
                            public void onAdDisplayFailed(AdDisplayError adError) {
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The ad is shown 500 ms after onCreate on the main handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ad.show();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // If show throws, the feature opens directly so that the flow
                                // still reaches its target.
                                openFunction(functionName);
                            }
                        }
                    }, 500);
                } else {
                    openFunction(functionName);
                }
            }

            // The extra is removed once handled, so later reads of this intent find no function to
            // open.
            intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        }

    }

    /**
     * Every startActivity call below goes through the base override, which moves non-empty origin
     * extras from this activity's intent onto the target intent. Every branch, including default,
     * reaches finish.
     */
    private void openFunction(final String functionName) {
        switch (functionName) {
            case "EXTRA_VALUE_CLEAN_WHATS_APP":
                CleanerNavigator.openWhatsAppClean(this);
                break;

            case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                CleanerNavigator.openDownloadsClean(this);
                break;

            case "EXTRA_VALUE_SECURITY":
                CleanerNavigator.openSecurityScan(this);
                break;

            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                Intent i = new Intent(this, OrganizerBlockedActivity.class);
                i.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                // The organizer-detail origin is not one of the propagated extras, so it is copied
                // from the launch intent explicitly.
                i.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                startActivity(i);
                break;

            case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                Intent intent = new Intent(this, ClipboardManagerActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task through
                // onNewIntent instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION": {
                Intent JunkNotificationIntent = new Intent(this, JunkNotificationActivity.class);
                // A fixed origin label is used here instead of any value taken from the launch
                // intent.
                JunkNotificationIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_JunkNotification");
                startActivity(JunkNotificationIntent);
                break;
            }

            case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE": {
                Intent PrivateMessageIntent = new Intent(this, PrivateMessageActivity.class);
                PrivateMessageIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                startActivity(PrivateMessageIntent);
                break;
            }

            case "EXTRA_VALUE_SAFE_BOX": {
                Intent safeBoxIntent = new Intent(this, SafeBoxHomeActivity.class);
                safeBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The origin is put here explicitly; startActivity then copies the same value
                // again and removes it from the launch intent.
                safeBoxIntent.putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
                startActivity(safeBoxIntent);
                break;
            }

            case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                startActivity(new Intent(this, AppManagerActivity.class));
                break;

            default:
                break;
        }
        // Finishing right after the start keeps this activity out of the back stack, and
        // overridePendingTransition(0, 0) suppresses the exit animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
