/*
 * Plays an introductory animation and asks the user to enable the notification organizer, waiting
 * for listener access if it is missing. The animation is a chain of callbacks:
 * startHeaderAnimation scales the header up, then the collapse group collapses while
 * animationCallback adds each icon to the header. onCollapseEnd scales the header back, then
 * playFadeSequence runs, and finally the ripple button animates. When access is missing, the
 * button opens system settings and the handler polls every second for up to two minutes. On
 * success the poll relaunches this activity with EXTRA_IS_AUTHORIZATION_SUCCESS, and onNewIntent
 * forwards that to JunkNotificationActivity; onResume forwards too once access and the organizer
 * flag are both on. isWaitingPermission pairs the unlockApp call on the settings app with lockApp
 * in onDestroy.
 */
package com.bridazo.test.module.junknotification.homepage;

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
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NotificationCollapseAnimation;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.junknotification.homepage.view.WaterRippleAnimatedButton;

import java.util.ArrayList;
import java.util.List;

public class JunkNotificationGuideOptimizedActivity extends HSAppCompatActivity {
    /**
     * Message 100 checks listener access and reschedules itself; message 101 ends the polling by
     * dropping any pending 100. The no-argument Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    // Once access is granted, this activity is restarted with CLEAR_TOP and
                    // SINGLE_TOP. If the instance is still at the top of its task, the intent
                    // arrives in onNewIntent instead of creating a new instance. No reschedule
                    // happens on this branch, so polling stops.
                    if (NotificationListenerChecker.isNotificationListenerEnabled(JunkNotificationGuideOptimizedActivity.this)) {
                        Intent intent = new Intent(JunkNotificationGuideOptimizedActivity.this, JunkNotificationGuideOptimizedActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        NotificationOrganizerConfig.cancelPermissionRequest();
                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", "SideBar"});
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    } else {
                        Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        // The poll has no count of its own. It stops only when access is granted,
                        // when message 101 arrives after two minutes, or in onDestroy.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    removeMessages(100);
                    break;
            }
        }
    };
    private Toolbar toolbar;
    /**
     * Set true only when the button sends the user to settings; it decides whether onDestroy locks
     * the settings app again.
     */
    private boolean isWaitingPermission;
    private OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;
    private OptimizedAnimatedNotificationHeaderItem headerItem;
    private WaterRippleAnimatedButton rippleButton;
    /**
     * Set to null in onDestroy.
     */
    private NotificationCollapseAnimation.Listener animationCallback = new NotificationCollapseAnimation.Listener() {
        @Override
        public void onCollapseEnd() {
            // Scales from 1.25 back to 1.0, undoing the scale-up in startHeaderAnimation, after a
            // 300 ms delay.
            ObjectAnimator scaleAnimator = headerItem.createScaleAnimator(1.25F, 1.0F);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playFadeSequence();
                }
            });
            scaleAnimator.setStartDelay(300);
            scaleAnimator.start();
        }

        @Override
        public void onItemCollapsed(int iconId) {
            headerItem.addIcon(iconId);
        }
    };


    /**
     * Alpha keyframes 0, 1, 0 make the view flash in and end fully transparent.
     */
    private Animator createFadeAnimator(View view, long duration, long startDelay) {

        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0, 1, 0));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);

        return animator;
    }

    private void playFadeSequence() {

        List<Animator> items = new ArrayList<>();

        // Each fade lasts 400 ms and starts after a delay of 0 to 400 ms. playTogether runs them
        // in parallel, so the set ends after 800 ms (the 400 ms delay plus 400 ms).
        items.add(createFadeAnimator(findViewById(R.id.d3), 400, 0));
        items.add(createFadeAnimator(findViewById(R.id.d4), 400, 200));
        items.add(createFadeAnimator(findViewById(R.id.d5), 400, 100));
        items.add(createFadeAnimator(findViewById(R.id.d6), 400, 200));
        items.add(createFadeAnimator(findViewById(R.id.d7), 400, 400));
        items.add(createFadeAnimator(findViewById(R.id.d8), 400, 300));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The ripple starts only after every fade has ended, with a repeat count of 1.
                rippleButton.setRepeatCount(1);
                rippleButton.startAnimation();
            }
        });
        animatorSet.start();
    }

    private void startHeaderAnimation() {

        // The handler delay of 200 ms plus the animator's 300 ms start delay means the header
        // begins growing about 500 ms after this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ObjectAnimator scaleAnimator = headerItem.createScaleAnimator(1.0F, 1.25F);
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseItemGroup.collapse(animationCallback);
                    }
                });
                scaleAnimator.setStartDelay(300);
                scaleAnimator.start();

            }
        }, 200);
    }

    private void initViews() {

        View contentView = findViewById(R.id.d9);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        // Screens at 240 dpi or lower (high density and below) shrink the whole content view to
        // 90% in both axes.
        if (densityDpi <= 240) {
            contentView.setScaleX(0.9f);
            contentView.setScaleY(0.9f);
        }

        collapseItemGroup = (OptimizedAnimatedNotificationCollapseItemGroup) findViewById(R.id.a09);
        headerItem = (OptimizedAnimatedNotificationHeaderItem) findViewById(R.id.b4q);
        rippleButton = (WaterRippleAnimatedButton) findViewById(R.id.ajw);

        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The organizer flag is enabled before the access check, so onResume can forward
                // the user once access is granted.
                BlockedNotificationProvider.setOrganizerEnabled(true);
                if (NotificationListenerChecker.isNotificationListenerEnabled(JunkNotificationGuideOptimizedActivity.this)) {
                    Intent intent = new Intent(JunkNotificationGuideOptimizedActivity.this, JunkNotificationActivity.class);
                    startActivity(intent);
                    finish();

                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully",
                            new String[]{"Entrance", "SideBar"});
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                } else {
                    // Unlocks the settings app for the trip to settings; onDestroy locks it again
                    // only when isWaitingPermission is true.
                    NotificationOrganizerConfig.unlockApp("com.android.settings");

                    isWaitingPermission = true;
                    AppLaunchCounter.ignoreLaunchFor(10000L);

                    // A failure to open settings is only logged; the polling below still starts.
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "start system setting error!");
                    }

                    Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "PermissionHintController.createPermissionHintTip()");
                    NotificationOrganizerConfig.requestNotificationAccess();

                    // Clearing both messages first stops repeated clicks from stacking parallel
                    // polls. Message 101 fires after 2 * 60 * 1000 = 120000 ms and ends the
                    // polling.
                    handler.removeMessages(100);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
                }

                AnalyticsLogger.logEvent("Content_Clicked",
                        new String[]{"Placement_Content", "DonePage_NotificationOrganizer"});
            }
        });

        startHeaderAnimation();
    }

    @Override
    protected void applyToolbarColor() {
        // onCreate dereferences toolbar right after setContentView, so this method must have run
        // by then; it is the only place in this class that assigns the field.
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            // On API 19 and later the status bar is made see-through, so the toolbar is pushed
            // down by the status bar height to stay below it.
            StatusBarUtils.setTranslucent(this, 44);
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight(this));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.fd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cj);

        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(R.string.adj);
        Drawable topIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        if (topIcon != null) {
            topIcon.setColorFilter(ColorUtils2.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(topIcon);
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.b8u).setVisibility(View.GONE);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The settings app is locked again only if the button had unlocked it.
        if (isWaitingPermission) {
            isWaitingPermission = false;
            Logger.log("NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY", "onDestroy(), stop ignore system settings lock");
            NotificationOrganizerConfig.lockApp("com.android.settings");
        }

        if (rippleButton != null) {
            rippleButton.cancelAnimation();
        }

        // Dropping the callback and the pending poll messages prevents a late check from starting
        // an activity after this one is gone.
        animationCallback = null;
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the success intent from the polling handler is forwarded; any other new intent is
        // ignored.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent organizerIntent = new Intent(this, JunkNotificationActivity.class);
            organizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            organizerIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
            startActivity(organizerIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        boolean result;
        if (itemId == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwarding needs both listener access and the organizer flag. finish() keeps the guide
        // from reappearing on back.
        if (NotificationListenerChecker.isNotificationListenerEnabled(this) && BlockedNotificationProvider.isOrganizerEnabled()) {
            Intent intent = new Intent(this, JunkNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
