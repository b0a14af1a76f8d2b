/*
 * Shows the app-lock screens as system overlay windows through WindowManager instead of as an
 * activity. The constructor inflates the lock view once and wires its unlock listener.
 * showViewByType then adds either the disguise cover or the lock view, based on
 * LockProcessor.getLockPageUIType. The first-unlock dialog, the relock-type dialog and
 * IdentifyView are chained from the lock view's listener, and each success path ends in
 * hideAllViews, which removes whatever overlays are showing. Results go to the owner through
 * FloatWindowCallback, and release removes the views and unregisters the language observer.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;
import com.bridazo.test.module.appprotect.settings.IdentifyView;

public class FloatWindowProcessor {

    /**
     * Taken once from the application context; every add and remove in this class goes through it.
     */
    private WindowManager windowManager;
    private LockPageAboveDialogView firstUnlockDialogView;
    private LockPageAboveDialogView screenOffDialogView;
    private DisguiseAppView disguiseView;
    private LockAppView lockView;
    /**
     * Built in the constructor; the lock view is re-added with these same params each time it is
     * shown.
     */
    private WindowManager.LayoutParams lockViewLayoutParams;
    /**
     * Built by initDisguisedView, which showDisguiseAppView calls first when disguiseView is null,
     * so it is set before any addView uses it.
     */
    private WindowManager.LayoutParams disguiseLayoutParams;
    /**
     * Created lazily by whichever dialog is shown first, then shared by both dialog methods.
     */
    private WindowManager.LayoutParams dialogLayoutParams;
    private IdentifyView identifyView;

    private FloatWindowCallback callback;

    /**
     * The handler on the main looper makes onChange run on the UI thread, which the view updates
     * in onLanguageChanged need. It is registered in the constructor and unregistered in release.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            FloatWindowProcessor.this.onLanguageChanged();
        }
    };

    /**
     * Runs on construction only; LockProcessor.turnOnAppLock builds a new instance each time the
     * lock is turned on.
     */
    FloatWindowProcessor(final FloatWindowCallback callback) {
        this.callback = callback;
        windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);

        lockViewLayoutParams = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use TYPE_PHONE.
        lockViewLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        lockViewLayoutParams.format = PixelFormat.RGBA_8888;
        lockViewLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        if (Build.VERSION.SDK_INT >= 21) {
            // FLAG_NOT_FOCUSABLE keeps key input away from this window, and the translucent status
            // and navigation flags are added only on API 21 and above.
            lockViewLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            lockViewLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        lockViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lockViewLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lockViewLayoutParams.gravity = Gravity.TOP;

        // Inflated with a null parent because it is attached straight to WindowManager; the same
        // instance is reused for every lock.
        lockView = (LockAppView) View.inflate(HSApplication.p(), R.layout.lo, null);
        lockView.setOnUnlockSuccessListener(new LockAppView.OnUnlockSuccessListener() {
            @Override
            public void onRequestChangeReLockType(String label) {
                showChangeLockTypeDialog(label);

            }

            @Override
            public void onShouldHideMe() {
                Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor onShouldHideMe()");
                hideAllViews();
            }

            @Override
            public void onNeedIdentify(Runnable action) {
                Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor onNeedIdentify()");
                showIdentifyView(action);

            }

            @Override
            public void onUnlockSuccess(final String unlockedPackageName) {
                Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor onUnlockSuccess() unlockedPackageName = " + unlockedPackageName);
                if (AppLockProvider.isFirstUnlock()) {
                    AppLockProvider.setFirstUnlock(false);
                    if (AppLockProvider.getRelockType() == 1) {
                        showFirstUnlockDialog(unlockedPackageName);
                    } else {
                        callback.onUnlockSucceeded(unlockedPackageName);
                        hideLockViewWithAnimation();
                    }
                } else {
                    callback.onUnlockSucceeded(unlockedPackageName);
                    hideLockViewWithAnimation();
                }

            }
        });

        // Watches the two language keys so that onLanguageChanged can relabel the lock and
        // disguise views.
        MMKVStorage.registerObserver(HSApplication.p(), contentObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * Does nothing if the lock view is not attached. The caller has already notified the callback,
     * so success is reported either way.
     */
    private void hideLockViewWithAnimation() {
        if (lockView.isShowing()) {
            // The pivot sits at 90% of the height, so the vertical stretch grows mostly upward
            // from near the bottom edge.
            lockView.setPivotY(lockView.getHeight() * 0.9f);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    // Over 300ms, alpha runs from 1 to 0 and scaleY from 1 to 2; at the halfway
                    // value 0.5, alpha is 0.5 and scaleY is 1.5.
                    lockView.setAlpha(1 - animatedValue);
                    lockView.setScaleY(1 + animatedValue);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha and scale are reset before removal because the same view is reused;
                    // without the reset the next addLockView would show it invisible and
                    // stretched.
                    lockView.setAlpha(1);
                    lockView.setScaleY(1);
                    hideAllViews();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Adds the view only when it is not already attached, so repeated lock requests do not add it
     * twice. lockView.onShow runs only after addView succeeds.
     */
    private void addLockView() {
        if (!lockView.isShowing()) {
            try {
                windowManager.addView(lockView, lockViewLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            lockView.onShow();
        }
    }

    /**
     * A new dialog view is inflated on each call, and any one still showing is removed first so
     * that at most one is attached.
     */
    private void showFirstUnlockDialog(final String unlockedPackageName) {
        Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor showFirstUnlockSuccessDialogView() unlockedPackageName = " + unlockedPackageName);
        if (firstUnlockDialogView != null && firstUnlockDialogView.isShowing()) {
            dismissFirstUnlockDialog();
        }
        firstUnlockDialogView = (LockPageAboveDialogView) View.inflate(HSApplication.p(), R.layout.kh, null);
        // The negative text is null and onNegativeClick is empty, so OK is the only way out; it
        // reports success and then closes every overlay.
        firstUnlockDialogView.setContent(HSApplication.p().getString(R.string.m9), HSApplication.p().getString(R.string.m8), HSApplication.p().getString(android.R.string.ok), null, new LockPageAboveDialogView.OnButtonClickListener() {
            @Override
            public void onPositiveClick() {
                callback.onUnlockSucceeded(unlockedPackageName);
                hideAllViews();
            }

            @Override
            public void onNegativeClick() {
            }
        });

        if (dialogLayoutParams == null) {
            dialogLayoutParams = new WindowManager.LayoutParams();
            // Before API 26 this uses TYPE_SYSTEM_ALERT, which the window manager layers above the
            // TYPE_PHONE lock view.
            dialogLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogLayoutParams.format = PixelFormat.RGBA_8888;
            dialogLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            // WRAP_CONTENT with FLAG_DIM_BEHIND at 0.5 shows a centered box and darkens the lock
            // screen behind it to half strength.
            dialogLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            dialogLayoutParams.dimAmount = 0.5f;
            dialogLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        try {
            windowManager.addView(firstUnlockDialogView, dialogLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        firstUnlockDialogView.onShow();
    }

    /**
     * Both views are null-checked because disguiseView is created lazily and release sets both to
     * null.
     */
    private void onLanguageChanged() {
        if (lockView != null) {
            lockView.onLanguageChanged();
        }
        if (disguiseView != null) {
            disguiseView.onLanguageChanged();
        }
    }

    /**
     * Acts only while identification is running. If removal throws, it returns early, so
     * identifyView stays set and a later call can retry.
     */
    private void dismissIdentifyView() {
        if (identifyView != null && identifyView.isIdentifying()) {
            try {
                windowManager.removeViewImmediate(identifyView);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            identifyView.stopIdentifying();
            identifyView = null;
        }

    }

    /**
     * Same single-instance rule as showFirstUnlockDialog, applied to screenOffDialogView.
     */
    private void showChangeLockTypeDialog(final String packageName) {
        Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor showChangeReLockTypeToScreenOffView() packageName = " + packageName);
        if (screenOffDialogView != null && screenOffDialogView.isShowing()) {
            dismissChangeLockTypeDialog();
        }
        screenOffDialogView = (LockPageAboveDialogView) View.inflate(HSApplication.p(), R.layout.kh, null);
        screenOffDialogView.setContent(null, HSApplication.p().getString(R.string.m7), HSApplication.p().getString(R.string.a03), HSApplication.p().getString(R.string.g_), new LockPageAboveDialogView.OnButtonClickListener() {
            @Override
            public void onPositiveClick() {
                // The relock change is applied only after IdentifyView succeeds: it sets relock
                // type 1, notifies the callback, closes all overlays and shows a toast. Cancelling
                // identification leaves the relock type unchanged.
                dismissChangeLockTypeDialog();
                showIdentifyView(new Runnable() {
                    @Override
                    public void run() {
                        AppLockProvider.setRelockType(1);
                        callback.onRelockRequested(packageName);
                        hideAllViews();
                        ToastUtils.showToast(HSApplication.p().getString(R.string.c3));
                    }
                });
            }

            @Override
            public void onNegativeClick() {
                // Declining closes only this dialog, so the lock view underneath stays up.
                dismissChangeLockTypeDialog();
            }
        });

        if (dialogLayoutParams == null) {
            dialogLayoutParams = new WindowManager.LayoutParams();
            dialogLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialogLayoutParams.format = PixelFormat.RGBA_8888;
            dialogLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            dialogLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            dialogLayoutParams.dimAmount = 0.5f;
            dialogLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        try {
            windowManager.addView(screenOffDialogView, dialogLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        screenOffDialogView.onShow();
    }

    /**
     * Replaces any running identification, so only one IdentifyView is attached. action may be
     * null, in which case success only dismisses the view.
     */
    private void showIdentifyView(final Runnable action) {
        Logger.d("LockLog.FloatWindowProcessor", "showIdentifyView()");
        if (identifyView != null && identifyView.isIdentifying()) {
            dismissIdentifyView();
        }
        identifyView = (IdentifyView) View.inflate(HSApplication.p(), R.layout.lf, null);
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentitySuccessListener() {
            @Override
            public void onCancel() {
                // Cancel removes the identify window alone, so the views under it stay in place.
                dismissIdentifyView();
            }

            @Override
            public void onSuccess() {
                dismissIdentifyView();
                if (action != null) {
                    action.run();
                }
            }
        });
        // A new params object is built on each call instead of being cached like the other
        // overlays.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        // Unlike the lock view, this window takes focus for input.
        if (Build.VERSION.SDK_INT >= 21) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;

        try {
            windowManager.addView(identifyView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        identifyView.startIdentifying();
    }

    /**
     * If the cover is already attached, it is removed and added again so that onShow receives the
     * new label.
     */
    private void showDisguiseAppView(String label) {
        Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor showDisguiseAppVew() appLabel = " + label);
        if (disguiseView == null) {
            initDisguisedView();
        }
        if (disguiseView.isShowing()) {
            removeDisguiseView();
        }
        try {
            windowManager.addView(disguiseView, disguiseLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        disguiseView.onShow(label);
        // The view event is logged only after the window was actually added.
        AnalyticsLogger.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed");
    }

    /**
     * On any removal failure it returns before onDismiss and keeps the reference, so the dialog
     * counts as showing and the next call retries.
     */
    private void dismissFirstUnlockDialog() {
        if (firstUnlockDialogView != null && firstUnlockDialogView.isShowing()) {
            try {
                windowManager.removeViewImmediate(firstUnlockDialogView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            firstUnlockDialogView.onDismiss();
            firstUnlockDialogView = null;
        }
    }

    /**
     * Same failure rule as dismissFirstUnlockDialog: the reference is cleared only after a
     * successful removal.
     */
    private void dismissChangeLockTypeDialog() {
        if (screenOffDialogView != null && screenOffDialogView.isShowing()) {
            try {
                windowManager.removeViewImmediate(screenOffDialogView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            screenOffDialogView.onDismiss();
            screenOffDialogView = null;
        }
    }

    /**
     * Unlike the dialogs, the reference is kept after removal because the disguise view is reused
     * on the next lock.
     */
    private void removeDisguiseView() {
        if (disguiseView != null && disguiseView.isShowing()) {
            try {
                windowManager.removeViewImmediate(disguiseView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            disguiseView.onDismiss();
        }
    }

    private void removeLockView() {
        if (lockView.isShowing()) {
            try {
                windowManager.removeViewImmediate(lockView);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            lockView.onDismiss();
            // Analytics are flushed only when this app is not in the foreground.
            if (!AppLaunchCounter.isAppForeground()) {
                AnalyticsLogger.flush();
            }
        }
    }

    /**
     * Reached through LockProcessor.clearAdAndContent and clears the lock view's ad and content.
     * It assumes the lock view has not been released.
     */
    void refreshLockView() {
        lockView.clearAdAndContent();
    }

    /**
     * Each call inflates a new disguise view and replaces the old reference and its params.
     */
    void initDisguisedView() {
        Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor initDisguisedFunction()");
        disguiseView = (DisguiseAppView) View.inflate(HSApplication.p(), R.layout.ko, null);
        disguiseView.setSlideSuccessfullyListener(new SlideBarView.SlideSuccessfullyListener() {
            @Override
            public void onSlideSuccessfully() {
                // getLockPageUIType clears its disguise flag on the first read. So this second
                // showViewByType call gets 803 and shows the normal lock view.
                removeDisguiseView();
                showViewByType();
                AnalyticsLogger.logEvent("DisguiseLock_PageCover_Unlock_Success");
            }

            @Override
            public void onSlideCancelled() {
            }

            @Override
            public void onSlideStarted() {
            }
        });
        disguiseLayoutParams = new WindowManager.LayoutParams();
        disguiseLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        disguiseLayoutParams.format = PixelFormat.RGBA_8888;
        disguiseLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        if (Build.VERSION.SDK_INT >= 21) {
            disguiseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            disguiseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        disguiseLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        disguiseLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        disguiseLayoutParams.gravity = Gravity.TOP;

    }

    /**
     * The observer is unregistered first, and each view is removed before its field is set to
     * null. LockProcessor drops this instance after release and builds a new one in turnOnAppLock.
     */
    void release() {
        MMKVStorage.unregisterObserver(HSApplication.p(), contentObserver);
        if (lockView != null) {
            removeLockView();
            lockView.release();
            lockView = null;
        }
        if (disguiseView != null) {
            removeDisguiseView();
            disguiseView = null;
        }
        if (firstUnlockDialogView != null) {
            dismissFirstUnlockDialog();
            firstUnlockDialogView = null;
        }
        if (screenOffDialogView != null) {
            dismissChangeLockTypeDialog();
            screenOffDialogView = null;
        }
        if (identifyView != null) {
            dismissIdentifyView();
            identifyView = null;
        }
    }

    /**
     * Each call reads getLockPageUIType, which consumes the one-shot disguise choice. Any value
     * other than 801 or 803 shows nothing.
     */
    void showViewByType() {
        switch (LockProcessor.getInstance().getLockPageUIType()) {
            // disguise page
            case 801: {
                showDisguiseAppView(LockProcessor.getInstance().getAppLabel());
                break;
            }

            // traditional lock page
            case 803: {
                addLockView();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Reached through LockProcessor.refreshLockView and asks the lock view to refresh itself.
     */
    void resumeLockView() {
        lockView.refresh();
    }

    /**
     * Each step is a no-op when its view is not attached, so this is safe to call repeatedly and
     * from any unlock path.
     */
    void hideAllViews() {
        Logger.d("LockLog.FloatWindowProcessor", "FloatWindowProcessor hideAllView()");
        removeLockView();
        removeDisguiseView();
        dismissIdentifyView();
        dismissFirstUnlockDialog();
        dismissChangeLockTypeDialog();
    }

    /**
     * Implemented by LockProcessor: the first method fires after unlock, and the second only after
     * identity is confirmed for a relock change.
     */
    interface FloatWindowCallback {
        void onUnlockSucceeded(String unlockPkg);

        void onRelockRequested(String packageName);
    }
}
