/*
 * Hosts a two-page pager with a bookmarks fragment and a history fragment, each with its own tab.
 * fragments and pageTitles are filled in matching order: index 0 holds bookmarks and its title,
 * and index 1 holds history. The adapter reads both lists by position. The back key first offers
 * each bookmarks fragment a chance to leave its edit mode, and falls through to the default
 * behavior only when none does. Creating the screen logs a view event through two analytics calls.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.bridazo.test.module.maxbrowsing.MaxBrowsingBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MaxBrowserNoteActivity extends MaxBrowsingBaseActivity {

    /**
     * Holds the same fragment instances for the activity's lifetime; getItem hands these out
     * instead of creating new ones.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    private void setupViews() {
        Toolbar appBarLayout = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout.setTitleTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.co));
        appBarLayout.setTitle(getString(com.drabevik.max.cleaner.booster.R.string.wb));
        appBarLayout.setNavigationIcon(VectorDrawableCompat.create(getResources(),
                com.drabevik.max.cleaner.booster.R.drawable.ix, null));
        setSupportActionBar(appBarLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBarLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(com.drabevik.max.cleaner.booster.R.id.m0);
        ViewPager viewPager = (ViewPager) findViewById(com.drabevik.max.cleaner.booster.R.id.m1);

        // setupWithViewPager below clears these tabs and rebuilds them from the adapter's
        // getPageTitle, so the visible labels come from pageTitles.
        tabLayout.addTab(tabLayout.newTab().setText(getString(com.drabevik.max.cleaner.booster.R.string.tv)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(com.drabevik.max.cleaner.booster.R.string.f5)));

        fragments.add(new BrowserBookmarksFragment());
        fragments.add(new BrowserHistoryFragment());

        pageTitles.add(getString(com.drabevik.max.cleaner.booster.R.string.tv));
        pageTitles.add(getString(com.drabevik.max.cleaner.booster.R.string.f5));

        // getPageTitle and getItem index into both lists, so the lists must stay the same length;
        // for example, position 1 returns the history fragment and the second title.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setupStatusBar() {
        // Keeps the base status bar setup and adds light icons on API 23 and later, where that
        // flag exists.
        super.setupStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setLightStatusBar(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragments != null) {
            // Stop at the first bookmarks fragment that handles the back press
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof BrowserBookmarksFragment) {
                    // A true return means the fragment consumed the back press and the activity
                    // stays open; otherwise the loop continues and super.onBackPressed runs.
                    if (((BrowserBookmarksFragment) fragment).resetEditMode()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, whose view lookups depend on it.
        setContentView(com.drabevik.max.cleaner.booster.R.layout.ca);
        setupViews();
        // Logged on every onCreate, so a recreated activity logs the event again.
        Analytics.logEvent("Max_Browser_FavoritesPage_Viewed");
        AnalyticsTopicLogger.logTopicEvent("topic-1531466755936-424", "sy_max_browser_favoritespage_viewed");
    }
}
