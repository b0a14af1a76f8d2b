/*
 * An issue card shown when app lock lacks authorization. Tapping the primary view, or calling
 * performFix, requests authorization, marks the card resolved and registers a one-shot listener
 * that reopens ScanResultActivity once app lock reports unlocked. Giving up records the choice and
 * calls the host's onDismiss, and the info popup can ignore this issue type. onReset detaches any
 * pending listener.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;

public class AppLockUnauthorizedCard implements IssueCard {
    /**
     * Set when authorization is requested, and isResolved returns it, so the card counts as
     * resolved as soon as the request starts rather than when it succeeds.
     */
    private boolean unlockStarted;

    /**
     * This card has at most one listener registered at a time.
     */
    private AppLockStateMonitor.Listener unlockListener;

    /**
     * Removes any earlier listener before adding a new one, so repeated taps do not stack
     * listeners and ScanResultActivity opens at most once per unlock.
     */
    private void registerUnlockListener() {
        if (unlockListener != null) {
            AppLockStateMonitor.getInstance().removeListener(unlockListener);
        }
        unlockListener = new AppLockStateMonitor.Listener() {
            @Override
            public void onStateChanged(boolean unlocked) {
                // A false notification is ignored and the listener stays registered.
                if (unlocked) {
                    // Started from the application context, so NEW_TASK is required. CLEAR_TOP
                    // together with SINGLE_TOP brings back an existing ScanResultActivity instead
                    // of stacking a new one.
                    HSApplication.p().startActivity(new Intent(HSApplication.p(), ScanResultActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Removing itself makes the listener fire at most once.
                    AppLockStateMonitor.getInstance().removeListener(unlockListener);
                    unlockListener = null;
                }
            }
        };
        AppLockStateMonitor.getInstance().addListener(unlockListener);
    }

    private void bindCard(final HSAppCompatActivity activity, final AppLockCardHolder viewHolder, final IssueCard.ActionCallback callback) {
        viewHolder.primaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.beforeFix();
                }
                ColorUtils.requestAppLockAuthorization(activity);
                unlockStarted = true;
                registerUnlockListener();
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Unauthorized"});
            }
        });
        // Records the give-up in both ColorUtils and SecurityProvider, between beforeFix and
        // onDismiss. A null callback skips both calls, but the give-up is still recorded.
        viewHolder.giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.beforeFix();
                }
                ColorUtils.giveUpAppLockAuthorization();
                SecurityProvider.setAppLockAuthorizationGivenUp(activity, true);
                if (callback != null) {
                    callback.onDismiss();
                }
                Analytics.logEvent("Security_PageIssuesDetail_CardAppLockFailed_BtnGiveUp_Clicked");
            }
        });
        // The same ignore popup as the recommend card, here anchored to the info view and ignoring
        // the unauthorized issue type.
        viewHolder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResultPopupWindow(activity).show(viewHolder.infoView, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                                ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                            }
                        });
            }
        });
    }

    /**
     * Always false, unlike the recommend card, whose flag flips after the user acts.
     */
    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public String getTypeName() {
        return "AppLockerUnauthorized";
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return unlockStarted;
    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {
    }

    @Override
    public void onReset() {
        // Detaches the pending listener so that a reset card no longer opens ScanResultActivity on
        // unlock.
        if (unlockListener != null) {
            AppLockStateMonitor.getInstance().removeListener(unlockListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.qh;
    }

    @Override
    public AppLockCardHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        AppLockCardHolder viewHolder = new AppLockCardHolder(view);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, IssueCard.ActionCallback callback) {
        // Holders of any other type are ignored.
        if (viewHolder instanceof AppLockCardHolder) {
            bindCard(activity, (AppLockCardHolder) viewHolder, callback);
        }
    }

    /**
     * Repeats the primary-view steps without the action callbacks or analytics. The result
     * callback is not called here.
     */
    @Override
    public void performFix(HSAppCompatActivity activity, IssueCard.ResultCallback callback) {
        ColorUtils.requestAppLockAuthorization(activity);
        unlockStarted = true;
        registerUnlockListener();
    }
}
