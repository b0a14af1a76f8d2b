/*
 * A done page shown after a cleanup that promotes the notification organizer and walks the user
 * through granting notification-listener access. onCreate inflates one of two layouts based on a
 * remote button-type variation, sets up the toolbar, then calls initViews to style the buttons,
 * choose the entrance view and wire the click handlers. An entrance callback starts a fixed
 * animation chain: the content fades in, the header grows, the items collapse into it, the header
 * shrinks back, six views flash, and finally the ripple button pulses. If access is missing, the
 * OK button opens system settings and permissionCheckHandler polls for the grant. A grant brings
 * the user back through onNewIntent, and onResume redirects to JunkNotificationActivity.
 */
package com.bridazo.test.module.junknotification.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThreadHelper;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationCollapseAnimator;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.Utils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceFlashCircleView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceHelloRobotView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLineFireworkView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.donepage.view.CustomGradientView;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.junknotification.homepage.view.WaterRippleAnimatedButton;

import java.util.ArrayList;
import java.util.List;

/**
 * moduleName and origin, used below, are not declared here and so come from
 * DonePageContentBaseActivity.
 */
public class NotificationCenterCleanedDonePageActivity extends DonePageContentBaseActivity {
    private static final String NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY = "NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY";

    /**
     * Message codes for permissionCheckHandler: CHECK re-posts itself every second, and CANCEL
     * removes any pending CHECK to end the polling.
     */
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CHECK = 100;
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CANCEL = 101;
    /**
     * Set only when the OK button unlocks and opens the settings app, so that onDestroy locks it
     * again just in that case.
     */
    private boolean openedSettings;

    private Toolbar toolbar;
    private EntranceView entranceController;
    /**
     * Read from the intent extras in initViews and passed unchanged to the entrance view. They are
     * null when the extras are absent.
     */
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;
    private OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;
    private OptimizedAnimatedNotificationHeaderItem headerItem;
    private WaterRippleAnimatedButton rippleButton;

    // Polls every second until notification listener access is granted, until the cancel message arrives
    private Handler permissionCheckHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_NOTIFICATION_LISTENING_CHECK:
                    Logger.log(NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    // Not granted yet, so the same message is queued again one second later. This
                    // loop only stops on a grant, on the CANCEL message queued 120000 ms after the
                    // click, or in onDestroy.
                    if (!NotificationListenerChecker.isNotificationListenerEnabled(NotificationCenterCleanedDonePageActivity.this)) {
                        Logger.log(NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
                        return;
                    }

                    // With CLEAR_TOP and SINGLE_TOP, an existing instance at the top of the task
                    // receives this intent in onNewIntent instead of a new copy being stacked. The
                    // success extra then makes it open JunkNotificationActivity.
                    Intent intent = new Intent(NotificationCenterCleanedDonePageActivity.this, NotificationCenterCleanedDonePageActivity.class);
                    intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "DoneFullPage");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Ends the request that the OK click opened with requestNotificationAccess.
                    // The grant is logged here because the user got it in settings, not through
                    // the direct branch of the click handler.
                    NotificationOrganizerConfig.cancelPermissionRequest();
                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_activatesuccessfully");
                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    AnalyticsTopicLogger.logTopicEvent("topic-1533104042751-510", "noticenter_activate_successfully_from_done");
                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully",
                            "Entrance", "DoneFullPage");


                    break;
                case MSG_WHAT_NOTIFICATION_LISTENING_CANCEL:
                    Logger.log(NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    // Without this removal, a pending CHECK would keep re-posting itself for as
                    // long as access stays off.
                    removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    break;
            }
        }
    };
    /**
     * Passed to collapseItemGroup.collapse in startHeaderAnimation. It receives a callback for
     * each collapsed item and one at the end of the collapse.
     */
    private NotificationCollapseAnimator.CollapseListener animationListener = new NotificationCollapseAnimator.CollapseListener() {
        @Override
        public void onCollapseFinished() {
            // Reverses the 1 to 1.25 scale-up from startHeaderAnimation after a 300 ms pause, and
            // starts the flashing views only once the header is back to normal size.
            ObjectAnimator animator = headerItem.createScaleAnimator(1.25F, 1.F);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playEntranceAlphaAnimations();
                }
            });
            animator.setStartDelay(300);
            animator.start();
        }

        @Override
        public void onItemCollapsed(int count) {
            // Each collapsed item adds an icon to the header, using the count that the collapse
            // group supplies.
            headerItem.addIcon(count);
        }
    };

    /**
     * Six views each fade in and out over 400 ms, with start delays of 0 to 400 ms, so the set
     * lasts 800 ms (largest delay 400 plus 400 duration). The ripple button starts only when all
     * of them have ended.
     */
    private void playEntranceAlphaAnimations() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(createAlphaAnimator(findViewById(R.id.d3), 400, 0));
        animatorList.add(createAlphaAnimator(findViewById(R.id.d4), 400, 200));
        animatorList.add(createAlphaAnimator(findViewById(R.id.d5), 400, 100));
        animatorList.add(createAlphaAnimator(findViewById(R.id.d6), 400, 200));
        animatorList.add(createAlphaAnimator(findViewById(R.id.d7), 400, 400));
        animatorList.add(createAlphaAnimator(findViewById(R.id.d8), 400, 300));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The ripple is given a repeat count of 1 before it starts, so it does not loop.
                rippleButton.setRepeatCount(1);
                rippleButton.startAnimation();
            }
        });
        animatorSet.start();
    }

    private Animator createAlphaAnimator(View view, long duration, long delay) {
        // The keyframes 0, 1, 0 leave each view transparent again at the end. Full opacity comes
        // at the midpoint, 200 ms into its 400 ms run.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.F, 1.F, 0.F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }

    private void initViews() {
        View headerLayout = findViewById(R.id.d9);
        // At 240 dpi (hdpi) or lower, the header is drawn at 90% size. Screens of higher density
        // keep full size.
        if (getResources().getDisplayMetrics().densityDpi <= 240) {
            headerLayout.setScaleX(0.9F);
            headerLayout.setScaleY(0.9F);
        }

        collapseItemGroup = (OptimizedAnimatedNotificationCollapseItemGroup) findViewById(R.id.a09);
        headerItem = (OptimizedAnimatedNotificationHeaderItem) findViewById(R.id.b4q);
        rippleButton = (WaterRippleAnimatedButton) findViewById(R.id.ajw);

        // This reads the same remote key that onCreate uses to pick the layout, so the
        // ignore-button text is only changed when the two-button layout was inflated.
        final String buttonType = RemoteConfig.getStringVariation("topic-1533104042751-510",
                "donepage_promote_buttontype", "onebutton");
        if (TextUtils.equals("twobutton", buttonType)) {
            String ignoreWords = RemoteConfig.getStringVariation("topic-1533104042751-510",
                    "donepage_promote_buttonwords_of_ignore", "IGNORE");
            // The default "IGNORE" means the localized string resource is used. Any other remote
            // value is shown exactly as given.
            if (TextUtils.equals(ignoreWords, "IGNORE")) {
                TextView igoreButton = (TextView) findViewById(R.id.sd);
                igoreButton.setText(R.string.tz);
            } else {
                TextView igoreButton = (TextView) findViewById(R.id.sd);
                igoreButton.setText(ignoreWords);
            }
        }

        // Only "blue", "yellow" and "white" change the button. "green", the default, and any other
        // value keep the background the layout gives it. White also changes the text colour.
        final String color = RemoteConfig.getStringVariation("topic-1533104042751-510",
                "noticenter_donepage_promote_buttoncolor", "green");
        if (TextUtils.equals("blue", color)) {
            rippleButton.setBackgroundDrawable(ColorHelper.getDrawable(this, R.drawable.vh));
        } else if (TextUtils.equals("yellow", color)) {
            rippleButton.setBackgroundDrawable(ColorHelper.getDrawable(this, R.drawable.vj));
        } else if (TextUtils.equals("white", color)) {
            rippleButton.setBackgroundDrawable(ColorHelper.getDrawable(this, R.drawable.vi));
            rippleButton.setTextColor(ColorHelper.getColor(this, R.color.ji));
        }
        // Logged once each time initViews runs, which means once per onCreate.
        AnalyticsTopicLogger.logTopicEvent("topic-1533104042751-510", "noticenter_donepage_promote_viewed");

        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organizer flag is set before the access check in both branches. Once access
                // is granted, onResume can therefore redirect to JunkNotificationActivity.
                BlockedNotificationProvider.setOrganizerEnabled(true);
                // Access is already granted: go straight to the organizer screen and close this
                // page.
                if (NotificationListenerChecker.isNotificationListenerEnabled(NotificationCenterCleanedDonePageActivity.this)) {
                    Intent intent = new Intent(NotificationCenterCleanedDonePageActivity.this, JunkNotificationActivity.class);
                    startActivity(intent);
                    finish();
                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_activatesuccessfully");
                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    AnalyticsTopicLogger.logTopicEvent("topic-1533104042751-510", "noticenter_activate_successfully_from_done");
                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully",
                            "Entrance", "DoneFullPage");

                } else {
                    // No access yet: unlock the settings app and mark openedSettings so that
                    // onDestroy relocks it, then send the user to the notification-listener
                    // settings screen.
                    NotificationOrganizerConfig.unlockApp("com.android.settings");
                    openedSettings = true;
                    ThreadHelper.holdFor(10 * 1000L);
                    // startActivity throws when nothing handles the settings action. The error is
                    // logged, and the click still goes on to start polling.
                    try {
                        Intent intentSetting = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intentSetting);
                    } catch (Exception e) {
                        Logger.log(NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY, "start system setting error!");
                    }
                    Logger.log(NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY, "PermissionHintController.createPermissionHintTip()");
                    NotificationOrganizerConfig.requestNotificationAccess();
                    // Both message types are cleared first. Without this, repeated clicks would
                    // stack several polling loops, and an earlier click's CANCEL could cut a newer
                    // loop short.
                    permissionCheckHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    permissionCheckHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
                    permissionCheckHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
                    // 120000 ms puts a two-minute limit on the one-second polling.
                    permissionCheckHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL, 120000L);
                }
                // These click events are logged whichever branch ran above.
                Analytics.logEvent("Content_Clicked",
                        "Placement_Content", "DonePage_NotificationOrganizer");
                AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1533104042751-510", "noticenter_donepage_promote_ok_click");
            }
        });

        final RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.awh);
        FrameLayout entranceBackgroundView = (FrameLayout) findViewById(R.id.g5);
        FrameLayout iconPreLayout = (FrameLayout) findViewById(R.id.big);
        ViewGroup entranceViewWrapper = (ViewGroup) findViewById(R.id.a04);
        // The constant 6 selects case 6: the background is set to colour l3, and the smile
        // entrance view is used.
        switch (6) {
            case 0: {
                toolbar.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.p2));
                entranceBackgroundView.setBackground(ColorHelper.getDrawable(NotificationCenterCleanedDonePageActivity.this, R.drawable.ads));
                iconPreLayout.setBackground(ColorHelper.getDrawable(NotificationCenterCleanedDonePageActivity.this, R.drawable.adt));
                iconPreLayout.setVisibility(View.VISIBLE);
                entranceController = new EntranceLineFireworkView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 1: {
                entranceBackgroundView.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.l3));
                entranceController = new EntranceDrawTickView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 2: {
                entranceBackgroundView.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.l3));
                entranceController = new EntranceStaticView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 3: {
                CustomGradientView customGradientView = new CustomGradientView(NotificationCenterCleanedDonePageActivity.this);
                entranceBackgroundView.addView(customGradientView, -1, -1);
                entranceController = new EntranceStaticView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 4: {
                entranceBackgroundView.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.l3));
                entranceController = new EntranceHelloRobotView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 5: {
                entranceBackgroundView.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.l3));
                entranceController = new EntranceDrawTickView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
            case 6:
                entranceBackgroundView.setBackgroundColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.l3));
                // The optimized smile view is used only when moduleName is "MemoryBoost" and the
                // remote flag is true. The break inside the if leaves the switch, and every other
                // combination falls through to the standard smile view.
                if (TextUtils.equals(moduleName, "MemoryBoost")) {
                    boolean isBoosterEntranceChanged = RemoteConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false);
                    if (isBoosterEntranceChanged) {
                        entranceController = new EntranceOptimizedSmileAnimationView(NotificationCenterCleanedDonePageActivity.this);
                        break;
                    }
                }
                entranceController = new EntranceSmileAnimationView(NotificationCenterCleanedDonePageActivity.this);
                break;
            default: {
                entranceController = new EntranceFlashCircleView(NotificationCenterCleanedDonePageActivity.this);
                break;
            }
        }

        // The labels must be set before the entrance view is added to the wrapper below.
        labelTitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
        labelSubtitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
        entranceController.setLabelTitle(labelTitle);
        entranceController.setLabelSubtitle(labelSubtitle);
        entranceController.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                // The callback can arrive after finish(), for example once the OK or ignore button
                // has closed the page. Starting animations or logging then is skipped.
                if (NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    return;
                }
                // contentLayout was set to GONE at the end of initViews. onAnimationStart makes it
                // visible, so the fade from alpha 0 can be seen.
                ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0.f, 1.f);
                contentAnimator.setDuration(200);
                contentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The full content is on screen now, so the header, collapse and flash
                        // sequence starts.
                        startHeaderAnimation();
                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_viewed");
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
                contentAnimator.start();
                // "Content" is the fixed "FullNotification" returned by
                // getContent().
                Analytics.logEvent("DonePage_Viewed",
                        "Entrance", moduleName,
                        "Content", getContent(),
                        "origin", origin,
                        "IsNetworkConnected", String.valueOf(Utils.isNetworkConnected()));
                DialogHelper.deactivateDoneAd();
                // An extra viewed event is sent only when the origin is "CardList". Its parameters
                // are the same as the general event.
                if (TextUtils.equals(origin, "CardList")) {
                    Analytics.logEvent("DonePage_Viewed_FromCardList",
                            "Entrance", moduleName,
                            "Content", getContent(),
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(Utils.isNetworkConnected()));
                }
                AnalyticsTopicLogger.logAppEvent("donepage_viewed");
            }

            @Override
            public void onEntranceShown() {
                if (NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    return;
                }
                // Only the entrance view's refresh is called here. The content animation waits for
                // onEntranceClicked.
                entranceController.refresh();
            }
        });

        // The listener removes itself on the first layout pass, so onDetach runs once. Before
        // Jelly Bean, the removal method had the older, deprecated name.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    entranceController.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (NotificationCenterCleanedDonePageActivity.this.isFinishing()) {
                    return;
                }
                // onDetach is called at the first layout and onAttach in onDestroy, matching the
                // way this class pairs them.
                entranceController.onDetach();
            }
        });
        // The view is added after its layout listener is registered, so the first layout pass is
        // caught.
        entranceViewWrapper.addView(entranceController.getEntranceView());

        // The promo content stays hidden until the entrance callback fades it in.
        contentLayout.setVisibility(View.GONE);
        TextView ignoreButton = (TextView) findViewById(R.id.sd);
        // Ignore closes the page without setting the organizer flag or asking for access.
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnalyticsTopicLogger.logTopicEvent("topic-1533104042751-510", "noticenter_donepage_promote_cancel_click");
            }
        });
    }

    /**
     * The work is posted on permissionCheckHandler with a 200 ms delay, and the scale then has a
     * 300 ms start delay, so the header starts growing about 500 ms after the content fade ends.
     * The collapse begins when it reaches 1.25.
     */
    private void startHeaderAnimation() {
        permissionCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = headerItem.createScaleAnimator(1.F, 1.25F);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseItemGroup.collapse(animationListener);
                    }
                });
                animator.setStartDelay(300);
                animator.start();
            }
        }, 200);
    }

    @Override
    protected void applyToolbarColor() {
        // From KitKat on, the status bar is made transparent, and below Marshmallow it is also set
        // translucent with the value 44. The toolbar is moved down by the status bar height so it
        // is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarHelper.setTranslucent(this, 44);
            }
            toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
            toolbar.setTranslationY(StatusBarHelper.getStatusBarHeight(this));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.ei;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same remote key and default as in initViews: "twobutton" inflates layout bd, and
        // anything else inflates be.
        final String buttonType = RemoteConfig.getStringVariation("topic-1533104042751-510",
                "donepage_promote_buttontype", "onebutton");
        if (TextUtils.equals("twobutton", buttonType)) {
            setContentView(R.layout.bd);
        } else {
            setContentView(R.layout.be);
        }
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.pz));
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        // If the vector cannot be created, the toolbar keeps its default navigation icon and only
        // the up affordance below is enabled.
        Drawable upIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        if (upIcon != null) {
            upIcon.setColorFilter(ColorHelper.getColor(NotificationCenterCleanedDonePageActivity.this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upIcon);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.b8u).setVisibility(View.GONE);
        // Must follow setContentView, because initViews looks up the inflated views by id.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The settings app is relocked only if this instance unlocked it. The flag is reset so the
        // lock is applied just once.
        if (openedSettings) {
            openedSettings = false;
            NotificationOrganizerConfig.lockApp("com.android.settings");
        }

        if (rippleButton != null) {
            rippleButton.cancelAnimation();
        }

        if (entranceController != null) {
            // Matches the onDetach call made at the entrance view's first layout.
            entranceController.onAttach();
        }

        // Drops this activity's reference to the collapse callback.
        animationListener = null;


        // Clears both pending messages so polling stops once the page is gone and cannot start
        // activities afterwards.
        permissionCheckHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
        permissionCheckHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the handler's relaunch sets this extra. onResume, which runs after a new
            // intent, may also redirect and finish this page because the organizer flag is set.
            if (intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
                Intent intentSetting = new Intent(NotificationCenterCleanedDonePageActivity.this, JunkNotificationActivity.class);
                intentSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentSetting.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "DoneFullPage");
                startActivity(intentSetting);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow closes the page, the same as the ignore button.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both access and the organizer flag must hold. If they already do when the page first
        // resumes, for instance when the flag was set elsewhere, the page leaves at once.
        if (NotificationListenerChecker.isNotificationListenerEnabled(this)) {
            if (BlockedNotificationProvider.isOrganizerEnabled()) {
                Intent i = new Intent(this, JunkNotificationActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public String getContent() {
        return "FullNotification";
    }
}
