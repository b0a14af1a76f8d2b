/*
 * A full-page done-screen that promotes the notification organizer. onCreate sets up the toolbar
 * and a smile entrance animation. Clicking the entrance slides up a panel with a flashing button.
 * Tapping that button calls requestNotificationAccess: if listener access is already granted, it
 * goes straight to the blocked list. Otherwise it opens the system listener settings and polls
 * every second, for up to two minutes, through notificationHandler. When the poll sees access, it
 * relaunches this activity with EXTRA_IS_AUTHORIZATION_SUCCESS, and onNewIntent forwards the user
 * to OrganizerBlockedActivity. onResume also forwards when access is granted and blocked
 * notifications exist, and onDestroy clears the pending polls.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.NotificationOrganizerLauncher;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ContentShowInterpolator;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.view.FlashButton;

public class PromoteOrganizerActivity extends DonePageContentBaseActivity {

    // set while the system settings lock is ignored for the notification listener settings page
    private boolean ignoringSettingsLock;

    private FrameLayout contentContainer;
    private EntranceView smileAnimationView;
    private FlashButton flashButton;

    /**
     * Polling runs every 1000 ms and is cut off by the cancel message after 2 * 60 * 1000 = 120000
     * ms, which allows about 120 checks at most.
     */
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CHECK = 100;
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CANCEL = 101;
    private static final int NOTIFICATION_LISTENING_CHECK_DELAY_MILLS = 1000;
    private static final long MAX_WAIT_FOR_DELAY_MILLS = 2 * 60 * 1000;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so handleMessage can safely touch UI and start activities.
     */
    private Handler notificationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_NOTIFICATION_LISTENING_CHECK:
                    Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    // While access is still missing, the check re-posts itself. The chain ends
                    // only when access appears, the cancel message removes it, or onDestroy clears
                    // it.
                    if (!NotificationListenerChecker.isNotificationListenerEnabled(PromoteOrganizerActivity.this)) {
                        Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK,
                                NOTIFICATION_LISTENING_CHECK_DELAY_MILLS);
                        return;
                    }
                    // Relaunching this class with CLEAR_TOP and SINGLE_TOP delivers the intent to
                    // the existing instance through onNewIntent instead of creating a second page.
                    // NEW_TASK brings its task back in front of the settings screen.
                    Intent intent = new Intent(PromoteOrganizerActivity.this, PromoteOrganizerActivity.class);
                    intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    PermissionHintTipManager.getInstance().dismissHintTip();

                    // success
                    AnalyticsLogger.logEvent("NotiOrganizer_Enabled");
                    AnalyticsLogger.logFirebaseEventId("organizerall_activation");
                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_activatesuccessfully");
                    AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_activate_successfully_from_done");
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    // The success path does not re-post the check, so the still-pending cancel
                    // message later finds nothing to remove.
                    break;
                case MSG_WHAT_NOTIFICATION_LISTENING_CANCEL:
                    Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    // This only removes queued checks, ending the poll after two minutes even if
                    // access was never granted.
                    removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d0);
        // title, subtitle, toolbarTitle and moduleName come from the base class. With a title of
        // "" and a subtitle of "Boosted", the title becomes "Boosted". The subtitle is then always
        // cleared, so the entrance view shows a single label.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
            title = subtitle;
        }
        subtitle = "";
        AnalyticsLogger.logEvent("organizer_promote_viewed", "Placement_Content", "DonePage_Organizer");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentContainer = (FrameLayout) findViewById(R.id.at6);

        // The optimized animation is used only for the MemoryBoost module and only when the remote
        // variation is true; it defaults to false.
        if (TextUtils.equals(moduleName, "MemoryBoost") && AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            smileAnimationView = new EntranceOptimizedSmileAnimationView(PromoteOrganizerActivity.this);
        } else {
            smileAnimationView = new EntranceSmileAnimationView(PromoteOrganizerActivity.this);
        }

        smileAnimationView.setLabelTitle(title);
        smileAnimationView.setLabelSubtitle(subtitle);
        smileAnimationView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                // Callbacks can still arrive after finish(), for example after onResume redirects,
                // so they bail out rather than touching a closing page.
                if (isFinishing()) {
                    return;
                }
                showFlashButton();
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_viewed");
                AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", moduleName, "Content", getContent());

            }

            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }
                // This guard repeats the one in onEntranceClicked, for the same reason.
                smileAnimationView.refresh();
            }
        });

        // This is a one-shot listener: it unregisters itself first. The pre-API-16 branch is
        // needed because removeOnGlobalLayoutListener does not exist before API 16.
        smileAnimationView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    smileAnimationView.getEntranceView().getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                } else {
                    smileAnimationView.getEntranceView().getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
                if (isFinishing()) {
                    return;
                }
                smileAnimationView.onDetach();
            }
        });

        ((ViewGroup) findViewById(R.id.atc)).addView(smileAnimationView.getEntranceView());
        // The brand view bq3 is shown, and its exposure logged, only when this variation is true.
        boolean permanentEnabled = AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false);
        if (permanentEnabled) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", "Location", "DonePage");
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    /**
     * This is called from onEntranceClicked. Each call inflates a fresh panel, replaces whatever
     * contentContainer held, and reassigns flashButton.
     */
    private void showFlashButton() {

        final View layout = LayoutInflater.from(PromoteOrganizerActivity.this).inflate(R.layout.mu, null);
        ((TextView) layout.findViewById(R.id.ju)).setText(R.string.zg);

        flashButton = (FlashButton) layout.findViewById(R.id.ajw);

        flashButton.setVisibility(View.VISIBLE);
        // API 21 and later get the medium sans-serif weight; older versions fall back to plain
        // sans-serif.
        if (Build.VERSION.SDK_INT >= 21) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);

        // English uses string ki for the button; every other language uses a3m.
        if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
            flashButton.setText(getString(R.string.ki));
        } else {
            flashButton.setText(getString(R.string.a3m));
        }

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("organizer_promote_btn_clicked", "Placement_Content", "DonePage_Organizer");
                requestNotificationAccess();
                reportFullPageClicked();
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_clicked");
            }
        });

        // The slide-in waits for the first layout pass, because only then does bottomView have a
        // real height. With a height of 200 px, the panel moves from translationY 200 to 0 while
        // fading from 0 to 1 over 500 ms. The guide animation and the flash start only after that
        // ends.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                View bottomView = layout.findViewById(R.id.a5);
                ObjectAnimator moveFromBottomAnimator = ObjectAnimator.ofFloat(layout, "translationY", bottomView.getHeight(), 0);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new ContentShowInterpolator());
                animatorSet.playTogether(moveFromBottomAnimator, alphaAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        OrganizerGuideView organizerGuideView = (OrganizerGuideView) layout.findViewById(R.id.amb);
                        organizerGuideView.startGuideAnimation();
                        flashButton.startFlash();
                    }
                });
                animatorSet.start();
            }
        });

        contentContainer.removeAllViews();
        contentContainer.addView(layout);
    }

    private void requestNotificationAccess() {
        // The promote click is recorded before the branch, so it is stored whether or not access
        // is already granted.
        BlockedNotificationProvider.setPromoteClicked(true);
        if (NotificationListenerChecker.isNotificationListenerEnabled(PromoteOrganizerActivity.this)) {
            // Access is already on, so no settings round trip is needed. The page finishes right
            // after opening the blocked list.
            startActivity(new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class));
            finish();

            // success
            AnalyticsLogger.logFirebaseEventId("organizerall_activation");
            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_activatesuccessfully");
            AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_activate_successfully_from_done");
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
        } else {
            ignoringSettingsLock = true;
            AppLaunchCounter.ignoreLaunchFor(10 * 1000);
            // startActivity throws if no activity handles this settings action. It is caught so
            // the hint and polling below still get set up.
            try {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "DoneFullPage");
            } catch (Exception e) {
                Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "notification listener setting error");
            }

            Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "PermissionHintController.createPermissionHintTip()");
            String hint = getString(R.string.za, getString(R.string.co));
            PermissionHintTipManager.getInstance().showPermissionHint(PromoteOrganizerActivity.this, hint, 1002);
            // Both message types are cleared before posting. Repeated taps then restart a single 1
            // s check chain and a fresh two-minute deadline instead of running parallel chains.
            notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
            notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
            notificationHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK,
                    NOTIFICATION_LISTENING_CHECK_DELAY_MILLS);
            notificationHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL, MAX_WAIT_FOR_DELAY_MILLS);
        }
        // This runs on both branches, so every button tap counts as a view of the content.
        NotificationOrganizerLauncher.recordContentViewed("DonePage");
    }

    @Override
    public String getContent() {
        return "FullNotification";
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "onResume()");
        // A redirect needs both conditions. If access is granted but nothing is blocked yet, the
        // user stays on this page.
        if (NotificationListenerChecker.isNotificationListenerEnabled(PromoteOrganizerActivity.this) &&
                BlockedNotificationProvider.hasBlockedNotifications()) {
            Intent intent = new Intent(this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This reacts only to the extra set by notificationHandler's success path. A null intent
        // or a missing extra is ignored.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent blockedIntent = new Intent(this, OrganizerBlockedActivity.class);
            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(blockedIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (flashButton != null) {
            flashButton.stopFlash();
        }

        // Only the flag is reset here; the shown code logs the reset and does nothing more.
        if (ignoringSettingsLock) {
            ignoringSettingsLock = false;
            Logger.info("PROMOTE_ORGANIZER_ACTIVITY", "onDestroy(), stop ignore system settings lock");
        }

        // Removing both messages ensures no check runs, or relaunches this class, after the page
        // is gone.
        notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
        notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
    }

    @Override
    protected void applyToolbarColor() {
        // On API 23 and above the status bar is made transparent, and agv is padded by the bar
        // height so its content starts below the bar. Older versions use the base toolbar
        // colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            findViewById(R.id.agv).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }
}
