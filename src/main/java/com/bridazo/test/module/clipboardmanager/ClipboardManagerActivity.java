/*
 * Lists the clipboard items from ClipboardManagerProvider in a RecyclerView above a delete button.
 * loadItems rebuilds the items field and the adapter's cells together, one ClipboardItemCell per
 * item. Each item's selected flag decides what the button deletes and whether it is enabled.
 * Deleting removes the selected items through the provider and then reloads, so the list matches
 * the stored rows.
 */
package com.bridazo.test.module.clipboardmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.drabevik.max.cleaner.booster.ClipboardItem;
import com.drabevik.max.cleaner.booster.ClipboardItemCell;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard manager: the texts the clipboard monitor kept, newest first; the checked ones can
 * be deleted.
 */
public class ClipboardManagerActivity extends HSAppCompatActivity {

    /**
     * Holds the same ClipboardItem objects the cells are built from, so the selected flags read
     * here are those objects' flags.
     */
    private final List<ClipboardItem> items = new ArrayList<>();
    private ItemAdapter2<ClipboardItemCell> adapter;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter2<>(new ArrayList<ClipboardItemCell>());
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        deleteButton = new Button(this);
        deleteButton.setText(R.string.clipboard_manager_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only the checked items; if none is checked, deleteItems gets an empty
                // list and deletes nothing.
                List<ClipboardItem> selected = new ArrayList<>();
                for (ClipboardItem item : items) {
                    if (item.selected) {
                        selected.add(item);
                    }
                }
                ClipboardManagerProvider.deleteItems(selected);
                loadItems();
            }
        });
        root.addView(deleteButton);
        setContentView(root);
        // Must follow the button's creation, since loadItems ends in onItemCheckedChanged, which
        // reads deleteButton.
        loadItems();
    }

    private void loadItems() {
        // Clearing first keeps items from holding rows of an earlier load; after a delete, the
        // reload drops the removed rows.
        items.clear();
        items.addAll(ClipboardManagerProvider.getItems());
        List<ClipboardItemCell> cells = new ArrayList<>();
        for (ClipboardItem item : items) {
            cells.add(new ClipboardItemCell(this, item));
        }
        adapter.setItems(cells);
        onItemCheckedChanged();
    }

    /**
     * Enables the delete button only when at least one item is selected; with no items it stays
     * disabled.
     */
    public void onItemCheckedChanged() {
        boolean anySelected = false;
        for (ClipboardItem item : items) {
            anySelected |= item.selected;
        }
        deleteButton.setEnabled(anySelected);
    }
}
