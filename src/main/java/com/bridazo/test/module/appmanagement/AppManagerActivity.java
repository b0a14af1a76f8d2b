/*
 * Hosts a three-tab pager for managing apps: an app cache page, an uninstaller page and an APK
 * files page. onCreate reuses existing fragments by their pager tags, links the TabLayout and the
 * ViewPager, and picks the start page from EXTRA_PAGE. It also asks for storage permission and
 * closes the screen through a callback. onResume asks the uninstaller and APK pages to refresh.
 * reloadFragments is called by the APK page after an install finishes.
 */
package com.bridazo.test.module.appmanagement;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import android.support.v4.app.FragmentPagerAdapter;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.appcache.AppCacheFragment;
import com.bridazo.test.module.appmanagement.uninstaller.UninstallerFragment;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends HSAppCompatActivity {

    private UninstallerFragment uninstallerFragment;
    private ApkFilesFragment apkFilesFragment;
    private AppCacheFragment appCacheFragment;

    @Override
    public int getThemeResId() {
        return R.style.q;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ak);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.ar));
        toolbar.setNavigationIcon(R.drawable.alv);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the support action bar is
        // non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final List<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.fo);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.le));
        toolbar.setBackgroundColor(getResources().getColor(R.color.le));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.le));

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.akb)));
        // These tags follow FragmentPagerAdapter's naming of pager view id plus page position.
        // After the activity is recreated, the fragment the manager already holds is reused
        // instead of adding a duplicate.
        appCacheFragment = (AppCacheFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131362038:0");
        if (appCacheFragment == null) {
            appCacheFragment = new AppCacheFragment();
        }
        titles.add(getString(R.string.akb));
        fragments.add(appCacheFragment);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.b8)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.an)));
        uninstallerFragment = (UninstallerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131362038:1");
        if (uninstallerFragment == null) {
            uninstallerFragment = new UninstallerFragment();
        }
        titles.add(getString(R.string.b8));
        fragments.add(uninstallerFragment);
        apkFilesFragment = (ApkFilesFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131362038:2");
        if (apkFilesFragment == null) {
            apkFilesFragment = new ApkFilesFragment();
        }
        titles.add(getString(R.string.an));
        fragments.add(apkFilesFragment);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.fp);

        // Three fragments are always added above, so this block always runs. An offscreen limit of
        // 3 keeps every page alive, so refreshFragments can reach each fragment.
        if(fragments.size() == 3) {
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(0);
            appBarLayout.setTargetElevation(0);

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The app bar is flat on the first page and raised by 8 on the others. Elevation
                // is only set on API 21 and above.
                if(position == 0 && fragments.size() == 3) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(0);
                    }
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(8);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // getItem returns the instances collected above, in the same order as the titles: cache,
        // uninstaller, then APK files.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which replaces the
        // three tabs added by hand.
        tabLayout.setupWithViewPager(viewPager);
        // Selecting or reselecting a tab moves the pager to the tab's position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // EXTRA_PAGE 1 opens page 0 and 2 opens page 1. Any other value, including the default 0,
        // leaves the pager on page 0.
        int page = getIntent().getIntExtra("EXTRA_PAGE", 0);
        if (page == 1) {
            viewPager.setCurrentItem(0);
        } else if (page == 2) {
            viewPager.setCurrentItem(1);
        }


        // Without storage permission, the permission request screen is opened with a Runnable that
        // finishes this activity.
        if(!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequestController.getInstance().startStoragePermissionActivity(null, new Runnable() {
                @Override
                public void run() {
                    AppManagerActivity.this.finish();
                }
            }, true, getString(R.string.akg),
                    getString(R.string.akf, getString(R.string.co)), "AppManager" );
        }

        AnalyticsLogger.logEvent("Page_AppManager_Uninstaller_Viewed");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Back from a system uninstall screen, the uninstaller goes on with the next app.
        refreshFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both fields are assigned in onCreate, so this is only valid after onCreate has run. For the
     * APK page, refresh starts a new scan.
     */
    public void refreshFragments() {
        uninstallerFragment.refresh();
        apkFilesFragment.refresh();
    }


    /**
     * Called from ApkFilesFragment when its installer finishes, so both the uninstaller list and
     * the APK list are rebuilt.
     */
    public void reloadFragments() {
        uninstallerFragment.reload();
        apkFilesFragment.reload();
    }
}
