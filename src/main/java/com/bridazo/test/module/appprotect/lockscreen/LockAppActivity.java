/*
 * Shows a lock screen over a protected app and decides whether that app may be reached. On each
 * resume, handleOnShow reads the lock type, label, package and theme color from AppLockManager,
 * and initLockMode then shows either the disguise cover or the full lock screen. The full lock
 * screen has pattern or PIN input and a presentation panel for ads or recommended content. A
 * matching input leads to onUnlockSucceeded after 200 ms, and a mismatch shakes the input and
 * counts toward the intruder photo. Views come lazily from ViewStubs, while per-showing state is
 * set in handleOnShow and cleared in onStop or moveTaskToBack.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.AdPlacement;

import com.drabevik.max.cleaner.booster.AppInfoUtils;
import com.drabevik.max.cleaner.booster.AppLockManager;
import android.widget.PopupMenu;
import com.drabevik.max.cleaner.booster.ContentLoader;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.EventTracker;
import com.drabevik.max.cleaner.booster.ExpressAdPlacement;
import com.drabevik.max.cleaner.booster.GoogleAccountHelper;
import com.drabevik.max.cleaner.booster.IntentUtils;
import com.drabevik.max.cleaner.booster.LogUtils;
import com.drabevik.max.cleaner.booster.NativeAdPlacement;
import com.drabevik.max.cleaner.booster.NetworkUtils;
import com.drabevik.max.cleaner.booster.NormalAd;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.PresentationAreaManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityQuestionConfig;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.disguise.SlideBarView;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class LockAppActivity extends ExternalAppCompatActivity {

    /**
     * Set once by initPresentationPanel so its stub is inflated and its listeners are bound only
     * the first time within this activity instance.
     */
    private boolean presentationInitialized;
    /**
     * Set once by initPatternAndPinViews so the input views and their listeners are created only
     * once, however many showings follow.
     */
    private boolean patternInflated;
    /**
     * True from handleOnShow until moveTaskToBack, finishLock or onStop; showNormalAdIfNeeded does
     * nothing while it is false.
     */
    private boolean isShowing;
    /**
     * Kept in a field so the positive-button listener can dismiss it and onStop can close it when
     * the screen goes away.
     */
    private Dialog unlockSuccessDialog;
    /**
     * Kept in a field for the same reason as unlockSuccessDialog: its button listeners dismiss it
     * through this field and onStop closes it.
     */
    private Dialog hintDialog;
    /**
     * Refreshed from AppLockManager on every showing. It feeds the panel icon, the sensitive-app
     * check, relock, unlock, "do not lock" and the intruder photo.
     */
    private String lockedPackageName;
    private String appLabel;

    /**
     * Applied to the background and status bar, and restored to the status bar whenever the
     * identify or disguise overlay closes.
     */
    private int themeColor;
    /**
     * Read from AppLockProvider on each showing; any value other than the two handled cases leaves
     * the input views and the menu item as they were.
     */
    private int lockType;

    /**
     * Reset to zero in handleOnShow and incremented only while the intruder selfie is enabled, so
     * it counts failures within one showing.
     */
    private int failedAttempts;

    /**
     * Null until initPresentationPanel inflates its stub. playErrorAnimation, showLockScreen,
     * applyThemeColors and handlePresentationAreaShow use it unchecked, so they must run after
     * that method.
     */
    private PresentationPanelArea presentationPanel;

    private View rootView;
    /**
     * Created during construction, which happens on the main thread, so the delayed unlock
     * runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Popup menu anchored to the view with id axe; navigationButton opens it and onStop dismisses
     * it.
     */
    private PopupMenu toolbar;
    private AppCompatImageView navigationButton;
    private TextView titleText;
    private FrameLayout disguiseContainer;
    private AppCompatImageView lockIcon;

    private ViewGroup bottomContainer;
    private ViewGroup contentContainer;

    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    /**
     * Menu item that toggles hiding of the pattern path; its title follows
     * AppLockProvider.isPatternHidden in both updatePatternVisibilityMenu and the click handler.
     */
    private MenuItem patternVisibleItem;
    private FrameLayout identifyContainer;
    private IdentifyView identifyView;

    private DisguiseAppView disguiseAppView;

    /**
     * Made visible by recordFailedAttempt and hidden again by the photo listener whether the photo
     * succeeds or fails.
     */
    private SnapSurfaceView snapSurfaceView;
    /**
     * Loaded on the first error and reused afterwards, so its listener is attached only once.
     */
    private Animation shakeAnimation;

    /**
     * Used here only to count lock-screen showings under PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT.
     */
    private MMKVStorage prefs;
    /**
     * Remembers the last non-null recommended content so onStop can release it.
     */
    private PresentationAreaManager.RecommendContent recommendContent;
    private ContentLoader contentLoader;
    /**
     * Marks that handlePresentationAreaShow already filled the panel in this showing. While it is
     * true, showNormalAdIfNeeded leaves the panel alone; onStop clears it.
     */
    private boolean adShown;

    /**
     * Offers the user a change of relock type. Choosing yes changes nothing by itself: the new
     * type is stored only after requestIdentityVerification reports success. Choosing no simply
     * closes the dialog.
     */
    private void showRelockHintDialog(final String packageName) {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity performHintChangeReLockType() packageName = " + packageName);
        hintDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.m7)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hintDialog.dismiss();
                        // Cancelling the identify overlay skips this runnable, so the relock type
                        // and AppLockManager stay unchanged.
                        requestIdentityVerification(new Runnable() {
                            @Override
                            public void run() {
                                AppLockProvider.setRelockType(1);
                                AppLockManager.getInstance().onRelockTypeChanged(packageName);
                                // Goes through the override below, which also clears isShowing
                                // before the task leaves the foreground.
                                moveTaskToBack(true);
                                ToastUtils.showToast(getString(R.string.c3));
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hintDialog.dismiss();
                    }
                })
                .create();
        showDialog(hintDialog);
    }

    /**
     * Binds the snap surface, the bottom container and the lock icon, then inflates the
     * presentation panel. The flag is set even when the stub is already gone, so a second call
     * never rebinds the views.
     */
    private void initPresentationPanel() {
        if (presentationInitialized) {
            return;
        }
        snapSurfaceView = (SnapSurfaceView) findViewById(R.id.o9);
        // Both callbacks hide the surface, so it is visible only between a triggering failure and
        // the end of the capture attempt.
        snapSurfaceView.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
            @Override
            public void onTakePhotoFailed() {
                if (snapSurfaceView != null) {
                    snapSurfaceView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPhotoTaken(String filePath) {
                if (snapSurfaceView != null) {
                    snapSurfaceView.setVisibility(View.INVISIBLE);
                }
            }
        });
        bottomContainer = (ViewGroup) findViewById(R.id.bau);
        lockIcon = (AppCompatImageView) findViewById(R.id.ea);

        ViewStub presentationStub = (ViewStub) findViewById(R.id.bxe);
        if (presentationStub != null) {
            presentationStub.inflate();
            presentationPanel = (PresentationPanelArea) findViewById(R.id.ag1);
            presentationPanel.setFocusable(false);
            // contentContainer is bound in onCreate, which runs before any showing, so the page
            // listener can use it directly.
            presentationPanel.init(this, new PresentationPanelArea.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // On page 0 the input area is fully transparent; on any other page it is fully
                    // opaque.
                    if (position == 0) {
                        contentContainer.setAlpha(0f);
                    } else {
                        contentContainer.setAlpha(1f);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While dragging away from page 0 the alpha follows the offset. For example,
                    // halfway to page 1 gives positionOffset 0.5, so the content is half visible.
                    if (position == 0) {
                        contentContainer.setAlpha(positionOffset);
                    } else {
                        contentContainer.setAlpha(1f);
                    }
                }
            }, true);
        }
        presentationInitialized = true;
    }

    /**
     * Shakes the input area after a wrong pattern or PIN. On pager page 0 the panel runs the
     * animation on its own content; otherwise the content and bottom containers shake together
     * with one shared Animation.
     */
    private void playErrorAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.a3);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the entered PIN digits only after the shake ends, so the error state
                    // stays visible while the input shakes.
                    if (pinIndicator != null) {
                        pinIndicator.reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Assumes initPresentationPanel has already run, which showLockScreen ensures before any
        // input is possible.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.startContentAnimation(shakeAnimation);
        } else {
            contentContainer.startAnimation(shakeAnimation);
            bottomContainer.startAnimation(shakeAnimation);
        }
    }

    /**
     * Builds the full lock screen for the current lockType. Both init calls must come first,
     * because the switch uses the input views and applyThemeColors uses lockIcon and
     * presentationPanel.
     */
    private void showLockScreen() {
        initPresentationPanel();
        initPatternAndPinViews();

        switch (lockType) {
            case 101: // pattern
                patternView.setVisibility(View.VISIBLE);
                // Applies the stored hide-path setting on each showing, since the menu toggle may
                // have changed it in an earlier showing.
                patternView.setPathHide(AppLockProvider.isPatternHidden());
                pinKeyboard.setVisibility(View.GONE);
                pinIndicator.setVisibility(View.GONE);
                break;
            case 102: // PIN
                patternView.setVisibility(View.GONE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                // Starts each PIN showing with an empty indicator, dropping any digits left from
                // before the screen was stopped.
                pinIndicator.reset();
                break;
            default:
                break;
        }
        applyThemeColors();
        // The icon is looked up again on each showing because the same activity may now be locking
        // a different package.
        presentationPanel.setAppInfo(AppInfoUtils.getAppIcon(lockedPackageName), appLabel);

        // The page listener fires only on changes, so the initial alpha must match the page the
        // pager is already on.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            contentContainer.setAlpha(0f);
        } else {
            contentContainer.setAlpha(1f);
        }
    }

    /**
     * Inflates the pattern, PIN indicator and keyboard views and wires their callbacks to the
     * stored secrets. Both inputs share the same success and failure flow.
     */
    private void initPatternAndPinViews() {
        if (patternInflated) {
            return;
        }

        ViewStub lockViewStub = (ViewStub) findViewById(R.id.bxb);
        if (lockViewStub != null) {
            lockViewStub.inflate();
            patternView = (LockPatternView) findViewById(R.id.a66);
            pinIndicator = (PINIndicatorView) findViewById(R.id.ao8);
            pinKeyboard = (PINKeyboardView) findViewById(R.id.aoa);

            // Alpha 179 of 255 makes the pattern line about 70 percent opaque white.
            patternView.setLineColor(Color.argb(179, 255, 255, 255));
            patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
                @Override
                public void onGestureFinish(int retCode, String password) {
                    // The drawn pattern is compared as a string with AppLockProvider.getPattern().
                    // On a match, mode 2 is shown and the unlock is delayed 200 ms so that state
                    // is briefly visible, while the analytics event is sent at once.
                    if (password.equals(AppLockProvider.getPattern())) {
                        patternView.setDisplayMode(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUnlockSucceeded();
                            }
                        }, 200L);
                        reportPasswordInput(true);
                    } else {
                        // On a mismatch, mode 3 is shown, the input shakes and the failure counts
                        // toward the intruder photo.
                        patternView.setDisplayMode(3);
                        playErrorAnimation();

                        recordFailedAttempt();
                        reportPasswordInput(false);
                    }
                }
            });
            pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
                @Override
                public void onKeyboardClick(int status) {
                    // negative values stand for the delete key
                    if (status >= 0) {
                        // Each digit key pushes a digit into the indicator, which calls the
                        // finished listener below once it reports a complete PIN.
                        pinIndicator.addDigit(status);
                    } else {
                        pinIndicator.removeDigit();
                    }
                }
            });
            pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                @Override
                public void onPINFinished(String password) {
                    // Follows the pattern flow. After a match, the indicator is reset inside the
                    // delayed runnable, after onUnlockSucceeded has run; after a mismatch, the
                    // shake animation's end listener resets it.
                    if (password.equals(AppLockProvider.getPin())) {
                        pinIndicator.setIndicatorState(2);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onUnlockSucceeded();
                                pinIndicator.reset();
                            }
                        }, 200L);
                        reportPasswordInput(true);
                    } else {
                        pinIndicator.setIndicatorState(3);
                        playErrorAnimation();

                        recordFailedAttempt();
                        reportPasswordInput(false);
                    }

                }
            });
        }

        // Set even when the stub was not found, so later showings never try to inflate it again.
        patternInflated = true;
    }

    /**
     * Only the background and status bar follow themeColor; the icons, title and app-name color
     * come from fixed resources on every call.
     */
    private void applyThemeColors() {
        rootView.setBackgroundColor(themeColor);
        StatusBarUtils.setStatusBarColor(LockAppActivity.this, themeColor);

        lockIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.iw, null));
        navigationButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a74, null));
        titleText.setTextColor(getResources().getColor(R.color.pz));
        presentationPanel.setAppNameColor(getResources().getColor(R.color.pz));
    }

    /**
     * Places the current recommended content in the panel. Type 2 hands its data to the panel,
     * type 1 is kept without being displayed, and any other type is released and dropped. A null
     * result leaves the previous field value in place.
     */
    private void showRecommendContent() {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity showRecommendContent()");
        PresentationAreaManager.RecommendContent recommendContent = PresentationAreaManager.getInstance()
                .getRecommendContent();
        if (recommendContent != null) {
            this.recommendContent = recommendContent;
            switch (recommendContent.getType()) {

                case 1:
                    break;

                case 2:
                    if (presentationPanel != null) {
                        presentationPanel.showRecommendContent(recommendContent.data);
                    }
                    break;

                default:
                    this.recommendContent.release();
                    this.recommendContent = null;
                    break;
            }
        }

    }

    /**
     * Fills the presentation area for a full-lock showing. The relock hint comes first and does
     * not depend on ads. A sensitive app stops here without marking the area shown or setting
     * adShown. Otherwise the order is default content, then a normal ad, then recommended content.
     */
    private void handlePresentationAreaShow() {
        if (AppLockManager.getInstance().shouldHintRelockTypeChange()) {
            showRelockHintDialog(lockedPackageName);
        }

        // Sensitive apps show neither ads nor panels
        if (PresentationAreaManager.getInstance().isSensitiveApp(lockedPackageName)) {
            LogUtils.d("LockLog.LockAppActivity", "LockAppActivity handlePresentationAreaShow() This is a sensitive app, clear ad and content!");
            clearPresentationAd();
            EventTracker.logEvent("AppLockViewDontDisplayAd", new String[]{"Reason", "SensitiveApp"});
            return;
        }

        PresentationAreaManager.getInstance().setPresentationAreaShown(true);
        if (PresentationAreaManager.getInstance().canShowAd()) {
            // Returning here leaves adShown false, so a later showNormalAdIfNeeded call during
            // this showing can still place a normal ad.
            if (PresentationAreaManager.getInstance().shouldShowDefaultContent()) {
                presentationPanel.showDefaultContent();
                return;
            }

            NormalAd normalAd = PresentationAreaManager.getInstance().getNormalAd();
            LogUtils.d("LockLog.LockAppActivity", "LockAppActivity handlePresentationAreaShow() normalAd = " + normalAd);
            if (normalAd != null) {
                showNormalAd(normalAd);
                adShown = true;
            } else {
                // When no ad is ready and the panel already has content, adShown stays false.
                // showNormalAdIfNeeded can then still place an ad later in the same showing.
                if (!presentationPanel.hasContent()) {
                    showRecommendContent();
                    adShown = true;
                }
            }

        } else {
            // When canShowAd is false, recommended content is tried. adShown is set even if no
            // content was available, which blocks showNormalAdIfNeeded for the rest of this
            // showing.
            showRecommendContent();
            adShown = true;
            EventTracker.logEvent("AppLockViewDontDisplayAd", new String[]{"Reason", "IAPOrPromoteOrNoInternet"});
        }
    }

    /**
     * Shows the path-visibility item only for pattern locks and gives it the title that matches
     * the current hidden state.
     */
    private void updatePatternVisibilityMenu() {
        switch (lockType) {
            case 101: {
                patternVisibleItem.setVisible(true);
                if (AppLockProvider.isPatternHidden()) {
                    patternVisibleItem.setTitle(R.string.cn);
                } else {
                    patternVisibleItem.setTitle(R.string.bx);
                }
                break;
            }
            case 102: {
                patternVisibleItem.setVisible(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ends the lock after correct input. The relock hint is shown at most once: its flag is
     * cleared before the check. Only when the relock type is 1 do the unlock notification and
     * moving to the back wait for the dialog button; in every other case they happen at once.
     */
    private void onUnlockSucceeded() {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity onUnlockSucceed()");
        if (AppLockProvider.shouldShowRelockHint()) {
            AppLockProvider.setShouldShowRelockHint(false);
            if (AppLockProvider.getRelockType() == 1) {
                unlockSuccessDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.m9)
                        .setMessage(R.string.m8)
                        .setPositiveButton(R.string.a03, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unlockSuccessDialog.dismiss();

                                // The manager is told about the unlock before the task moves back,
                                // in the same order as the direct path below.
                                AppLockManager.getInstance().onUnlockSucceed(lockedPackageName);
                                moveTaskToBack(true);
                            }
                        })
                        .create();
                showDialog(unlockSuccessDialog);
                return;
            }
        }
        AppLockManager.getInstance().onUnlockSucceed(lockedPackageName);
        moveTaskToBack(true);
    }

    /**
     * Counts wrong inputs toward the intruder photo; nothing is counted while the intruder selfie
     * is disabled.
     */
    private void recordFailedAttempt() {
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            failedAttempts++;
            // The check is equality, not >=, so the intruder photo is triggered once per showing,
            // on exactly the configured failure. Later failures do nothing until handleOnShow
            // resets failedAttempts. A configured count of zero or less never triggers.
            if (failedAttempts == AppLockProvider.getIntruderAttempts()) {
                // With a configured count of 3, the first two failures do nothing, the third sets
                // the package and shows the surface, and any later failure in this showing does
                // nothing.
                snapSurfaceView.setIntrudePackageName(lockedPackageName);
                snapSurfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks presentationPanel for null, unlike most callers, because showNormalAdIfNeeded can be
     * called from outside at any time.
     */
    private void showNormalAd(NormalAd normalAd) {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity showNormalAd()");
        if (presentationPanel != null) {
            presentationPanel.showNormalAd(normalAd, false);
        }
    }

    /**
     * Shows the identify overlay and runs action only after a successful identification. The
     * overlay is inflated on the first call and reused afterwards. The listener is replaced on
     * each call, so only the most recent action can run.
     */
    private void requestIdentityVerification(final Runnable action) {
        ViewStub identifyViewStub = (ViewStub) findViewById(R.id.bxd);
        if (identifyViewStub != null) {
            identifyViewStub.inflate();

            identifyContainer = (FrameLayout) findViewById(R.id.a_v);
            identifyView = (IdentifyView) View.inflate(this, R.layout.lf, null);
            identifyContainer.addView(identifyView);
        }
        // Cancelling, succeeding or pressing back each hide the overlay and restore themeColor to
        // the status bar that was recolored below.
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentitySuccessListener() {
            @Override
            public void onCancel() {
                identifyContainer.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(LockAppActivity.this, themeColor);
            }

            @Override
            public void onSuccess() {
                identifyContainer.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(LockAppActivity.this, themeColor);
                // A null action is allowed and simply closes the overlay after success.
                if (action != null) {
                    action.run();
                }
            }
        });

        // Identification starts before the overlay becomes visible and before the status bar color
        // is changed.
        identifyView.startIdentifying();
        identifyContainer.setVisibility(View.VISIBLE);
        StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.a8));
    }

    /**
     * Covers the screen with the disguise view. It is inflated on the first call and relabeled on
     * each call. Sliding it away hides the cover and runs initLockMode again; if the lock mode is
     * still 801, that shows the cover once more.
     */
    private void showDisguiseView(String appLabel) {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity performDisguiseApp() appLabel = " + appLabel);
        ViewStub disguiseStub = (ViewStub) findViewById(R.id.bxc);
        if (disguiseStub != null) {
            disguiseStub.inflate();
            disguiseContainer = (FrameLayout) findViewById(R.id.z_);
            disguiseAppView = (DisguiseAppView) View.inflate(this, R.layout.ko, null);
            disguiseAppView.setSlideSuccessfullyListener(new SlideBarView.SlideSuccessfullyListener() {
                @Override
                public void onSlideStarted() {
                }

                @Override
                public void onSlideChanged() {
                }

                @Override
                public void onSlideSuccessfully() {
                    disguiseContainer.setVisibility(View.GONE);
                    StatusBarUtils.setStatusBarColor(LockAppActivity.this, themeColor);
                    // Re-enters the mode switch instead of calling showLockScreen directly, so the
                    // ad placements are prepared again and the current lock mode decides what
                    // follows.
                    initLockMode();
                    EventTracker.logEvent("DisguiseLock_PageCover_Unlock_Success");
                }
            });
            disguiseContainer.addView(disguiseAppView);
        }
        // Set on every call so a reused cover shows the label of the app being locked now.
        disguiseAppView.setAppLabel(appLabel);
        disguiseContainer.setVisibility(View.VISIBLE);
        StatusBarUtils.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.c6));
        EventTracker.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed");
    }

    /**
     * Shows a dialog with a single button that only dismisses it; the forget-password menu uses it
     * when no recovery path applies.
     */
    private void showAlertDialog(String title, String message, String buttonText) {
        showDialog(buildAlertDialog(this, title, message, buttonText));
    }

    /** The hint dialog, also popped by SelfLockActivity for "forgot password". */
    static AlertDialog buildAlertDialog(Context context, String title, String message, String buttonText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Sends one event per finished input, with the result as the InputResult parameter.
     */
    private void reportPasswordInput(boolean correct) {
        if (correct) {
            EventTracker.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{"InputResult", "Right"});
        } else {
            EventTracker.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword", new String[]{"InputResult", "Wrong"});
        }
    }

    /**
     * Runs on every resume and resets the per-showing state. The locked app's details are read
     * from AppLockManager each time, so a reused activity reflects whichever app triggered it. The
     * title must be set before initLockMode shows any view.
     */
    private void handleOnShow() {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity handleOnShow()");
        AppLockManager.getInstance().onLockScreenShow();

        isShowing = true;
        // Resetting here is what lets recordFailedAttempt trigger the intruder photo again in a
        // new showing.
        failedAttempts = 0;

        lockType = AppLockProvider.getLockType();
        appLabel = AppLockManager.getInstance().getAppLabel();
        lockedPackageName = AppLockManager.getInstance().getLockedPackageName();
        themeColor = AppLockManager.getInstance().getThemeColor();

        titleText.setText(appLabel);

        initLockMode();

        // Increments the stored showing counter; on the first showing it starts from the default 0
        // and becomes 1.
        prefs.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT",
                prefs.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0) + 1);
        EventTracker.logEvent("App_Started", true);
        EventTracker.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed", true, new String[]{"Format", "Activity",
                "WithAccessibility", PermissionUtils.isAccessibilityEnabled() ? "Yes" : "No",
                "NetworkStatus", NetworkUtils.isNetworkAvailable(LockAppActivity.this) ? "Yes" : "No",
                "LockedCount", String.valueOf(AppLockProvider.getLockedAppCount()),
                "OSVersion", "" + Build.VERSION.SDK_INT});

        Analytics.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed");

        AutopilotLogger.logTopicEvent("topic-1531462444753-423", "applock_unlockpage_viewed");
        AutopilotLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_lockpage_viewed");
        AutopilotLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_activitylockpage_viewed");
    }

    /**
     * Prepares the three ad placements and then shows the view for the current lock mode. It runs
     * on each showing and again after the disguise cover is slid away. Any mode other than the two
     * handled leaves the screen unchanged.
     */
    private void initLockMode() {
        AdPlacement.prepare("AppLock");
        NativeAdPlacement.prepare("AppLockerNative");
        ExpressAdPlacement.prepare("AppLockerExpress");

        switch (AppLockManager.getInstance().getLockMode()) {
            case 801: // disguise cover
                showDisguiseView(appLabel);
                break;
            case 803: // full lock screen
                // The order matters: showLockScreen creates presentationPanel, which
                // handlePresentationAreaShow uses, and the menu update relies on lockType, which
                // was read in handleOnShow.
                showLockScreen();
                handlePresentationAreaShow();
                updatePatternVisibilityMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Null-checked because the sensitive-app path can run this before any panel content exists.
     */
    private void clearPresentationAd() {
        if (presentationPanel != null) {
            presentationPanel.clearAd();
        }
    }

    /**
     * Lets outside code place a normal ad that was not ready when the screen appeared. It acts
     * only while the screen is showing, no ad has been placed yet, and the app is not sensitive.
     * It does not set adShown, so repeated calls may place an ad again.
     */
    public void showNormalAdIfNeeded() {
        if (isShowing) {
            if (!adShown && !PresentationAreaManager.getInstance().isSensitiveApp(lockedPackageName)) {
                NormalAd normalAd = PresentationAreaManager.getInstance().getNormalAd();
                if (normalAd != null) {
                    showNormalAd(normalAd);
                }
            }
        }
    }

    /**
     * Every exit to the background passes through here. isShowing is cleared before the call, so
     * even a failing call marks the screen as no longer showing. An exception is logged and false
     * is returned.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity @Override moveTaskToBack()");
        isShowing = false;
        boolean bRet = false;
        try {
            bRet = super.moveTaskToBack(nonRoot);
            // Plays the same exit animation that finishLock uses.
            overridePendingTransition(0, R.anim.a0);
        } catch (Exception e) {
            LogUtils.d("LockLog.LockAppActivity", "LockAppActivity @Override moveTaskToBack() Exception = " + e.toString());
        }
        return bRet;
    }

    /**
     * Shows a toast only when result data is present, the request code is 4444 and the result is
     * OK; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 4444 && resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.c5, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers with AppLockManager and builds everything that is not lazy: the popup menu, the
     * navigation button, the content container and the title. These must exist before onResume
     * runs handleOnShow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onCreate() Start!");
        AppLockManager.getInstance().attach(this);


        setContentView(R.layout.c7);

        rootView = findViewById(R.id.eg);

        // Opens the storage that handleOnShow uses for the showing counter.
        prefs = MMKVStorage.getSingleProcess(this, "optimizer_app_lock_work");

        toolbar = new PopupMenu(getApplicationContext(), findViewById(R.id.axe));
        Menu menu = toolbar.getMenu();
        toolbar.getMenuInflater().inflate(R.menu.g, menu);
        patternVisibleItem = menu.findItem(R.id.afx);
        toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each menu action that changes lock settings first goes through
                // requestIdentityVerification; toggling the path visibility and "forget password"
                // do not.
                switch (item.getItemId()) {
                    case R.id.afy: {
                        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onMenuItemClick() item: re_lock_settings");
                        EventTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");

                        requestIdentityVerification(new Runnable() {
                            @Override
                            public void run() {
                                // NEW_TASK is added because the settings screen starts separately
                                // from the lock screen's task.
                                startActivity(new Intent(LockAppActivity.this, AppLockSettingActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                        break;
                    }
                    case R.id.afx: {
                        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onMenuItemClick() item: pattern_visible");
                        // Flips both the stored setting and the live view. patternView is
                        // null-checked because it exists only after a full lock screen has been
                        // built once.
                        if (AppLockProvider.isPatternHidden()) {
                            patternVisibleItem.setTitle(R.string.bx);
                            AppLockProvider.setPatternHidden(false);
                            if (patternView != null) {
                                patternView.setPathHide(false);
                            }
                        } else {
                            AppLockProvider.setPatternHidden(true);
                            patternVisibleItem.setTitle(R.string.cn);
                            if (patternView != null) {
                                patternView.setPathHide(true);
                            }
                        }
                        break;
                    }
                    case R.id.afv: {
                        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onMenuItemClick() item: do_not_lock_this_app");
                        requestIdentityVerification(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the lock from this package only after identification,
                                // then leaves the screen.
                                AppLockProvider.unlockApp(lockedPackageName);
                                moveTaskToBack(true);
                                ToastUtils.showToast(getString(R.string.bn));
                            }
                        });
                        EventTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                        break;
                    }
                    case R.id.afw: {
                        Account account = GoogleAccountHelper.getAccount();
                        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onMenuItemClick() item: forget_password account = " + account);

                        // Chooses a recovery path by forget-password type. For -1 and 1, a
                        // configured security question opens a question screen (the Google variant
                        // when an account exists); otherwise SelfLockActivity opens with the
                        // hint-dialog extra. Type 3 opens a question screen only when a question
                        // is configured and otherwise does nothing. Any other type shows the alert
                        // dialog.
                        switch (AppLockProvider.getForgetPasswordType()) {
                            case -1:
                            case 1:
                                if (SecurityQuestionConfig.isEnabled() && AppLockProvider.hasSecurityQuestion()) {
                                    if (account == null) {
                                        startActivity(new Intent(LockAppActivity.this,
                                                FindBySecurityQuestionActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    } else {
                                        startActivity(new Intent(LockAppActivity.this,
                                                FindBySecurityQuestionOrGoogleActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    }
                                } else {
                                    startActivity(new Intent(LockAppActivity.this, SelfLockActivity.class)
                                            .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                                break;
                            case 3:
                                if (SecurityQuestionConfig.isEnabled() && AppLockProvider.hasSecurityQuestion()) {
                                    if (account == null) {
                                        startActivity(new Intent(LockAppActivity.this, FindBySecurityQuestionActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    } else {
                                        startActivity(new Intent(LockAppActivity.this, FindBySecurityQuestionOrGoogleActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    }
                                }
                                break;
                            default:
                                showAlertDialog(getString(R.string.pk),
                                        getString(R.string.pj),
                                        getResources().getString(R.string.a03));
                                break;
                        }

                        // Logged for every forget-password tap, whichever branch ran.
                        EventTracker.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked", new String[]{"Entrance", "Out"});
                        break;
                    }
                    default:
                        break;
                }
                // Returning true marks every item, including unknown ids, as handled.
                return true;
            }
        });
        navigationButton = (AppCompatImageView) findViewById(R.id.axf);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips showing the popup while the activity is finishing.
                if (!isFinishing()) {
                    toolbar.show();
                }
            }
        });
        contentContainer = (ViewGroup) findViewById(R.id.bad);
        titleText = (TextView) findViewById(R.id.bae);
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onCreate() End!");
    }

    /**
     * Releases the snap surface and the panel, destroys the panel's ad, and only then detaches
     * from AppLockManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onDestroy()");
        if (snapSurfaceView != null) {
            snapSurfaceView.release();
        }
        if (presentationPanel != null) {
            presentationPanel.release();
        }
        destroyPresentationArea();
        AppLockManager.getInstance().detach(this);
    }

    /**
     * Back first closes a visible identify overlay and consumes the key. Otherwise it launches the
     * home screen when a home activity resolves, and still hands the key to the superclass
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (identifyContainer != null && identifyContainer.getVisibility() == View.VISIBLE) {
                identifyContainer.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(LockAppActivity.this, themeColor);
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home intent is started only when it resolves, so a device without a home handler
            // just falls through to the superclass.
            if (IntentUtils.isIntentResolvable(intent)) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    if (HSApplication.q) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onNewIntent()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onRestart()");
    }

    /**
     * handleOnShow runs before super.onResume, so the screen's views and state are refreshed
     * before the activity resumes.
     */
    @Override
    protected void onResume() {
        LogUtils.d("LockLog.LockAppActivity", "LockAppActivity onResume()");
        handleOnShow();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onStart()");
    }

    /**
     * Ends the current showing. It dismisses the menu and dialogs, notifies the panel, cancels any
     * loader, releases recommended content, and hides both overlays so the next showing starts
     * with none of them visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("LockLog.LockAppActivity","LockAppActivity onStop()");
        // Resetting here makes the next handleOnShow treat the screen as a fresh showing, with no
        // ad placed and overlays hidden.
        isShowing = false;
        adShown = false;

        if (toolbar != null) {
            toolbar.dismiss();
        }
        if (presentationPanel != null) {
            presentationPanel.onActivityStop();
        }
        if (unlockSuccessDialog != null) {
            unlockSuccessDialog.dismiss();
        }
        if (hintDialog != null) {
            hintDialog.dismiss();
        }

        if (contentLoader != null) {
            contentLoader.cancel();
            contentLoader = null;
        }

        // The content is released, but the field keeps its reference until showRecommendContent
        // replaces it.
        if (recommendContent != null) {
            recommendContent.release();
        }

        if (identifyContainer != null) {
            identifyContainer.setVisibility(View.GONE);
        }

        if (disguiseContainer != null) {
            disguiseContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Callable from outside to close the screen for good. It clears isShowing and finishes with
     * the same exit animation as moveTaskToBack.
     */
    public void finishLock() {
        isShowing = false;
        finish();
        overridePendingTransition(0, R.anim.a0);
    }

    /**
     * Also called from onDestroy; it does nothing while the panel was never inflated.
     */
    public void destroyPresentationArea() {
        if (presentationPanel != null) {
            presentationPanel.destroyAd();
        }
    }


}
