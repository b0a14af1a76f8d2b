/*
 * Runs several permission flows. Some are in-app dialogs that lead to the accessibility or overlay
 * settings; others launch activities for storage or runtime permissions that report back through
 * stored callbacks. Both dialog builders inflate a non-cancelable dialog, log view and click
 * events, and size it to the screen width minus 16 dp on each side. Their positive button hands
 * off to showAccessibilityHint or startUsageAccessRequest, which open settings and poll every two
 * seconds on the main thread. Messages 300/301 drive the accessibility loop and 302/303 the
 * overlay loop, and each loop stops after sixty seconds. The storage and transparent-request
 * methods store granted and denied callbacks, which runGrantedCallback or runDeniedCallback later
 * run and clear.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.permission.StoragePermissionFullScreenActivity;
import com.bridazo.test.permission.StoragePermissionHalfScreenActivity;
import com.bridazo.test.permission.TransparentPermissionRequestActivity;

public class PermissionRequestController {
    private static volatile PermissionRequestController instance = null;

    /**
     * Pending pair for the storage and transparent-request flows. Each run method clears both, so
     * one request fires at most one of them. A new start overwrites any unfired pair without
     * running it.
     */
    private Runnable grantedCallback;
    private Runnable deniedCallback;

    /**
     * One main-looper handler carries two independent loops: 300/301 for accessibility and 302/303
     * for overlay. Starting one loop removes only its own messages, so it never cancels the other.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300: {
                    // A null granted callback is allowed here. The loop still ends once the
                    // permission is on.
                    Runnable granted = (Runnable) msg.obj;
                    if (PermissionUtils.isAccessibilityEnabled()) {
                        // The accessibility loop removes the hint tip on success. The overlay loop
                        // below does not, so that tip closes by its own timer or by a tap.
                        PermissionHintTipManager.getInstance().dismissHintTip();
                        if (granted != null) {
                            granted.run();
                        }
                    } else {
                        // Not yet enabled: the same callback is re-posted after two seconds until
                        // message 301 clears the queue.
                        Message m = Message.obtain();
                        m.what = 300;
                        m.obj = granted;
                        sendMessageDelayed(m, 2000L);
                    }
                    break;
                }
                case 301: {
                    removeMessages(300); // 停止轮询权限状态
                    break;
                }
                case 302: {
                    // Overlay loop: same two-second re-post pattern, checked through
                    // OverlayPermission.isGranted.
                    Runnable granted = (Runnable) msg.obj;
                    if (OverlayPermission.isGranted()) {
                        if (granted != null) {
                            granted.run();
                        }
                    } else {
                        Message m = Message.obtain();
                        m.what = 302;
                        m.obj = granted;
                        sendMessageDelayed(m, 2000L);
                    }
                    break;
                }
                case 303: {
                    removeMessages(302); // 停止轮询权限状态
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PermissionRequestController() {

    }

    /**
     * Creates the instance under the class lock when none exists yet; otherwise it returns the
     * stored one.
     */
    public static PermissionRequestController getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestController.class) {
                instance = new PermissionRequestController();
            }
        }
        return instance;
    }

    /**
     * Runs the granted callback, if any, then clears both callbacks. Calling it again without a
     * new request does nothing.
     */
    public void runGrantedCallback() {
        if (grantedCallback != null) {
            grantedCallback.run();
        }
        grantedCallback = null;
        deniedCallback = null;
    }

    /**
     * Counterpart for denial, with the same clear-both rule.
     */
    public void runDeniedCallback() {
        if (deniedCallback != null) {
            deniedCallback.run();
        }
        grantedCallback = null;
        deniedCallback = null;
    }

    /**
     * Opens the overlay permission screen and starts the 302 poll with a 303 stop after sixty
     * seconds. It then shows hint type 1002 with string aox. Removing both message kinds first
     * means a repeat call restarts both the two-second poll and the full sixty seconds.
     */
    public void startUsageAccessRequest(Activity activity, Runnable granted) {
        AppLockProvider.addIgnoredPackage("com.android.settings");
        PermissionUtils.requestOverlayPermission(activity);

        handler.removeMessages(302);
        handler.removeMessages(303);
        Message m = Message.obtain();
        m.what = 302;
        m.obj = granted;
        handler.sendMessageDelayed(m, 2000L);
        handler.sendEmptyMessageDelayed(303, 60000L);
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), activity.getString(R.string.aox), 1002);
    }

    /**
     * An empty feature name makes the dialog log its events without a FeatureName pair and skip
     * the feature topic events.
     */
    public void showFloatPermissionDialog(Activity activity, Runnable granted, Runnable canceled) {
        showFloatPermissionDialogWithFeature(activity, granted, canceled, "");
    }

    /**
     * Shows the accessibility dialog with the caller's text and an empty feature name.
     */
    public void showFloatPermissionDialogWithText(Activity activity, Runnable granted, Runnable canceled,
                                                  SpannableString description) {
        showAccessPermissionDialog(activity, granted, canceled,
                description, "");
    }

    /**
     * Builds a non-cancelable dialog from layout tc with description in view bh8. View aoy starts
     * the accessibility flow and closes the dialog; view si runs canceled, if given, and closes
     * it.
     */
    public void showAccessPermissionDialog(Activity activity, Runnable granted, Runnable canceled,
                                           SpannableString description, String featureName) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.tc, null);
        Dialog show = new Dialog(activity, R.style.ob);
        show.setContentView(inflate);
        show.setCancelable(false);

        ((TextView) inflate.findViewById(R.id.bh8)).setText(description);
        inflate.findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no feature name, the event carries only the which pair. Otherwise the
                // FeatureName pair is added and a topic event is logged as well.
                if (TextUtils.isEmpty(featureName)) {
                    AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Clicked", new String[]{"which", "acc"});
                } else {
                    AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Clicked", new String[]{"which", "acc", "FeatureName", featureName});
                    AutopilotLogger.logTopicEvent("NETWORKANALYSIS_PERMANENT_ENTRANCE_TOPIC_ID", "acc_permission_alert_clicked");
                }
                AutopilotLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_click");
                AnalyticsLogger.logEvent("PowerBoost_Alert_Clicked", new String[]{"position", "DetailPage"});
                showAccessibilityHint(activity, granted);
                show.dismiss();
            }
        });
        inflate.findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceled != null) {
                    canceled.run();
                }
                show.dismiss();
            }
        });

        // If the activity is neither supported type, the dialog is not shown, but the view events
        // below are still logged.
        if (activity instanceof HSAppCompatActivity) {
            ((HSAppCompatActivity)activity).showDialog(show);
        } else if (activity instanceof ExternalAppCompatActivity) {
            ((ExternalAppCompatActivity)activity).showDialog(show);
        }

        if (TextUtils.isEmpty(featureName)) {
            AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Viewed", new String[]{"which", "acc"});
        } else {
            AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Viewed", new String[]{"which", "acc", "FeatureName", featureName});
            AutopilotLogger.logTopicEvent("NETWORKANALYSIS_PERMANENT_ENTRANCE_TOPIC_ID", "acc_permission_alert_viewed");
        }
        AutopilotLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_view");

        // Window attributes are read after the dialog is shown, and a failure leaves the default
        // size. If the screen is 1080 px wide and dpToPx turns 16 dp into 48 px, the width is 1080
        // − 2 × 48 = 984 px.
        WindowManager.LayoutParams layoutParams = null;
        try {
            layoutParams = show.getWindow().getAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layoutParams != null) {
            int margin = DimensionUtils.dpToPx(activity, 16);
            layoutParams.width = DimensionUtils.getScreenWidth() - margin * 2;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            show.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Same settings-and-poll sequence as
     * AccessibilityPermissionDialogManager.requestAccessibilityPermission, but on this class's
     * handler, so the two classes' loops never cancel each other. The hint text is string ah8
     * formatted with co.
     */
    private void showAccessibilityHint(Activity activity, final Runnable granted) {
        AppLockProvider.addIgnoredPackage("com.android.settings");
        PermissionUtils.requestAccessibilitySettings(activity);
        handler.removeMessages(300);
        handler.removeMessages(301);
        Message m = Message.obtain();
        m.what = 300;
        m.obj = granted;
        handler.sendMessageDelayed(m, 2000L);
        handler.sendEmptyMessageDelayed(301, 60000L);
        String feature = activity.getString(R.string.ah8, activity.getString(R.string.co));
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), feature, 1003);
    }

    /**
     * Builds the overlay dialog from layout ti, with the description in view blp. View aoy starts
     * startUsageAccessRequest and view si cancels.
     */
    public void showFloatPermissionDialogWithFeature(Activity activity, Runnable granted, Runnable canceled,
                                                     String featureName) {
        int layoutId = R.layout.ti;
        View inflate = LayoutInflater.from(activity).inflate(layoutId, null);
        Dialog show = new Dialog(activity, R.style.ob);
        show.setContentView(inflate);
        show.setCancelable(false);
        
        // Formatted through the application context: string as_ with co as its argument.
        String description = HSApplication.p().getString(R.string.as_,
                HSApplication.p().getString(R.string.co));
                
        ((TextView) inflate.findViewById(R.id.blp)).setText(description);
        inflate.findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(featureName)) {
                    AnalyticsLogger.logEvent("Acc_Float_PermissionAlert_Clicked", new String[]{"which", "float"});
                } else {
                    AnalyticsLogger.logEvent("Acc_Float_PermissionAlert_Clicked", new String[]{"which", "float", "FeatureName", featureName});
                    AutopilotLogger.logTopicEvent("NETWORKANALYSIS_PERMANENT_ENTRANCE_TOPIC_ID", "float_permission_alert_clicked");
                }
                AnalyticsLogger.logEvent("Float_Alert_Clicked", new String[]{"position", "LastStep"});
                startUsageAccessRequest(activity, granted);
                show.dismiss();
            }
        });
        inflate.findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceled != null) {
                    canceled.run();
                }
                show.dismiss();
            }
        });
        if (activity instanceof HSAppCompatActivity) {
            ((HSAppCompatActivity)activity).showDialog(show);
        } else if (activity instanceof ExternalAppCompatActivity) {
            ((ExternalAppCompatActivity)activity).showDialog(show);
        }

        if (TextUtils.isEmpty(featureName)) {
            AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Viewed", new String[]{"which", "float"});
        } else {
            AnalyticsLogger.logEvent("Acc_Float_PermissonAlert_Viewed", new String[]{"which", "float", "FeatureName", featureName});
            AutopilotLogger.logTopicEvent("NETWORKANALYSIS_PERMANENT_ENTRANCE_TOPIC_ID", "float_permission_alert_viewed");
        }
        AutopilotLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_view");

        WindowManager.LayoutParams layoutParams = null;
        try {
            layoutParams = show.getWindow().getAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layoutParams != null) {
            int margin = DimensionUtils.dpToPx(activity, 16);
            layoutParams.width = DimensionUtils.getScreenWidth() - margin * 2;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            show.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Fills the button text with string ao5 and delegates.
     */
    public void startStoragePermissionActivity(Runnable granted, Runnable denied, boolean isFullPermission,
                                               String title, String description, String from) {
        startStoragePermissionActivityWithExtras(granted, denied, isFullPermission,
                title, description,
                HSApplication.p().getString(R.string.ao5), from);
    }

    /**
     * Stores the callbacks and launches an activity from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. true launches StoragePermissionHalfScreenActivity with title,
     * description, button text and entrance. false launches StoragePermissionFullScreenActivity
     * without the description extra.
     */
    public void startStoragePermissionActivityWithExtras(Runnable granted, Runnable denied, boolean isFullPermission,
                                                         String title, String requestDescription, String title2, String from) {
        // Stored before the launch, so they are in place whenever the started activity calls back.
        this.grantedCallback = granted;
        this.deniedCallback = denied;
        if (isFullPermission) {
            Logger.log("PermissionRequestController", "start half screen activity StoragePermissionHalfScreenActivity");
            HSApplication.p().startActivity(new Intent(HSApplication.p(), StoragePermissionHalfScreenActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                    .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION", requestDescription)
                    .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", title2)
                    .putExtra("INTENT_EXTRA_ENTRANCE", from)
            );
        } else {
            Logger.log("PermissionRequestController", "start full screen activity StoragePermissionFullScreenActivity");
            HSApplication.p().startActivity(new Intent(HSApplication.p(), StoragePermissionFullScreenActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                    .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", title2)
                    .putExtra("INTENT_EXTRA_ENTRANCE", from)
            );
        }
    }

    /**
     * Stores the callbacks and launches TransparentPermissionRequestActivity in a new task,
     * passing the expected permission names as a string-array extra.
     */
    public void startTransparentPermissionRequest(String[] expectedPermissions, Runnable granted, Runnable denied) {
        this.grantedCallback = granted;
        this.deniedCallback = denied;
        Intent intent = new Intent(HSApplication.p(), TransparentPermissionRequestActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS", expectedPermissions);
        HSApplication.p().startActivity(intent);
    }
}
