/*
 * Shows the package names stored by SecurityProvider as ignored, as a list of app names, with an
 * empty-state text when there are none. onCreate sets up the toolbar and binds the RecyclerView to
 * the shared items list. onResume reads the stored list, rebuilds the rows only when it differs
 * from loadedPkgList, and drops packages that no longer resolve to an ApplicationInfo. Row
 * removals come back through onItemRemoved, which takes the row out of the adapter and shows the
 * empty view once nothing is left.
 */
package com.bridazo.test.module.security.scanresult;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.IgnoreListAdapter;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SecurityIgnoreListActivity extends HSAppCompatActivity implements ItemAdapter2.AdapterEventListener {
    private IgnoreListAdapter adapter;

    /**
     * The same list object is handed to the adapter in onCreate and again through setItems in
     * onResume; it is cleared and refilled in place, not replaced.
     */
    private List<BaseItem2> items = new ArrayList<>();
    /**
     * Copy of the stored package list as of the last rebuild, compared with List.equals, so order
     * counts: the same packages in another order also cause a rebuild.
     */
    private List<String> loadedPkgList = new ArrayList<>();
    private TextView emptyView;

    @Override
    protected void applyToolbarColor() {
        // On API 23 and above the toolbar grows by the status bar height and is padded by it at
        // the top; for example a 56px toolbar under a 24px status bar becomes 80px tall with 24px
        // top padding, so its content stays below the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setTransparent(this);
            // Extend the toolbar under the status bar.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
            toolbarLayoutParams.height = toolbarLayoutParams.height + StatusBarUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(toolbarLayoutParams);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(R.string.a89);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawable.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = (TextView) findViewById(R.id.b0t);

        List<String> appsPkgList = SecurityProvider.getIgnoredApps(this);
        Logger.log("SecurityIgnoreListActivity", "ignoreAppList=" + appsPkgList);

        RecyclerView listView = (RecyclerView) findViewById(R.id.awb);
        // The activity is passed twice: once as the host and once as the AdapterEventListener that
        // receives clicks and removals.
        adapter = new IgnoreListAdapter(items, this, this);
        listView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.setItemAnimator(new ItemAnimator());
        adapter.setAnimationOnScrolling(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected = true;
        // The Up arrow closes the screen and reports the item handled; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            isItemSelected = super.onOptionsItemSelected(item);
        }
        return isItemSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<String> appsPkgList = SecurityProvider.getIgnoredApps(this);
        // Rows are rebuilt only when the stored list differs from the one last loaded. On the
        // first resume nothing is loaded, so it is rebuilt unless the stored list is empty too.
        if (!appsPkgList.equals(loadedPkgList)) {
            // loadedPkgList keeps packages skipped below, so if removeIgnoredApp drops one from
            // storage, the next resume sees a shorter list and rebuilds again; for example stored
            // [a, b] with b unresolvable leaves loadedPkgList [a, b], then [a] on the next resume
            // differs and rebuilds.
            loadedPkgList = new ArrayList<>(appsPkgList);
            items.clear();
            for (String pkgName : appsPkgList) {
                ApplicationInfo applicationInfo = AppNameResolver.getInstance().getApplicationInfo(pkgName);
                // A package with no ApplicationInfo is skipped and also removed from the stored
                // list, so it is not listed again on a later resume.
                if (applicationInfo == null) {
                    SecurityProvider.removeIgnoredApp(this, pkgName);
                    continue;
                }
                String appName = AppNameResolver.getInstance().getAppLabel(applicationInfo);
                items.add(new IgnoreListAdapter.IgnoreListItem(appName, pkgName));
            }

            // Passes the refilled list back so the adapter refreshes its rows.
            adapter.setItems(items);
        }
        // The empty view is shown or hidden to match the rows on each resume.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onItemRemoved(int position, int removedCount) {
        // Only the row at position is removed. The empty view is shown once the adapter runs out
        // of rows, and is never hidden here because a removal cannot add rows.
        adapter.removeItem(position);
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
