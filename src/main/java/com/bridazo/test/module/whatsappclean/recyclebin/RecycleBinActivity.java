/*
 * Shows the files held in the WhatsApp-clean recycle bin as a three-column staggered grid and lets
 * the user restore or permanently delete a selection. onCreate inflates the layout and calls
 * onFinish, which sets up the toolbar, looks up the footer and empty-state views, builds the grid
 * through initRecyclerView and wires the restore and delete buttons. Both buttons read the
 * selection from the shared adapter and hand it to FileCacheCleaner or the adapter. They then call
 * updateEmptyState, which reloads the recycled items and switches to the empty layout once none
 * remain. The adapter is created only when items exist at startup, so the delete button and the
 * select-all menu item check it for null first.
 */
package com.bridazo.test.module.whatsappclean.recyclebin;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.CleanConfirmDialog;
import com.drabevik.max.cleaner.booster.FileSizeUtils;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.ItemSpacingDecoration;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RecycleBinAdapter2;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.FileCacheCleaner;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.WhatsAppViewPictureActivity;
import com.bridazo.test.view.TouchableRecycleView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecycleBinActivity extends HSAppCompatActivity {

    private TouchableRecycleView recyclerView;
    /**
     * Stays null when the bin is empty at creation, because initRecyclerView builds it only for a
     * non-empty list.
     */
    private RecycleBinAdapter2 adapter;
    private LinearLayout footerLayout;
    private LinearLayout emptyLayout;
    private TextView emptyHintView;

    /**
     * Builds a custom toast whose text is the resource string formatted with the count, with the
     * number itself coloured. Formatting with Locale.ENGLISH makes the digits match
     * String.valueOf(number), which is then searched for. For number 12, the first "12" in the
     * text gets the span. If the digits are not found, start is -1 and the text is shown
     * uncoloured.
     */
    private void showRecoveredToast(int number) {
        View view = View.inflate(this, R.layout.rk, null);
        TextView textView = (TextView) view.findViewById(R.id.bb4);
        String toastText = String.format(Locale.ENGLISH, getResources().getString(R.string.aiy), number);
        String subStr = String.valueOf(number);
        int start = toastText.indexOf(subStr);
        int end = start + subStr.length();
        SpannableString spannableString = new SpannableString(toastText);
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kr)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Any failure while creating or showing the toast is printed and dropped, so the caller
        // still goes on to refresh the list.
        try {
            Toast toast = new Toast(getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Re-reads the recycled items after a restore or delete. With none left it hides the grid,
     * footer and hint and shows the empty layout; otherwise it gives the fresh list to the
     * adapter.
     */
    private void updateEmptyState() {
        List<RecycleBinAdapter2.RecycleBinItem> junctions = FileSizeUtils.getRecycledItems();
        if (junctions.isEmpty()) {
            // 进入空页面
            recyclerView.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.INVISIBLE);
            emptyHintView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(junctions);
        }
    }

    /**
     * Must run after the footer, empty layout and hint views are looked up, because the empty
     * branch changes their visibility. When items exist it creates the adapter, a three-column
     * vertical staggered grid, the item animator and zero spacing, and routes taps through the
     * listener below.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.aw7);
        List<RecycleBinAdapter2.RecycleBinItem> junctions = FileSizeUtils.getRecycledItems();
        if (junctions.isEmpty()) {
            // 进入空页面
            recyclerView.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.INVISIBLE);
            emptyHintView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            adapter = new RecycleBinAdapter2(this, junctions);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ItemAnimator());
            recyclerView.addItemDecoration(new ItemSpacingDecoration(0, 0, false));
            adapter.setListener(new RecycleBinAdapter2.OnFileClickListener() {
                @Override
                public void onFileClick(File file) {
                    // Files classed as WhatsApp junk images open in the in-app picture viewer with
                    // their path under PICTURE_PATH. Any other file is offered to other apps
                    // through ACTION_VIEW with the MIME type from FileSizeUtils.
                    if (FileCacheCleaner.getInstance()
                            .getJunkType(file)
                            .equals("WHATS_APP_JUNK_IMAGE")) {
                        Intent intent = new Intent(RecycleBinActivity.this, WhatsAppViewPictureActivity.class);
                        intent.putExtra("PICTURE_PATH", file.getPath());
                        startActivity(intent);
                    } else {
                        // Exceptions from starting the viewer, such as no app being able to handle
                        // the type, are printed and ignored.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String type = FileSizeUtils.getMimeType(file);
                            intent.setDataAndType(Uri.fromFile(file), type);
                            startActivity(intent);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.a4;
    }
    
    /**
     * Sets up the whole screen. It tints the vector back icon with SRC_ATOP so that only its drawn
     * pixels take the colour, installs the toolbar as the action bar, looks up the views, builds
     * the grid and wires both buttons.
     */
    private void onFinish() {
        Toolbar toolbar = findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawable.setColorFilter(ColorUtils2.getColor(RecycleBinActivity.this, R.color.s9), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setBackgroundColor(getResources().getColor(R.color.h_));
        RecycleBinActivity.this.applyToolbarColor();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar so that this listener, which closes the screen, is the one
        // left on the toolbar's navigation button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        footerLayout = findViewById(R.id.aw2);
        emptyLayout = findViewById(R.id.aw5);
        emptyHintView = findViewById(R.id.aw4);
        Button btn_restore = findViewById(R.id.aw6);
        Button btn_delete = findViewById(R.id.aw3);
        initRecyclerView();

        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> selectedFiles = adapter.getSelectedFiles();
                if (selectedFiles != null && !selectedFiles.isEmpty()) {
                    // The count is taken before restoring and clearing the selection, so the toast
                    // reports how many files were selected.
                    int sum = selectedFiles.size();
                    FileCacheCleaner.getInstance().restoreFiles(selectedFiles);
                    adapter.clearSelection();
                    showRecoveredToast(sum);
                    // Refreshes the grid, or switches to the empty layout when the restore emptied
                    // the bin.
                    updateEmptyState();
                    AnalyticsLogger.logEvent("WhatsApp_Clean_Recovered");
                } else {
                    // With nothing selected, a short hint toast is shown and nothing is restored.
                    Toast.makeText(getApplicationContext(), R.string.aiq, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<File> selectedFiles = adapter.getSelectedFiles();
                    if (selectedFiles != null && !selectedFiles.isEmpty()) {
                        // Deletion waits for the confirm dialog; only its onConfirm callback
                        // removes the selected files, refreshes the view and logs the event.
                        CleanConfirmDialog cleanConfirmDialog = new CleanConfirmDialog(RecycleBinActivity.this, selectedFiles);
                        cleanConfirmDialog.setConfirmListener(new CleanConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                adapter.deleteSelectedFiles();
                                updateEmptyState();
                                AnalyticsLogger.logEvent("WhatsApp_Clean_Window_Delete");
                            }
                        });
                        showDialog(cleanConfirmDialog);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.aiq, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy);
        // Removes the window's background drawable, so the window draws no background of its own
        // behind the layout.
        getWindow().setBackgroundDrawable(null);
        // onFinish builds the toolbar, grid and button handlers; the selection is then cleared if
        // an adapter was created.
        onFinish();
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the select-all item has an action, and it needs an adapter; true is returned for
        // every item.
        switch (item.getItemId()) {
            case R.id.bfx:
                if (adapter != null) {
                    adapter.selectAll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the selection when the screen is destroyed. The null check is needed because the
        // adapter may never have been created.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }
}
