package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabevik.max.cleaner.booster.R;

/**
 * Safe box home: a tab for hidden photos and one for hidden videos, each a SafeBoxHomeFragment.
 */
public class SafeBoxHomeActivity extends SafeBoxWithLockActivity {
    private static final String[] FILE_TYPES = {"Photo", "Video"};

    private SafeBoxHomeFragment currentFragment;
    private boolean selectMode;
    private int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        TabLayout tabLayout = new TabLayout(this);
        root.addView(tabLayout);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.a6h);
        }
        tabLayout.addTab(tabLayout.newTab().setText(R.string.a6o));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.a7_));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(FILE_TYPES[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showType(FILE_TYPES[0]);
    }

    private void showType(String fileType) {
        currentFragment = SafeBoxHomeFragment.newInstance(fileType);
        currentFragment.setSelectionModeListener(new SafeBoxHomeFragment.SelectionModeListener() {
            @Override
            public void onSelectModeChanged(boolean isInSelectMode) {
                selectMode = isInSelectMode;
                currentFragment.setSelectMode(isInSelectMode);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(containerId, currentFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (selectMode && currentFragment != null) {
            selectMode = false;
            currentFragment.setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }
}
