/*
 * Shows the accessibility promotion as a dialog for the return-to-main and back-to-launcher
 * placements, and as a full-screen activity for app launch. createDialog builds the dialog with a
 * location string that tags both the analytics events and the grant request. Building the dialog
 * counts as a display, because recordPromotion runs before the dialog is shown. isValid repeats
 * the config and counter gates of AccessibilityContentCreator, reading the same store and keys.
 */
package com.drabevik.max.cleaner.booster;

import android.content.DialogInterface;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.permission.recommendrule.PermissionForAppLaunchFullActivity;
import com.bridazo.test.view.FlashButton;

public class AccessibilityContentDialogs implements AppLaunchContent, DoneBackMainContent, MainBackLauncherContent {

  /**
   * Builds the dialog without showing it; callers pass it to showDialog. The location gets
   * _Accessibility appended for the Placement_Content value, so MainBackLauncher becomes
   * MainBackLauncher_Accessibility.
   */
  private BaseDialog createDialog(HSAppCompatActivity context, final String location) {
    View view = View.inflate(context, R.layout.mk, null);
    final BaseDialog dialog = new BaseDialog.AlertBuilder(context)
        .setView(view)
        .create();

    final FlashButton button = (FlashButton) view.findViewById(R.id.tm);
    // The button flashes from construction. The dismiss listener below stops it, so every close
    // path, including the close view and the grant click, ends the animation.
    button.setRepeatCount(10);
    button.startFlash();
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleSix() Button is clicked");
        // No click callback is passed, so grantAccessibility skips its listener notification. If
        // accessibility is already enabled, grantAccessibility does nothing, but the dialog is
        // still dismissed and the click still logged.
        AccessibilityContentUtils.grantAccessibility(null, location);
        dialog.dismiss();
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", location + "_Accessibility",
        });
      }
    });

    view.findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        button.stopFlash();
      }
    });

    // Counts the display and stamps its time as soon as the dialog is created. These values feed
    // the display-limit and interval checks in isValid.
    AccessibilityContentUtils.recordPromotion();
    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", location + "_Accessibility",
    });

    return dialog;
  }

  @Override
  public void showInActivity(HSAppCompatActivity context) {
    // The app-launch placement opens an activity instead of this dialog and records no promotion
    // in this method.
    PermissionForAppLaunchFullActivity.start(context, true, "AppLaunchFull");
  }

  @Override
  public boolean isValid() {
    boolean result;
    if (ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "Enable"})) {
      MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_accessibility_content");

      int hasPromotedCount = storage.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
      int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit"});
      // Uses the same order and defaults as AccessibilityContentCreator.isValid: a missing
      // DisplayCountLimit reads as 0 and blocks display, the interval defaults to 8 hours, and the
      // click limit defaults to 2.
      if (hasPromotedCount >= maxDisplayCount) {
        result = false;
        Logger.d("RR_CONTENT", "AccessibilityContent isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
      } else {
        long lastPromoteTime = storage.getLong("ACCESSIBILITY_LAST_PROMOTED_TIME", 0);
        float interval = ConfigHelper.getConfigFloat(8, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour"});
        if (System.currentTimeMillis() - lastPromoteTime < (long) (interval * 60 * 60 * 1000)) {
          result = false;
          Logger.d("RR_CONTENT", "AccessibilityContent isValid() Because of the Interval Time,Return false!");
        } else {
          int hasClickedCount = storage.getInt("ACCESSIBILITY_CLICKED_COUNT", 0);
          int maxClickCount = ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit"});
          if (hasClickedCount >= maxClickCount) {
            result = false;
            Logger.d("RR_CONTENT", "AccessibilityContent isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
          } else {
            if (PermissionUtils.isAccessibilityEnabled()) {
              result = false;
              Logger.d("RR_CONTENT", "AccessibilityContent isValid() Because of Accessibility is already get,Return false!");
            } else {
              result = true;
              Logger.d("RR_CONTENT", "AccessibilityContent isValid() Return true!");
            }
          }
        }
      }
    } else {
      result = false;
      Logger.d("RR_CONTENT", "AccessibilityContent isValid() result = false. reason: is not enable in config");

    }
    return result;

  }

  @Override
  public boolean isValid(String location) {
    // The location is ignored, so every placement shares one set of limits.
    return isValid();
  }

  @Override
  public void show(HSAppCompatActivity context) {
    context.showDialog(createDialog(context, "MainBackLauncher"));
  }

  @Override
  public void showForDoneBackMain(HSAppCompatActivity context) {
    context.showDialog(createDialog(context, "DoneBackMain"));
  }

  @Override
  public String getName() {
    return "Accessibility";
  }
}
