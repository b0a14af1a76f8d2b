/*
 * Shows a permission hint, either as a floating view added to the window manager or, without
 * overlay permission, as a long toast, and later removes it. showPermissionHint clears any
 * existing tip, builds bottom-aligned translucent layout params with a window type picked by SDK
 * level, and passes them to showHintTip. A floating tip closes after five seconds or when tapped.
 * For type 1001 it also watches the usage-stats app-op and closes the tip as soon as that access
 * is allowed. dismissHintTip is the shared teardown: it stops the app-op watch, cancels pending
 * handler work and removes the view. showPermissionToast shows a separate text toast for types
 * 1004, 1005, 1006 and 1007.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.permission.PermissionHintTip;

public class PermissionHintTipManager {
    private static volatile PermissionHintTipManager instance = null;
    /**
     * Taken from the application context once, in the constructor.
     */
    private WindowManager windowManager;
    /**
     * Created by the thread that first calls getInstance and bound to that thread's looper. The
     * auto-dismiss and the app-op dismissal both post through it, and dismissHintTip clears all of
     * its pending work.
     */
    private Handler handler;
    /**
     * Most recently created tip. It is set to null only after removeViewImmediate succeeds.
     */
    private PermissionHintTip hintTip;
    /**
     * Non-null while an app-op watch is registered, so that dismissHintTip can unregister it.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;

    private PermissionHintTipManager() {
        windowManager = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
    }

    public static PermissionHintTipManager getInstance() {
        if (instance == null) {
            synchronized (PermissionHintTipManager.class) {
                if (instance == null) {
                    instance = new PermissionHintTipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the tip and either attaches it to the window manager or shows it as a toast. Any
     * exception during creation or display is caught and printed, so it never reaches the caller.
     */
    private void showHintTip(Context context, String description, int permissionType, WindowManager.LayoutParams layoutParams) {
        try {
            hintTip = new PermissionHintTip(context, permissionType);
            hintTip.setDescription(description);
            // Tapping the tip removes it at once.
            hintTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissHintTip();
                }
            });
            // With overlay permission the tip floats in its own window. Without it, the code falls
            // back to the toast branch below.
            if (OverlayPermission.isGranted()) {
                windowManager.addView(hintTip, layoutParams);
                // Auto-dismiss after five seconds. dismissHintTip also removes this pending
                // runnable if the tip closes earlier.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissHintTip();
                    }
                }, 5000L);
                
                // 监听使用情况访问权限的变更，授权后关闭提示
                if (permissionType == 1001) {
                    // The LOLLIPOP check guards the app-op calls. A watcher is registered only
                    // when usage access is reported denied and checkOpNoThrow agrees the op is not
                    // allowed, so none is added when access already exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtils.isUsageAccessDenied()) {
                        final AppOpsManager appOpsManager = (AppOpsManager) HSApplication
                                .p().getSystemService(Context.APP_OPS_SERVICE);

                        if (appOpsManager.checkOpNoThrow(
                                AppOpsManager.OPSTR_GET_USAGE_STATS,
                                Process.myUid(), HSApplication.p().getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                            appOpsManager.startWatchingMode(
                                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                                    HSApplication.p().getPackageName(),
                                    opChangedListener = new AppOpsManager.OnOpChangedListener() {
                                        @TargetApi(Build.VERSION_CODES.M)
                                        @Override
                                        public void onOpChanged(String op, String packageName) {
                                            if (appOpsManager.checkOpNoThrow(
                                                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                    Process.myUid(), HSApplication.p().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                                                // Watching stops at the first change that allows the
                                                // op. Dismissal is posted to handler, so it runs on
                                                // the handler's thread rather than on the callback's
                                                // thread.
                                                appOpsManager.stopWatchingMode(this);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissHintTip();
                                                    }
                                                });
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
            } else {
                // Toast fallback: the child view with id si is hidden and the whole tip is shown
                // as a long toast across the bottom. It gets no five-second timer and no app-op
                // watch.
                hintTip.findViewById(R.id.si).setVisibility(View.GONE);
                Toast toast = new Toast(HSApplication.p());
                toast.setView(hintTip);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏权限提示
     */
    public void dismissHintTip() {
        // Unregisters the watcher first, so a late op change cannot post another dismissal after
        // teardown.
        if (opChangedListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppOpsManager) HSApplication.p().getSystemService(Context.APP_OPS_SERVICE))
                    .stopWatchingMode(opChangedListener);
        }
        opChangedListener = null;
        if (hintTip != null) {
            try {
                hintTip.release();
                // A null token removes every pending runnable and message on this handler,
                // including the five-second timer and any posted app-op dismissal.
                handler.removeCallbacksAndMessages(null);
                // If removal throws, for example because the tip was only shown as a toast, the
                // exception is printed and hintTip keeps its reference.
                windowManager.removeViewImmediate(hintTip);
                hintTip = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any floating tip, then inflates layout u1 and sets string aqa in view ba7, formatted
     * with aqd, aqb or aqc depending on the type. Any other type returns after the clearing step
     * without showing anything.
     */
    public void showPermissionToast(Context context, int permissionType) {
        dismissHintTip();
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.u1, null);
            switch (permissionType) {
                case 1004:
                    ((TextView) view.findViewById(R.id.ba7)).setText(context.getString(R.string.aqa, context.getString(R.string.aqd)));
                    break;
                case 1005:
                    ((TextView) view.findViewById(R.id.ba7)).setText(context.getString(R.string.aqa, context.getString(R.string.aqb)));
                    break;
                case 1006:
                case 1007:
                    ((TextView) view.findViewById(R.id.ba7)).setText(context.getString(R.string.aqa, context.getString(R.string.aqc)));
                    break;
                default:
                    return;
            }
            Toast toast = new Toast(HSApplication.p());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void showPermissionHint(Context context, String description, int permissionType) {
        // Only one tip exists at a time: the previous tip and its watcher are removed before the
        // new one is built.
        dismissHintTip();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the tip's bounds pass to the windows behind
        // it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Android O and later use the raw type 2038; earlier releases use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = 2038;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        showHintTip(context, description, permissionType, layoutParams);
    }

}
