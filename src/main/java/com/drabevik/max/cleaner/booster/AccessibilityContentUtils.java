/*
 * Keeps the counters behind the accessibility promotion up to date. recordPromotion bumps the
 * display count and the last display time that the isValid checks read. grantAccessibility starts
 * the grant flow, watches up to two minutes for the service to become available, and bumps the
 * click count.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class AccessibilityContentUtils {
  /**
   * Starts from 0 when the key is absent, so the first call stores 1 together with the current
   * time in milliseconds.
   */
  static void recordPromotion() {
    MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_accessibility_content");
    storage.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", storage.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0) + 1);
    storage.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
  }

  /**
   * Does nothing when accessibility is already enabled; the click count and the listener are then
   * left untouched. The Handler binds to the calling thread's looper, so this must run on a thread
   * that has one.
   */
  static void grantAccessibility(final AdClickCallback listener, final String location) {
    if (!PermissionUtils.isAccessibilityEnabled()) {
      final Handler handler = new Handler();
      final AccessibilityStateManager.Listener callback = new AccessibilityStateManager.Listener() {
        @Override
        public void onAvailable() {
          Logger.d("AccessibilityContentUtils", "HSAccessibilityManager onAvailable");
          // Unregisters itself and clears the handler, so the two-minute cleanup does not run
          // after success.
          AccessibilityStateManager.getInstance().removeListener(this);

          handler.removeCallbacksAndMessages(null);
          AppLockProvider.removeIgnoredPackage("com.android.settings");
          SettingLaunchpad.b();
          PermissionHintTipManager.getInstance().dismissHintTip();
          Toast.makeText(HSApplication.p(), R.string.kl, Toast.LENGTH_SHORT).show();
          Analytics.logEvent("Toast_Content_GrantSuccessfully", new String[]{
              "Placement_Content", location + "_Accessibility",
          });

        }

        @Override
        public void onUnavailable(int i, String s) {
          Logger.d("AccessibilityContentUtils", "onUnavailable");
        }

        @Override
        public void onEvent(AccessibilityEvent accessibilityEvent) {

        }
      };
      AccessibilityStateManager.getInstance().addListener(callback);

      // The settings package stays in AppLockProvider's ignored list from here until either
      // onAvailable or the timeout removes it.
      AppLockProvider.addIgnoredPackage("com.android.settings");

      SettingLaunchpad.p();

      // The UninstallAlert location gets its own hint text; every other location shares one.
      if (TextUtils.equals(location, "UninstallAlert")) {
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), HSApplication.p().getString(R.string.hq), 1003);
      } else {
        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), HSApplication.p().getString(R.string.dj), 1003);
      }

      // After 120,000 ms (two minutes) without success, this removes the listener and the ignored
      // package. onAvailable cancels it by clearing the handler.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          AppLockProvider.removeIgnoredPackage("com.android.settings");
          if (callback != null) {
            AccessibilityStateManager.getInstance().removeListener(callback);
          }
        }
      }, 120000);

      MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_accessibility_content");
      // Counted when the flow starts, not when the grant succeeds, so ClickCountLimit in isValid
      // caps attempts.
      storage.putInt("ACCESSIBILITY_CLICKED_COUNT", storage.getInt("ACCESSIBILITY_CLICKED_COUNT", 0) + 1);

      if (listener != null) {
        listener.onContentClicked("Accessibility");
      }
    }
  }
}
