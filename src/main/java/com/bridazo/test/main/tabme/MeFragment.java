/*
 * Builds the Me tab: a collapsible header over a menu list, a days-since-install line, a
 * total-cleaned-junk line, and a native ad slot with a promotion fallback. onCreateView fits the
 * toolbar under the status bar, fills the menu from buildMenuItems and routes clicks by code to
 * onMenuItemClicked. A scroll listener fades the header into the toolbar and snaps it open or
 * closed on touch release. onResume refreshes both text lines, and loadAd runs when the tab
 * becomes visible and after each ad click, replacing the previous ad; when a load ends with an
 * error and no ad is showing, a promotional view takes the slot.
 */
package com.bridazo.test.main.tabme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.ItemInfo;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoveAdsDialog;
import com.drabevik.max.cleaner.booster.ShareHelper;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.TabMeNoAdsPlacement;
import com.drabevik.max.cleaner.booster.ViewProvider;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.view.MeFragmentScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeFragment extends Fragment {
    /**
     * Set in onAttach; the host must be an HSAppCompatActivity or the cast throws.
     */
    private HSAppCompatActivity activity;
    private MeFragmentScrollView scrollView;
    private LinearLayout listContainer;
    private ViewGroup promoContainer;
    private TextView daysText;
    private TextView installText;

    /**
     * Each loadAd cancels the previous loader and releases the previous ad before starting again;
     * onDestroy does the same and clears both fields.
     */
    private NativeAdLoader adLoader;
    private ViewGroup adContainer;
    private NativeAd2 adItem;

    /**
     * A click both logs and starts a new load, so the clicked ad is replaced.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MePage_Ad_Clicked");
            loadAd();
        }

        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MePage_Ad_Viewed");
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HSAppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hf, container, false);

        // The toolbar grows by the status bar height and pads its content down by the same amount
        // so it sits under a transparent status bar; it starts fully transparent and the scroll
        // listener fades it in.
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += StatusBarUtils.getStatusBarHeight(activity);
        toolbar.setLayoutParams(lp);
        toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        toolbar.setAlpha(0);

        adContainer = (ViewGroup) v.findViewById(R.id.bb);
        promoContainer = (ViewGroup) v.findViewById(R.id.bqh);

        RelativeLayout header = (RelativeLayout) v.findViewById(R.id.ahi);
        listContainer = (LinearLayout) v.findViewById(R.id.amr);
        // Posted, so it runs after this method returns; the scroll listener built below has
        // already read the unreduced padding by then.
        listContainer.post(new Runnable() {
            @Override
            public void run() {
                listContainer.setPadding(0, listContainer.getPaddingTop() - StatusBarUtils.getStatusBarHeight(activity), 0, 0);
            }
        });
        LinearLayout list = (LinearLayout) v.findViewById(R.id.ahk);
        List<ItemInfo> itemInfos = buildMenuItems();
        for (int i = 0; i < itemInfos.size(); i++) {
            // Each menu row is inflated on its own and fixed at 60 dp high.
            View itemView = View.inflate(activity, R.layout.js, null);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(60)));
            RelativeLayout background = (RelativeLayout) itemView.findViewById(R.id.ahh);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.acp);
            TextView labelView = (TextView) itemView.findViewById(R.id.acr);

            final ItemInfo itemInfo = itemInfos.get(i);
            Drawable tintedIcon = ColorUtils2.getDrawable(activity, itemInfo.getCode());
            iconView.setImageDrawable(tintedIcon);
            labelView.setText(itemInfo.getLabel());

            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value passed must match a case 0–5 in onMenuItemClicked; any other value
                    // does nothing.
                    onMenuItemClicked(itemInfo.getCount());
                }
            });

            // The last row hides its divider line.
            if (i == itemInfos.size() - 1) {
                ImageView line = (ImageView) itemView.findViewById(R.id.acq);
                line.setVisibility(View.GONE);
            }

            list.addView(itemView);
        }

        scrollView = (MeFragmentScrollView) v.findViewById(R.id.azs);
        adjustMinHeight();
        scrollView.setViewListener(new MeFragmentScrollView.ScrollListener() {
            // Read when the listener is built, before the posted padding reduction runs, so it
            // holds the full top padding from the layout.
            int topPadding = listContainer.getPaddingTop();

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Applies only while the header is still partly in view: factor runs from 1 at the
                // top to 0 at topPadding. Example: topPadding 200 and t 50 give factor 0.75, so
                // the toolbar is 25% opaque and the header is scaled to 75%. Beyond topPadding
                // nothing is updated, so the views keep their last values.
                if (t <= topPadding) {
                    float factor = ((float) (topPadding - t)) / topPadding;
                    toolbar.setAlpha(1 - factor);
                    header.setAlpha(factor);
                    header.setScaleY(factor);
                    header.setScaleX(factor);
                }
                // setElevation exists from API 21; the toolbar casts a 6 dp shadow only once the
                // scroll reaches topPadding minus the status bar height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (t < topPadding - StatusBarUtils.getStatusBarHeight(activity)) {
                        toolbar.setElevation(0);
                    } else {
                        toolbar.setElevation(DimensionUtils.dpToPx(6));
                    }
                }
            }

            @Override
            public void onTouchUp() {
                // Example with topPadding 200 and a 24 px status bar: a release at 80 snaps to 0,
                // at 150 snaps to 176 where the header is collapsed under the toolbar, and at 250
                // stays where it is.
                int scrollY = scrollView.getScrollY();
                // Snap to either fully expanded or collapsed header
                int toScrollY = scrollY <= topPadding / 2 ? 0 : scrollY < topPadding ? topPadding - StatusBarUtils.getStatusBarHeight(activity) : scrollY;
                // Animates only when a snap is needed, scrolling with scrollTo on each frame of
                // the 175 ms animation.
                if (toScrollY != scrollY) {
                    ValueAnimator animator = ValueAnimator.ofFloat(scrollY, toScrollY);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float newY = (float) animation.getAnimatedValue();
                            scrollView.scrollTo(0, (int) newY);
                        }
                    });
                    animator.setDuration(175);
                    animator.start();
                }
            }
        });

        daysText = (TextView) v.findViewById(R.id.a8g);
        installText = (TextView) v.findViewById(R.id.ays);

        // A config flag swaps in an alternative brand image.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            AppCompatImageView newBrandImgView = (AppCompatImageView) v.findViewById(R.id.ahj);
            newBrandImgView.setImageResource(R.drawable.am0);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are nulled after cleanup so nothing later reuses a cancelled loader or released ad.
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (adItem != null) {
            adItem.release();
            adItem = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, since the day count and the cleaned total can change while
        // the tab is away.
        updateDaysText();
        // Logged only when this tab is the current page; tab switches are logged in
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            AnalyticsLogger.logEvent("Me_MainPage_Viewed");
            AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "me_viewed");
        }
    }

    /**
     * Runs after layout. When the list is more than 30 dp taller than the scroll view, its minimum
     * height becomes the viewport height plus the top padding, so it can scroll far enough to
     * collapse the header. Example: a 1000 px viewport, a 1100 px list and 200 px padding give a
     * minimum of 1200. It is rerun after an ad is shown.
     */
    private void adjustMinHeight() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollHeight = scrollView.getHeight();
                if (listContainer.getHeight() - scrollHeight > DimensionUtils.dpToPx(30)) {
                    int minHeight = scrollHeight + listContainer.getPaddingTop();
                    listContainer.setMinimumHeight(minHeight);
                }
            }
        });
    }

    private List<ItemInfo> buildMenuItems() {
        List<ItemInfo> itemInfoList = new ArrayList<>();
        // The remove-ads entry appears only when the feature is enabled, a purchase is possible
        // and ads are not already removed; it is then the first row.
        if (AdConfig2.getInstance().isRemoveAdsEnabled() && AdConfig2.getInstance().isPurchaseAvailable() && !AdConfig2.getInstance().isAdRemoved()) {
            itemInfoList.add(new ItemInfo(R.drawable.a5h, activity.getString(R.string.ts), 0));
        }
        itemInfoList.add(new ItemInfo(R.drawable.a77, activity.getString(R.string.q0), 1));
        itemInfoList.add(new ItemInfo(R.drawable.a73, activity.getString(R.string.ad5), 2));
        itemInfoList.add(new ItemInfo(R.drawable.a2p, activity.getString(R.string.adg), 3));
        itemInfoList.add(new ItemInfo(R.drawable.a3y, activity.getString(R.string.adh), 4));
        itemInfoList.add(new ItemInfo(R.drawable.a0t, activity.getString(R.string.a5), 5));
        return itemInfoList;
    }

    /**
     * Codes 0–5 match the numbers given to each item in buildMenuItems; other codes fall through
     * without action.
     */
    public void onMenuItemClicked(int code) {
        switch (code) {
            case 0:
                activity.showDialog(new RemoveAdsDialog(activity));
                AnalyticsLogger.logEvent("MePage_RemoveAds_Clicked");
                break;
            case 1:
                ShareHelper.share();
                AnalyticsLogger.logEvent("MePage_Share_Clicked");
                break;
            case 2:
                CleanerNavigator.openSettings(activity);
                AnalyticsLogger.logEvent("MePage_Settings_Clicked");
                break;
            case 3:
                CleanerNavigator.sendFeedback(activity);
                AnalyticsLogger.logEvent("MePage_Feedback_Clicked");
                break;
            case 4:
                CommonUtils.openFacebookPage(activity, "YOUR_FACEBOOK_PAGE_ID", "https://www.facebook.com/example-page/");
                AnalyticsLogger.logEvent("Me_LikeUs_Clicked");
                break;
            case 5:
                CleanerNavigator.openAbout(activity);
                AnalyticsLogger.logEvent("MePage_About_Clicked");
                break;
        }
    }

    /**
     * Cancels any in-flight load and releases the shown ad before requesting a new one, so only
     * the newest loader delivers. The placement is activated and the ad chance recorded before the
     * loader is created.
     */
    private void loadAd() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (adItem != null) {
            adItem.release();
        }

        AdManager.activate("MeFragment");
        AdManager.recordAdChance("MeFragment");
        adLoader = AdManager.createLoader("MeFragment");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd2> list) {
                if (list != null && !list.isEmpty()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    } else {
                        adItem = list.get(0);
                    }
                    if (adItem != null && adContainer != null) {
                        try {
                            AdHelper.showNativeAd(adItem, adContainer, adListener);
                            adjustMinHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onAdFinished(PlacementError placementError) {
                // The promotion is hidden if the ad container is visible or the load ended without
                // error. Otherwise it is built only once: an empty container gets a fresh view
                // faded in over 300 ms, and a filled one is simply shown again. If no valid
                // content exists, nothing is added.
                if (adContainer.getVisibility() == View.VISIBLE || placementError == null) {
                    promoContainer.setVisibility(View.GONE);
                } else {
                    if (promoContainer.getChildCount() == 0) {
                        TabMeNoAdsPlacement placement = TabMeNoAdsPlacement.getInstance();
                        final ViewProvider vp = placement.createValidContent();
                        if (vp != null) {
                            final View v = vp.createView();
                            v.setAlpha(0);
                            promoContainer.removeAllViews();
                            promoContainer.setVisibility(View.VISIBLE);
                            promoContainer.addView(v);
                            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                            animator.setDuration(300);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    v.setAlpha((Float) animation.getAnimatedValue());
                                }
                            });
                            animator.start();
                        }
                    } else {
                        promoContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Counts calendar days since install, with the install day as day 1. dayBefore is whole
     * 24-hour periods elapsed; moving now back by dayBefore+1 days and matching the install
     * day-of-month adds one when the install crossed an extra midnight. Example: installed Monday
     * 20:00, now Wednesday 02:00: 30 hours give dayBefore 1, now minus 2 days is Monday, which
     * matches, so curDay is 3.
     */
    private void updateDaysText() {
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        int curDay = 1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            Calendar installCal = Calendar.getInstance();
            installCal.setTime(new Date(packageInfo.firstInstallTime));

            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(new Date(System.currentTimeMillis()));

            int dayBefore = (int) ((System.currentTimeMillis() - packageInfo.firstInstallTime) / 24 / 60 / 60 / 1000);
            nowCal.add(Calendar.DATE, -dayBefore);
            nowCal.add(Calendar.DATE, -1);
            // Only the day-of-month field is compared.
            if (installCal.get(Calendar.DATE) == nowCal.get(Calendar.DATE)) {
                dayBefore += 1;
            }
            curDay = dayBefore + 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#fff68e"));
        // A ratio of 1.0 leaves the highlighted text at its normal size.
        RelativeSizeSpan span2 = new RelativeSizeSpan(1.0f); //Set Font Size Ratio

        // Locale.ENGLISH keeps the number in ASCII digits, which the indexOf below searches for;
        // the plural form is chosen by curDay, which is supplied as both the first and second
        // format argument.
        String content = String.format(Locale.ENGLISH , activity.getResources().getQuantityString(R.plurals.w, curDay),
                curDay, curDay);

        // Highlights from the first occurrence of the number to the end of the string, e.g. "3
        // days" in a string like "Protected for 3 days"; if the digits are not found, no span is
        // set.
        int start = content.indexOf(String.valueOf(curDay));
        int end = content.length();
        SpannableString textSpan1 = new SpannableString(content);
        if (start != -1) {
            textSpan1.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textSpan1.setSpan(span2, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        daysText.setText(textSpan1);

        // The total cleaned size is formatted as number plus unit, and only that substring is
        // highlighted; if the resource renders it differently, indexOf returns -1 and the text
        // stays plain.
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(CleanPrefs.getTotalCleanedJunkSize());

        String junkSize = sizeFormatter.size + sizeFormatter.unit;
        content = activity.getString(R.string.a7o, junkSize);
        start = content.indexOf(junkSize);
        end = start + junkSize.length();
        SpannableString textSpan2 = new SpannableString(content);
        if (start != -1) {
            textSpan2.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textSpan2.setSpan(span2, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        installText.setText(textSpan2);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isVisible is false until the view exists and is shown, so an early visible hint only
            // changes the status bar and skips the logging and ad loading.
            StatusBarUtils.setTransparent(getActivity());
            if (isVisible()) {
                AnalyticsLogger.logEvent("Me_MainPage_Viewed");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "mepage_viewed");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "me_viewed");
                loadAd();
            }
        }
    }
}
