/*
 * Shows an accessibility-permission alert, sends the user to the system accessibility settings,
 * and polls on the main thread until the permission is on or sixty seconds pass.
 * showAccessibilityAlert builds the dialog and wires its buttons, and the enable button hands off
 * to requestAccessibilityPermission. That method posts message 300 every two seconds and message
 * 301 once, after sixty seconds, to stop the loop. On success the poll persists a flag, logs the
 * stored source, removes PermissionHintTipManager's tip, runs the granted callback and dismisses
 * the dialog. The one shared instance holds the current dialog and source, so each new alert
 * replaces the last.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class AccessibilityPermissionDialogManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AccessibilityPermissionDialogManager instance;
    /**
     * The dialog on screen, or null. It is cleared whenever this class dismisses it or its dismiss
     * listener fires.
     */
    private AccessibilityAlertDialog alertDialog;
    /**
     * Entrance tag attached to analytics events. It is reset after a grant, so a later success is
     * logged only if a new request stored a non-empty tag again.
     */
    private String fromSource = "";
    
    /**
     * Bound to the main looper, so polling, callbacks and dialog dismissal run on the UI thread
     * whichever thread started the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300: {
                    // msg.obj carries the granted callback, and it is handed on unchanged each
                    // time the check is re-posted.
                    Runnable granted = (Runnable) msg.obj;
                    if (PermissionUtils.isAccessibilityEnabled()) {
                        // Written to a multi-process store, so other processes can see that the
                        // permission was granted at least once.
                        com.drabevik.max.cleaner.booster.MMKVStorage
                                .getMultiProcess(HSApplication.p(), "optimizer_permission")
                                .putBoolean("PREF_KEY_HAS_EVER_GRANTED_PERMISSION", true);
                        
                        // 记录授权成功事件
                        if (fromSource != null && fromSource.length() > 0) {
                            AutopilotLogger.logTopicEvent("topic-76t2s20em", "access_alert_success");
                            AnalyticsLogger.logEvent("Accessibility_Enabled", new String[]{"From", fromSource});
                        }
                        fromSource = "";
                        
                        // The hint tip posted by requestAccessibilityPermission is removed before
                        // the granted callback runs.
                        PermissionHintTipManager.getInstance().dismissHintTip();
                        granted.run();
                        if (alertDialog != null) {
                            // Dialog.dismiss can throw IllegalArgumentException when the window is
                            // no longer attached. It is caught and printed so the grant still
                            // completes.
                            try {
                                alertDialog.dismiss();
                                alertDialog = null;
                            } catch (IllegalArgumentException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    } else {
                        // Not yet enabled: the same callback is re-posted after two seconds.
                        // Checks run at about 2 s, 4 s, 6 s and so on until message 301 arrives.
                        Message m = Message.obtain();
                        m.what = 300;
                        m.obj = granted;
                        sendMessageDelayed(m, 2000L);
                    }
                    break;
                }
                // Arrives sixty seconds after the request and drops the pending poll, which limits
                // the loop to about thirty checks.
                case 301: {
                    removeMessages(300);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private AccessibilityPermissionDialogManager() {}

    public static AccessibilityPermissionDialogManager getInstance() {
        if (instance == null) {
            synchronized (AccessibilityPermissionDialogManager.class) {
                if (instance == null) {
                    instance = new AccessibilityPermissionDialogManager();
                }
            }
        }
        return instance;
    }

    public boolean hasAccessibilityPermission() {
        return PermissionUtils.isAccessibilityEnabled();
    }

    /**
     * Replaces any open alert, wires its buttons, logs a view event and shows the dialog through
     * the host activity. If the activity is neither supported type, the dialog is built but never
     * shown. dismissOnEnabled decides whether the enable button also closes the dialog.
     */
    public void showAccessibilityAlert(Activity activity, Runnable granted,
                                       Runnable canceled, boolean dismissOnEnabled,
                                       String title, String description, String featureName, String from, int enableButtonTextId) {
        // Stored first, so the view, click and success events all report this source.
        fromSource = from;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new AccessibilityAlertDialog(activity, title, description, enableButtonTextId);
        alertDialog.setAlertActionListener(new AccessibilityAlertDialog.AlertActionListener() {
            @Override
            public void onEnableClicked() {
                AutopilotLogger.logTopicEvent("topic-76t2s20em", "access_alert_click");
                AnalyticsLogger.logEvent("Accessibility_Alert_BtnEnable_Clicked", new String[]{"From", fromSource});
                // The dialog stays open after this call unless dismissOnEnabled is true.
                requestAccessibilityPermission(activity, granted, featureName, fromSource);
                if (dismissOnEnabled && alertDialog != null) {
                    try {
                        alertDialog.dismiss();
                        alertDialog = null;
                    } catch (IllegalArgumentException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelClicked() {
                // canceled is optional; null skips it.
                if (canceled != null) {
                    canceled.run();
                }
                try {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } catch (IllegalArgumentException ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        // Keeps the field in sync when the dialog closes by another route. The identity check
        // stops a late dismiss of an older dialog from clearing a newer one.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (alertDialog == dialogInterface) {
                    alertDialog = null;
                }
            }
        });
        AutopilotLogger.logTopicEvent("topic-76t2s20em", "access_alert_view");
        AnalyticsLogger.logEvent("Accessibility_Alert_Viewed", new String[]{"From", fromSource});

        if (activity instanceof HSAppCompatActivity) {
            ((HSAppCompatActivity)activity).showDialog(alertDialog);
        } else if (activity instanceof ExternalAppCompatActivity) {
            ((ExternalAppCompatActivity)activity).showDialog(alertDialog);
        }
    }

    /**
     * Opens accessibility settings and restarts the poll. Both pending messages are removed first,
     * so repeated calls never leave two loops running, and an old sixty-second stop cannot cut a
     * new loop short.
     */
    public void requestAccessibilityPermission(Context context, Runnable granted, String featureName, String from) {
        fromSource = from;
        AppLockProvider.addIgnoredPackage("com.android.settings");
        PermissionUtils.requestAccessibilitySettings(context);
        handler.removeMessages(300);
        handler.removeMessages(301);
        Message m = Message.obtain();
        m.what = 300;
        m.obj = granted;
        handler.sendMessageDelayed(m, 2000L);
        handler.sendEmptyMessageDelayed(301, 60000L);
        // The tip uses the application context, featureName as its text and type 1003.
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), featureName, 1003);
    }

    /**
     * Keeps the dialog open after the enable click and passes 0 as the button text id.
     */
    public void showAccessibilityAlertDefault(HSAppCompatActivity activity, Runnable granted, Runnable canceled,
                                            String title, String description, String featureName, String from) {
        showAccessibilityAlertWithFlag(activity, granted, canceled, false, title, description, featureName, from);
    }

    /**
     * Passes 0 as enableButtonTextId; AccessibilityAlertDialog decides how it treats that value.
     */
    public void showAccessibilityAlertWithFlag(HSAppCompatActivity activity, Runnable granted, Runnable canceled,
                                             boolean dismissAfterClick, String title, String description,
                                             String featureName, String from) {
        showAccessibilityAlert(activity, granted, canceled, dismissAfterClick, title, description, featureName, from, 0);
    }
}
