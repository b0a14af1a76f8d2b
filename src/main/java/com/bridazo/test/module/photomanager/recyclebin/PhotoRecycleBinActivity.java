/*
 * A screen showing recycle-bin photos in a three-column grid, with buttons that act on the current
 * selection. onCreate inflates the layout, then onFinish sets up the toolbar, looks up the views,
 * builds the list and wires the buttons. When the bin is empty, or becomes empty after an action,
 * the grid, bottom bar and summary are hidden and an empty-state layout is shown.
 */
package com.bridazo.test.module.photomanager.recyclebin;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.ItemSpacingDecoration;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RecycleBinAdapter;
import com.drabevik.max.cleaner.booster.RecycleBinItem;
import com.drabevik.max.cleaner.booster.RecycleBinManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.TouchableRecycleView;

import java.util.List;

public class PhotoRecycleBinActivity extends HSAppCompatActivity {
    private RecycleBinAdapter recycleBinAdapter;
    private TouchableRecycleView photoRecycler;
    private LinearLayout bottomLayout;
    private LinearLayout emptyLayout;
    private TextView summaryText;

    /**
     * Hides the grid, bottom bar and summary and shows only the empty layout. The fields it uses
     * must already be assigned, which onFinish does before calling setupList.
     */
    private void showEmptyState() {
        photoRecycler.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        summaryText.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        photoRecycler = (TouchableRecycleView) findViewById(R.id.aw7);
        // If the bin is empty, no adapter is created and recycleBinAdapter stays null, so code
        // that uses it must allow for that.
        List<RecycleBinItem> items = RecycleBinManager.listRecycleBinItems();
        if (items.isEmpty()) {
            showEmptyState();
        } else {
            recycleBinAdapter = new RecycleBinAdapter(this, items);
            photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            photoRecycler.setAdapter(recycleBinAdapter);
            photoRecycler.setItemAnimator(new ItemAnimator());
            // Zero spacing on each side, so grid cells sit edge to edge.
            photoRecycler.addItemDecoration(new ItemSpacingDecoration(0, 0, false));
        }
    }

    private void onFinish() {

        // The up icon is tinted with SRC_ATOP before it is attached, so the icon takes the colour
        // while keeping its shape.
        final Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        VectorDrawableCompat upIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        upIcon.setColorFilter(ColorHelper.getColor(this, R.color.s9), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upIcon);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomLayout = (LinearLayout) findViewById(R.id.aw2);
        emptyLayout = (LinearLayout) findViewById(R.id.aw5);
        summaryText = (TextView) findViewById(R.id.aw4);

        Button refreshButton = (Button) findViewById(R.id.aw6);
        Button deleteButton = (Button) findViewById(R.id.aw3);

        // Must run after the three layout lookups above, because showEmptyState uses them when the
        // bin is empty.
        setupList();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the selected items and then switches to the empty state if the adapter
                // has no items left.
                recycleBinAdapter.restoreSelected();
                if (recycleBinAdapter.getItemCount() == 0) {
                    showEmptyState();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the button above, but the selected items are deleted permanently
                // instead.
                recycleBinAdapter.deleteSelectedPermanently();
                if (recycleBinAdapter.getItemCount() == 0) {
                    showEmptyState();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sg);
        getWindow().setBackgroundDrawable(null);

        onFinish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.z, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.brc:
                // The null check covers the empty-bin case, where setupList never created an
                // adapter. Every menu item is reported as handled, including unknown ones.
                if (recycleBinAdapter != null) {
                    recycleBinAdapter.selectAll();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
