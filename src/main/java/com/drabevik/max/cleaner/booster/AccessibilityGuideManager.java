/*
 * Guides the user to grant usage access, which PermissionUtils.hasUsageStatsPermission checks.
 * scheduleGuide opens the settings flow with a hint, then polls on the main thread every 2 seconds
 * and runs the success runnable once the permission appears, until a 60-second timeout stops the
 * polling. The two dialog methods first show an explanation, only while PermissionUtils reports
 * usage access as denied, and start the same guide from their button.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.junkclean.PermissionAlertActivity;
import com.bridazo.test.view.FlashButton;

public class AccessibilityGuideManager {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile AccessibilityGuideManager instance;
  /**
   * Bound to the main looper, so the polling and the success runnable run on the main thread
   * whichever thread calls scheduleGuide.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 10086:
          //定时检查权限是否已开启
          Runnable r = (Runnable) msg.obj;
          // On success, the poll chain ends simply by not re-posting. The pending timeout message
          // still fires later and finds nothing to remove.
          if (PermissionUtils.hasUsageStatsPermission()) {
            r.run();
          } else {
            // The handled message is recycled after handleMessage returns, so a new one carrying
            // the same runnable is posted for the next check 2,000 ms later.
            Message message = Message.obtain();
            message.what = 10086;
            message.obj = r;
            sendMessageDelayed(message, 2000);
          }
          break;
        // The timeout clears any pending poll, so the success runnable does not run if the
        // permission arrives after 60 seconds. With 2-second polls, that allows about 30 checks.
        case 10087:
          //定时器超时
          removeMessages(10086);
          break;
        default:
          break;
      }
    }
  };

  private AccessibilityGuideManager() {

  }

  public static AccessibilityGuideManager getInstance() {
    if (instance == null) {
      synchronized (AccessibilityGuideManager.class) {
        if (instance == null) {
          instance = new AccessibilityGuideManager();
        }
      }
    }
    return instance;
  }

  /**
   * 启动定时器判断是否完成向导 或 执行回调
   *
   * @param activity activity
   * @param r        成功回调
   */
  public void scheduleGuide(HSAppCompatActivity activity, Runnable r) {
    // Opens the guide first, then clears any earlier poll and timeout so only one poll chain and
    // one timeout exist. Calling again restarts the 60-second window.
    showGuide(activity);
    handler.removeMessages(10086);
    handler.removeMessages(10087);
    Message message = Message.obtain();
    message.what = 10086;
    message.obj = r;
    handler.sendMessageDelayed(message, 2000);
    handler.sendEmptyMessageDelayed(10087, 60 * 1000);
  }

  public void showGuide(Activity activity) {
    String tip = HSApplication.p().getString(R.string.a0n, HSApplication.p().getString(R.string.co));
    // The default hint text is replaced when the guide is shown from PermissionAlertActivity. An
    // intent extra EXTRA_FROM_ACTIVITY equal to AppManagerCache picks one text; any other value,
    // or a null intent, picks the other.
    if (activity instanceof PermissionAlertActivity) {
      if (activity.getIntent() != null && TextUtils.equals(activity.getIntent().getStringExtra("EXTRA_FROM_ACTIVITY"), "AppManagerCache")) {
        tip = HSApplication.p().getString(R.string.ake, HSApplication.p().getString(R.string.co));
      } else {
        tip = HSApplication.p().getString(R.string.aoy, HSApplication.p().getString(R.string.co));
      }
    }
    startGuide(activity, tip);
  }

  public void startGuide(Activity activity, String tip) {
    // The settings package is added to AppLockProvider's ignored list before the usage access
    // screen is requested.
    AppLockProvider.addIgnoredPackage("com.android.settings");
    PermissionUtils.requestUsageAccess(activity);
    PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), tip, 1001);
  }

  public void showPermissionDialog(final HSAppCompatActivity activity, final Runnable r) {
    // Shows nothing when usage access is not denied, and r is not run in that case.
    if (PermissionUtils.isUsageAccessDenied()) {
      View view = View.inflate(HSApplication.p(), R.layout.g8, null);
      final Dialog dialog = new AlertDialog.Builder(activity)
          .setView(view)
          .create();

      FlashButton button = view.findViewById(R.id.wc);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
      } else {
        button.setTypeface(Typeface.SANS_SERIF);
      }

      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          showGuide(activity);
          // r runs right after the guide is opened, not after the permission is granted.
          if (r != null) {
            r.run();
          }
        }
      });
      button.setRepeatCount(5);
      button.startFlash();
      boolean isMiui = AppLockProvider.isMiui();
      TextView title = view.findViewById(R.id.wd);
      // MIUI devices get their own title and subtitle texts.
      title.setText(activity.getResources().getString(isMiui ? R.string.m0 : R.string.m3));
      TextView subTitle = view.findViewById(R.id.wb);
      subTitle.setText(activity.getResources().getString(isMiui ? R.string.lz : R.string.m1, HSApplication.p().getResources().getString(R.string.co)));
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
          // Back finishes the host activity. Returning false leaves the key to the dialog's normal
          // handling as well.
          if (i == KeyEvent.KEYCODE_BACK) {
            activity.finish();
          }
          return false;
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      activity.showDialog(dialog);
    }
  }

  public void showGuideDialog(final HSAppCompatActivity activity, final Runnable r, final String tip) {
    if (PermissionUtils.isUsageAccessDenied()) {
      View view = View.inflate(HSApplication.p(), R.layout.gs, null);
      final Dialog dialog = new AlertDialog.Builder(activity).setView(view).create();

      FlashButton button = view.findViewById(R.id.wk);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
      } else {
        button.setTypeface(Typeface.SANS_SERIF);
      }

      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          // Here r runs before the guide starts, the reverse of the order in showPermissionDialog.
          if (r != null) {
            r.run();
          }
          startGuide(activity, tip);
        }
      });
      button.setRepeatCount(5);
      button.startFlash();
      TextView title = view.findViewById(R.id.wl);
      title.setText(activity.getResources().getString(R.string.m3));
      TextView subTitle = view.findViewById(R.id.wj);
      subTitle.setText(activity.getResources().getString(R.string.m2, HSApplication.p().getResources().getString(R.string.co)));
      // Back is consumed below and outside touches are disabled, so this close view is the only
      // way to dismiss without starting the guide.
      view.findViewById(R.id.cu).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
          if (i == KeyEvent.KEYCODE_BACK) {
            return true;
          }
          return false;
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      activity.showDialog(dialog);
    }
  }
}
