/*
 * Builds cards that promote the app-lock feature in three layouts, and also starts a full-screen
 * promotion activity. Each card reads the suggested app list from SuggestedLockAppConfig, shows
 * its count as a plural string, fills up to six icon slots and wires a flashing button (and in one
 * layout the whole card) to AppLockContentHelper.openGuideActivity, which records a click. Every
 * card build and every show call ends with recordPromotion, and the counters it writes are what
 * AppLockContentCreator.isValid checks before another promotion is allowed. The button field is
 * state shared with release: only the style-two and uninstall-alert builders set it, so release
 * stops that flashing and no other.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.recommendrule.PromoteAppLockActivity;
import com.bridazo.test.view.FlashButton;

import java.util.List;

public class AppLockContent implements PromoteAction, FastBoostContent, ContentStyleTwoProvider, ContentCard
{

    public AppLockContent() {

    }

    public AppLockContent(String placement) {

    }

    /**
     * Holds the flashing button of the most recent style-two or uninstall-alert card; each of
     * those builds overwrites it, and release stops it and sets it to null.
     */
    private FlashButton button;

    /**
     * Inflates layout m4, sets the title and the count text, styles and starts the button flash,
     * wires the click to the guide screen, fills the icons, then records the promotion and logs a
     * view tagged with params' module name. For example, with three suggested apps the count text
     * is formatted for 3, the first three icon slots show those apps and the other three are
     * hidden.
     */
    private View createContentViewStyleTwo(final FastBoostContentParams params)
    {
        List<ApplicationInfo> suggestLockAppInfoList = SuggestedLockAppConfig.getSuggestLockAppInfoList();

        Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleTwo() suggestLockAppInfoList。size() = " + suggestLockAppInfoList.size());
        View promotedContent = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m4, null);

        TextView textViewTitleStyleTwo = (TextView) promotedContent.findViewById(R.id.asu);
        textViewTitleStyleTwo.setText(HSApplication.p().getString(R.string.jv));

        TextView textViewOperationStyleTwo = (TextView) promotedContent.findViewById(R.id.as9);
        // getQuantityString picks the plural form from the first size argument and formats the
        // second one into the text, so the list size drives both the wording and the number.
        textViewOperationStyleTwo.setText(HSApplication.p().getResources().getQuantityString(R.plurals.o, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        button = (FlashButton) promotedContent.findViewById(R.id.as8);
        // The sans-serif-medium family is only available from API 21; older devices fall back to
        // the plain sans-serif typeface.
        if (Build.VERSION.SDK_INT >= 21)
        {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else
        {
            button.setTypeface(Typeface.SANS_SERIF);
        }

        // The button flashes 10 times on its own; release can stop it earlier.
        button.setRepeatCount(10);
        button.startFlash();

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleTwo() Button is clicked");
                AppLockContentHelper.openGuideActivity(params);
                Analytics.logEvent("Content_Clicked", "Placement_Content", params.getModuleName() + "_AppLock");
            }
        });

        // Six slots in display order; the helper fills one per app from the start of the list and
        // hides any slot left without an app.
        AppLockContentHelper.loadSuggestedIcons(suggestLockAppInfoList, new ImageView[] {
                (ImageView) promotedContent.findViewById(R.id.asi),
                (ImageView) promotedContent.findViewById(R.id.asj),
                (ImageView) promotedContent.findViewById(R.id.ask),
                (ImageView) promotedContent.findViewById(R.id.asl),
                (ImageView) promotedContent.findViewById(R.id.asm),
                (ImageView) promotedContent.findViewById(R.id.asn),
        });

        // With more than six apps, the last slot gets drawable a51 and is forced visible after the
        // icons are loaded. For example, with nine apps, slots one to five show app icons and slot
        // six shows a51.
        if(suggestLockAppInfoList.size() > 6)
        {
            AppCompatImageView more = (AppCompatImageView) promotedContent.findViewById(R.id.asn);
            more.setImageResource(R.drawable.a51);
            more.setVisibility(View.VISIBLE);
        }

        // The promotion is counted as soon as the view is built, whether or not it is ever
        // attached. This bumps the display count and restarts the interval that
        // AppLockContentCreator.isValid checks.
        AppLockContentHelper.recordPromotion();
        Analytics.logEvent("Content_Viewed", "Placement_Content", params.getModuleName() + "_AppLock");
        return promotedContent;

    }

    /**
     * Uses layout m8, which has no title. Both the container bdo and button as7 open the guide
     * with the same analytics, so a tap anywhere on the card counts as a click. The button flashes
     * 5 times and stays local, so release does not stop it.
     */
    private View createContentViewStyleThree(final ContentListener listener, final String placement)
    {
        List<ApplicationInfo> suggestLockAppInfoList = SuggestedLockAppConfig.getSuggestLockAppInfoList();

        Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleThree() suggestLockAppInfoList.size() = " + suggestLockAppInfoList.size());
        View promotedContent = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m8, null);

        TextView textViewOperationStyleThree = (TextView) promotedContent.findViewById(R.id.asb);
        textViewOperationStyleThree.setText(HSApplication.p().getResources().getQuantityString(R.plurals.o, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        View viewGroup = promotedContent.findViewById(R.id.bdo);
        viewGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleThree() ViewGroup is clicked");
                AppLockContentHelper.openGuideActivity(listener);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_AppLock");
            }
        });

        FlashButton buttonTemp = (FlashButton) promotedContent.findViewById(R.id.as7);
        buttonTemp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleThree() Button is clicked");
                AppLockContentHelper.openGuideActivity(listener);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_AppLock");
            }
        });
        buttonTemp.setRepeatCount(5);
        buttonTemp.startFlash();

        AppLockContentHelper.loadSuggestedIcons(suggestLockAppInfoList, new ImageView[] {
                (ImageView) promotedContent.findViewById(R.id.asi),
                (ImageView) promotedContent.findViewById(R.id.asj),
                (ImageView) promotedContent.findViewById(R.id.ask),
                (ImageView) promotedContent.findViewById(R.id.asl),
                (ImageView) promotedContent.findViewById(R.id.asm),
                (ImageView) promotedContent.findViewById(R.id.asn),
        });

        if(suggestLockAppInfoList.size() > 6)
        {
            AppCompatImageView more = (AppCompatImageView) promotedContent.findViewById(R.id.asn);
            more.setImageResource(R.drawable.a51);
            more.setVisibility(View.VISIBLE);
        }

        AppLockContentHelper.recordPromotion();
        Analytics.logEvent("Content_Viewed", "Placement_Content", placement + "_AppLock");
        return promotedContent;
    }

    /**
     * Follows the same steps as style two on layout m4. The click passes the ContentListener to
     * openGuideActivity, so the listener also hears onContentClicked, and analytics use the
     * placement argument instead of a module name.
     */
    private View createUninstallAlertView(final ContentListener listener, final String placement)
    {
        List<ApplicationInfo> suggestLockAppInfoList = SuggestedLockAppConfig.getSuggestLockAppInfoList();

        Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleTwo() suggestLockAppInfoList。size() = " + suggestLockAppInfoList.size());
        View promotedContent = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m4, null);

        TextView textViewTitleStyleTwo = (TextView) promotedContent.findViewById(R.id.asu);
        textViewTitleStyleTwo.setText(HSApplication.p().getString(R.string.jv));

        TextView textViewOperationStyleTwo = (TextView) promotedContent.findViewById(R.id.as9);
        textViewOperationStyleTwo.setText(HSApplication.p().getResources().getQuantityString(R.plurals.o, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));

        button = (FlashButton) promotedContent.findViewById(R.id.as8);
        if (Build.VERSION.SDK_INT >= 21)
        {
            button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else
        {
            button.setTypeface(Typeface.SANS_SERIF);
        }

        button.setRepeatCount(10);
        button.startFlash();

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Logger.d("RR_CONTENT", "AppLockContent createContentViewStyleTwo() Button is clicked");
                AppLockContentHelper.openGuideActivity(listener);
                Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_AppLock");
            }
        });

        AppLockContentHelper.loadSuggestedIcons(suggestLockAppInfoList, new ImageView[] {
                (ImageView) promotedContent.findViewById(R.id.asi),
                (ImageView) promotedContent.findViewById(R.id.asj),
                (ImageView) promotedContent.findViewById(R.id.ask),
                (ImageView) promotedContent.findViewById(R.id.asl),
                (ImageView) promotedContent.findViewById(R.id.asm),
                (ImageView) promotedContent.findViewById(R.id.asn),
        });

        if(suggestLockAppInfoList.size() > 6)
        {
            AppCompatImageView more = (AppCompatImageView) promotedContent.findViewById(R.id.asn);
            more.setImageResource(R.drawable.a51);
            more.setVisibility(View.VISIBLE);
        }

        AppLockContentHelper.recordPromotion();
        Analytics.logEvent("Content_Viewed", "Placement_Content", placement + "_AppLock");
        return promotedContent;
    }


    @Override
    public void onShow()
    {
    }

    /**
     * The null check covers a release before any style-two or uninstall-alert card was built, or a
     * second release.
     */
    @Override
    public void release()
    {
        if (button != null)
        {
            button.stopFlash();
        }
        button = null;
    }

    @Override
    public View createView(FastBoostContentParams params)
    {
        return createContentViewStyleTwo(params);
    }

    /**
     * The ContentListener overload builds the style-three card and tags its analytics with the
     * fixed placement "SmartLock".
     */
    @Override
    public View createView(ContentListener listener)
    {
        return createContentViewStyleThree(listener, "SmartLock");
    }

    /**
     * Delegates to the private builder of the same name with the fixed placement "UninstallAlert".
     */
    @Override
    public View createUninstallAlertView(final ContentListener listener)
    {
        return createUninstallAlertView(listener, "UninstallAlert");
    }

    @Override
    public String getName()
    {
        return "AppLock";
    }

    /**
     * Starts PromoteAppLockActivity with the caller's strings as extras instead of building a
     * view. The activity argument is used only to start it and to drop the transition animation.
     * The promotion is recorded and logged under the fixed "DonePage" label, whatever mName is.
     */
    @Override
    public void show(Activity activity, String mName, String cardMessage, String actionMessage, CharSequence title, CharSequence desc)
    {
        Intent intent = new Intent(HSApplication.p(), PromoteAppLockActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", actionMessage);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", mName);
        intent.putExtra("EXTRA_KEY_ORIGIN", cardMessage);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", title);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", desc);
        activity.startActivity(intent);
        // Passing 0 for both animations shows the new screen with no enter or exit transition.
        activity.overridePendingTransition(0, 0);
        AppLockContentHelper.recordPromotion();
        Analytics.logEvent("Content_Viewed", "Placement_Content",
                "DonePage_AppLock");
    }
}
