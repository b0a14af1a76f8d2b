/*
 * Builds the notification organizer promotion views for several placements and the done-page
 * entry. Each private builder inflates a layout, fills its image and text, and wires a click that
 * calls NotificationOrganizerLauncher.launchOrganizer and logs Content_Clicked. Before returning,
 * each builder calls recordContentViewed, so building a view already counts as showing it. The
 * public interface methods only pick a builder and a placement name. flashButton is the one piece
 * of shared state: builders with a flashing button store it there, and release stops that button.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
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

/**
 * One object implements every content interface, and NotificationCenterContentFactory creates a
 * new one for each request, so flashButton only ever refers to views built by this instance.
 */
public class NotificationCenterContentCreator implements ContentView, ContentInteractionCallback, DonePageContent, FastBoostContent,
        ContentStyleTwoProvider, ContentCard {

    /**
     * Holds the flashing button of the most recently built view that has one; each such builder
     * overwrites it, and release stops only the button stored here.
     */
    private FlashButton flashButton;

    /**
     * Style four has no flashing button, so flashButton is left as it was; the confirm button is
     * the only click target.
     */
    private View createStyleFourView(final ContentListener listener, final String placementName) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleFour()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mc, null);
        ((ImageView) dialogContentView.findViewById(R.id.at_)).setImageResource(R.drawable.a57);
        ((TextView) dialogContentView.findViewById(R.id.atb)).setText(R.string.kk);
        ((TextView) dialogContentView.findViewById(R.id.at9)).setText(R.string.kj);
        Button confirmButton = (Button) dialogContentView.findViewById(R.id.at8);
        confirmButton.setText(R.string.ki);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleFour() Button is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        View iconView = dialogContentView.findViewById(R.id.at7);
        iconView.setVisibility(View.VISIBLE);
        // The cast requires the layout to give this view a GradientDrawable background, otherwise
        // it throws ClassCastException; setColor then replaces that drawable's fill.
        GradientDrawable gradientDrawable = (GradientDrawable) dialogContentView.findViewById(R.id.ata).getBackground();
        gradientDrawable.setColor(0xFF00BAFF);

        // The view counts as viewed when it is built, not when it appears: the promoted count
        // rises and the last-promoted time is set to now. With the default 8-hour interval, the
        // isValid checks therefore fail for the next 8 hours.
        NotificationOrganizerLauncher.recordContentViewed(placementName);
        return dialogContentView;
    }

    /**
     * Fast boost variant: params is passed to launchOrganizer as the listener, and its module name
     * is the placement used in analytics.
     */
    private View buildStyleTwoView(final FastBoostContentParams params) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleTwo()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m5, null);
        AppCompatImageView image = (AppCompatImageView) dialogContentView.findViewById(R.id.ash);
        image.setImageResource(R.drawable.a57);
        ((TextView) dialogContentView.findViewById(R.id.asu)).setText(R.string.kk);
        ((TextView) dialogContentView.findViewById(R.id.as9)).setText(R.string.kj);
        flashButton = (FlashButton) dialogContentView.findViewById(R.id.as8);
        flashButton.setText(R.string.ki);
        // The medium-weight sans-serif family is requested only on API 21 and later; older
        // releases fall back to the plain sans-serif typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        // Flashes 10 times; release stops it early if this is still the stored button.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleTwo() Button is clicked");
                // The organizer is entered with the fixed origin name FastBoost, while the click
                // and view events use params.getModuleName().
                NotificationOrganizerLauncher.launchOrganizer(params, "FastBoost");
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", params.getModuleName() + "_NotificationOrganizer"});
            }
        });

        NotificationOrganizerLauncher.recordContentViewed(params.getModuleName());
        return dialogContentView;
    }

    /**
     * App lock variant: both the container R.id.bdo and the flash button launch the organizer with
     * the same logging, so a tap anywhere in the card counts as a click.
     */
    private View createStyleThreeAppLockView(final ContentListener listener, final String placementName) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m9, null);
        dialogContentView.findViewById(R.id.bdo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock() ViewGroup is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        flashButton = (FlashButton) dialogContentView.findViewById(R.id.as7);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToAppLock() Button is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        // Five flashes here, against ten in the style-two views.
        flashButton.setRepeatCount(5);
        flashButton.startFlash();

        NotificationOrganizerLauncher.recordContentViewed(placementName);
        return dialogContentView;
    }

    /**
     * Same wiring as the app lock variant; only the layout and the log text differ.
     */
    private View createStyleThreeSmartLockView(final ContentListener listener, final String placementName) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m_, null);
        dialogContentView.findViewById(R.id.bdo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock() ViewGroup is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        flashButton = (FlashButton) dialogContentView.findViewById(R.id.as7);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleThreeToSmartLock() Button is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startFlash();

        NotificationOrganizerLauncher.recordContentViewed(placementName);
        return dialogContentView;
    }

    /**
     * Same view as buildStyleTwoView, but the given listener and placement name drive both the
     * launch and the analytics.
     */
    private View createStyleTwoWithCallbackView(final ContentListener listener, final String placementName) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleTwo()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m5, null);
        AppCompatImageView image = (AppCompatImageView) dialogContentView.findViewById(R.id.ash);
        image.setImageResource(R.drawable.a57);
        ((TextView) dialogContentView.findViewById(R.id.asu)).setText(R.string.kk);
        ((TextView) dialogContentView.findViewById(R.id.as9)).setText(R.string.kj);
        flashButton = (FlashButton) dialogContentView.findViewById(R.id.as8);
        flashButton.setText(R.string.ki);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleTwo() Button is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });

        NotificationOrganizerLauncher.recordContentViewed(placementName);
        return dialogContentView;
    }

    @Override
    public View createIntruderSelfieView(final ContentListener listener) {
        return createStyleFourView(listener, "IntruderSelfie");
    }

    /**
     * ContentListener overload for the SmartLock placement; the FastBoostContentParams overload
     * below builds the style-two view instead.
     */
    @Override
    public View createView(ContentListener listener) {
        return createStyleThreeSmartLockView(listener, "SmartLock");
    }

    /**
     * Nothing happens on show, because the view was already recorded as viewed when it was built.
     */
    @Override
    public void onShow() {
    }

    @Override
    public View createAppLockView(ContentListener listener) {
        return createStyleThreeAppLockView(listener, "AppLock");
    }

    @Override
    public void release() {
        // The field stays null if only the intruder selfie view was built, since that builder
        // never sets it.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    @Override
    public View createView(FastBoostContentParams params) {
        return buildStyleTwoView(params);
    }

    @Override
    public View createUninstallAlertView(final ContentListener listener) {
        return createStyleTwoWithCallbackView(listener, "UninstallAlert");
    }

    @Override
    public String getName() {
        return "NotificationCenter";
    }

    @Override
    public void show(Activity activity, String alertType, String title, String intentKey, CharSequence btnText, CharSequence message) {
        // Starts the done page through NotificationOrganizerConfig, then counts one view under the
        // DonePage placement, raising the same counters that the validity checks limit.
        NotificationOrganizerLauncher.startOrganizerView(activity, alertType, title, intentKey, btnText, message);

        NotificationOrganizerLauncher.recordContentViewed("DonePage");
    }
}
