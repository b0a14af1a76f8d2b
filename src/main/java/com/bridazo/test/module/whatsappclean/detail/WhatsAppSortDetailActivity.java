/*
 * Builds a list with one FileGroup that holds a FileItem2 for each file of the requested type from
 * FileCacheCleaner, above a delete button. The selection is kept in this activity: addFile and
 * removeFile update a set and enable the button only while the set is non-empty. A tap on the
 * button moves the selected files to the recycle bin through FileCacheCleaner and closes the
 * screen.
 */
package com.bridazo.test.module.whatsappclean.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.FileCacheCleaner;
import com.drabevik.max.cleaner.booster.FileGroup;
import com.drabevik.max.cleaner.booster.FileItem2;
import com.drabevik.max.cleaner.booster.ItemAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The WhatsApp files of one type (extra WHATS_APP_JUNK_TYPE) with check boxes; the selected files
 * are moved to the recycle bin.
 */
public class WhatsAppSortDetailActivity extends HSAppCompatActivity {
    /**
     * Insertion order is kept, and a file selected twice is held once.
     */
    private final Set<File> selectedFiles = new LinkedHashSet<>();
    private String junkType;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        junkType = getIntent().getStringExtra("WHATS_APP_JUNK_TYPE");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Zero height with weight 1 lets the list fill the space above the button.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        deleteButton = new Button(this);
        deleteButton.setText(android.R.string.ok);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        root.addView(deleteButton);
        setContentView(root);

        // A single group wraps all files. Each item gets the group as both parent group and parent
        // before being added to it.
        FileGroup group = new FileGroup(0, "");
        for (File file : getFiles()) {
            FileItem2 item = new FileItem2(this, file, junkType);
            item.setParentGroup(group);
            item.setParent(group);
            group.addChild(item);
        }
        List<BaseItem2> items = new ArrayList<>();
        items.add(group);
        ItemAdapter2<BaseItem2> adapter = new ItemAdapter2<>(items);
        recyclerView.setAdapter(adapter);
        adapter.expandItemsAtStartUp();
        // The set is empty here, so the button starts disabled.
        updateButton();
    }

    private List<File> getFiles() {
        FileCacheCleaner cleaner = FileCacheCleaner.getInstance();
        // String.valueOf turns a missing extra into "null", so the switch does not throw and the
        // default branch gives an empty list.
        switch (String.valueOf(junkType)) {
            case "WHATS_APP_JUNK_IMAGE":
                return cleaner.getImageFiles();
            case "WHATS_APP_JUNK_VIDEO":
                return cleaner.getVideoFiles();
            case "WHATS_APP_JUNK_AUDIO":
                return cleaner.getAudioFiles();
            case "WHATS_APP_JUNK_VOICE":
                return cleaner.getVoiceFiles();
            case "WHATS_APP_JUNK_DOCUMENT":
                return cleaner.getDocumentFiles();
            default:
                return new ArrayList<>();
        }
    }

    public void addFile(File file) {
        selectedFiles.add(file);
        updateButton();
    }

    public void removeFile(File file) {
        selectedFiles.remove(file);
        updateButton();
    }

    private void updateButton() {
        deleteButton.setEnabled(!selectedFiles.isEmpty());
    }

    private void deleteSelected() {
        // A copy of the set is passed, so clearing the set on the next line does not touch the
        // list handed over.
        FileCacheCleaner.getInstance().moveToRecycleBin(junkType, new ArrayList<>(selectedFiles));
        selectedFiles.clear();
        finish();
    }
}
