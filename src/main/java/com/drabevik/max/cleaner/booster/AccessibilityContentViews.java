/*
 * Builds the accessibility promotion view for each host placement: intruder selfie, smart lock,
 * app lock, fast boost and residual junk. Each builder inflates a layout and wires its button, and
 * in some views a surrounding area, to AccessibilityContentUtils.grantAccessibility with a
 * placement name. Each builder also records a display and logs Content_Viewed at build time, so
 * creating a view counts against the display limit even if the view is never attached. The button
 * field keeps the flashing button of the latest fast boost or residual junk view, so release can
 * stop it.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.view.FlashButton;

import java.util.Random;

public class AccessibilityContentViews implements ContentView, ContentInteractionCallback, FastBoostContent, ContentStyleTwoProvider, ContentView2 {
  /**
   * Set only by createFastBoostView and createResidualJunkView. Each call overwrites it, so
   * release stops only the most recent of those buttons.
   */
  private FlashButton button;

  @Override
  public View createIntruderSelfieView(final AdClickCallback listener) {
    // Reuses the style-four layout with IntruderSelfie as its placement name.
    return createFourStyleView(listener, "IntruderSelfie");
  }

  @Override
  public View createView(final AdClickCallback listener) {
    // The overload taking a click callback serves the smart lock placement; the one taking
    // FastBoostContentParams serves fast boost.
    return createSmartLockView(listener);
  }

  @Override
  public View getContentViewForAppLock(final AdClickCallback listener) {
    return createAppLockView(listener);
  }

  private View createAppLockView(final AdClickCallback listener) {
    Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock()");
    View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m6, null);
    TextView title = view.findViewById(R.id.asx);
    title.setText(HSApplication.p().getString(R.string.jr));
    TextView content = view.findViewById(R.id.asb);
    content.setText(HSApplication.p().getString(R.string.jj));

    // The wrapping area and the button below start the same grant flow and log the same click
    // event under the AppLock placement.
    view.findViewById(R.id.bdo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() ViewGroup is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, "AppLock");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", "AppLock_Accessibility",
        });
      }
    });

    // This button is a local, not the field, so release does not stop its flashing.
    FlashButton button = view.findViewById(R.id.as7);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() Button is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, "AppLock");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", "AppLock_Accessibility",
        });
      }
    });
    button.setRepeatCount(10);
    button.startFlash();

    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", "AppLock_Accessibility",
    });
    AccessibilityContentUtils.recordPromotion();
    return view;
  }

  private View createSmartLockView(final AdClickCallback listener) {
    Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock()");
    View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m7, null);

    // Uses the same wiring as the app lock view but with the SmartLock placement, and sets no
    // title or content text.
    view.findViewById(R.id.bdo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() ViewGroup is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, "SmartLock");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", "SmartLock_Accessibility",
        });
      }
    });

    FlashButton button = view.findViewById(R.id.as7);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleThreeForAppLock() Button is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, "SmartLock");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", "SmartLock_Accessibility",
        });
      }
    });
    button.setRepeatCount(10);
    button.startFlash();

    AccessibilityContentUtils.recordPromotion();

    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", "SmartLock_Accessibility",
    });
    return view;
  }

  /**
   * Nothing to do on show; the display was already recorded when the view was built.
   */
  @Override
  public void onShow() {
  }

  @Override
  public View createView(final FastBoostContentParams params) {
    return createFastBoostView(params);
  }

  /**
   * Fast boost passes its params as the click callback and uses getModuleName for the analytics
   * value, so a module X is logged as X_Accessibility. The grant request itself is always tagged
   * FastBoost.
   */
  private View createFastBoostView(final FastBoostContentParams params) {
    Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForFastBoost()");
    View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m3, null);
    AppCompatImageView icon = view.findViewById(R.id.ash);
    icon.setImageResource(R.drawable.a4q);
    TextView title = view.findViewById(R.id.asu);
    title.setText(HSApplication.p().getString(R.string.js));
    TextView content = view.findViewById(R.id.as9);
    content.setText(HSApplication.p().getString(R.string.jk));
    button = view.findViewById(R.id.as8);
    button.setText(HSApplication.p().getString(R.string.a03));
    // The sans-serif-medium family is requested by name only on Lollipop and later; older versions
    // use the plain sans-serif face.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    } else {
      button.setTypeface(Typeface.SANS_SERIF);
    }
    button.setRepeatCount(10);
    button.startFlash();
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForFastBoost() Button is clicked.");
        AccessibilityContentUtils.grantAccessibility(params, "FastBoost");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", params.getModuleName() + "_Accessibility",
        });
      }
    });
    AccessibilityContentUtils.recordPromotion();
    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", params.getModuleName() + "_Accessibility",
    });
    return view;
  }

  @Override
  public View createContentView(final AdClickCallback listener) {
    return createResidualJunkView(listener);
  }

  /**
   * Shares the fast boost layout and styling but uses residual junk texts and the fixed
   * UninstallAlert placement, which makes grantAccessibility show its UninstallAlert hint.
   */
  private View createResidualJunkView(final AdClickCallback listener) {
    Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForResidualJunk()");
    View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m3, null);
    AppCompatImageView icon = view.findViewById(R.id.ash);
    icon.setImageResource(R.drawable.a4q);
    TextView title = view.findViewById(R.id.asu);
    title.setText(HSApplication.p().getString(R.string.jt));
    TextView content = view.findViewById(R.id.as9);
    // The inserted number is 200 plus a random value from 0 to 299, so it falls between 200 and
    // 499 and changes on every build.
    content.setText(HSApplication.p().getString(R.string.jl, String.valueOf(200 + new Random().nextInt(300))));
    button = view.findViewById(R.id.as8);
    button.setText(HSApplication.p().getString(R.string.a03));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    } else {
      button.setTypeface(Typeface.SANS_SERIF);
    }
    button.setRepeatCount(10);
    button.startFlash();
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleTwoForResidualJunk() Button is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, "UninstallAlert");
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", "UninstallAlert_Accessibility",
        });
      }
    });
    AccessibilityContentUtils.recordPromotion();
    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", "UninstallAlert_Accessibility",
    });
    return view;
  }

  /**
   * The caller's location name flows into both the grant request and the analytics values. The
   * button is the only click target in this layout, and it does not flash.
   */
  private View createFourStyleView(final AdClickCallback listener, final String location) {
    Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleFour()");
    View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mc, null);
    ImageView logo = view.findViewById(R.id.at_);
    logo.setImageResource(R.drawable.a4q);
    ((TextView) view.findViewById(R.id.atb)).setText(R.string.jr);
    ((TextView) view.findViewById(R.id.at9)).setText(R.string.jj);
    Button button = view.findViewById(R.id.at8);
    button.setText(R.string.a03);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.d("RR_CONTENT", "AccessibilityContent createContentViewStyleFour() Button is clicked");
        AccessibilityContentUtils.grantAccessibility(listener, location);
        Analytics.logEvent("Content_Clicked", new String[]{
            "Placement_Content", location + "_Accessibility",
        });
      }
    });
    // Hides one element and recolors the background of another. The cast requires that background
    // to be a GradientDrawable; otherwise a ClassCastException is thrown.
    view.findViewById(R.id.at7).setVisibility(View.GONE);
    GradientDrawable background = (GradientDrawable) view.findViewById(R.id.ata).getBackground();
    background.setColor(0xFF02BFA5);

    AccessibilityContentUtils.recordPromotion();
    Analytics.logEvent("Content_Viewed", new String[]{
        "Placement_Content", location + "_Accessibility",
    });
    return view;
  }

  @Override
  public void release() {
    // Still null if neither flashing-field builder has run, for example when only the app lock
    // view was created.
    if (button != null) {
      button.stopFlash();
    }
  }

  @Override
  public String getName() {
    return "Accessibility";
  }
}
