/*
 * Builds its list and button in code and rescans each time the fragment resumes. scan() asks
 * AppCacheCleaner for the app caches and keeps only those above zero bytes in caches. It then
 * rebuilds the adapter in that same order, so row i of the list is caches.get(i). cleanSelected()
 * maps the checked rows back through that index, hands those entries to the cleaner and rescans
 * once the cleaner reports success.
 */
package com.bridazo.test.module.appmanagement.appcache;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevik.max.cleaner.booster.AppCacheCleaner;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.ArrayList;
import java.util.List;

/**
 * App manager tab listing the apps that hold cache, with their cache size; the selected apps'
 * caches are emptied on the device-clean engine.
 */
public class AppCacheFragment extends Fragment {
    /**
     * Replaced on each scan and read by cleanSelected(); its order must stay the same as the
     * adapter's rows.
     */
    private final List<HSAppSysCache> caches = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getContext());
        // Multiple choice lets several apps be ticked at once; cleanSelected() reads the checked
        // positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Height 0 with weight 1 gives the list all the space left above the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button cleanButton = new Button(getContext());
        cleanButton.setText(android.R.string.ok);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelected();
            }
        });
        root.addView(cleanButton);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning on every resume picks up caches that changed while the screen was away.
        scan();
    }

    private void scan() {
        AppCacheCleaner.getInstance().startScan(new AppCacheCleaner.AppCacheCallback() {
            @Override
            public void onSucceeded(List<HSAppSysCache> items, long totalSize) {
                caches.clear();
                for (HSAppSysCache cache : items) {
                    // Apps with a 0-byte cache are left out, so only apps with something to clean
                    // are listed.
                    if (cache.getSize() > 0) {
                        caches.add(cache);
                    }
                }
                // The list data is stored first; the rows are rebuilt only once onCreateView has
                // made the adapter.
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                for (HSAppSysCache cache : caches) {
                    // Each row is the resolved app name, two spaces, then the size text that
                    // FileSizeFormatter makes from the byte count.
                    adapter.add(AppNameResolver.getInstance().getAppName(cache.getPackageName()) + "  " + new FileSizeFormatter(cache.getSize()).sizeText);
                }
                // Old checks are cleared because the positions now refer to the new list.
                listView.clearChoices();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cleanSelected() {
        List<HSAppSysCache> selected = new ArrayList<>();
        // Checked row i maps to caches.get(i); if nothing is checked, an empty list is still
        // passed to the cleaner.
        for (int i = 0; i < caches.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(caches.get(i));
            }
        }
        AppCacheCleaner.getInstance().clean(selected, new AppCacheCleaner.AppCacheCallback() {
            @Override
            public void onSucceeded(List<HSAppSysCache> items, long totalSize) {
                // Rescanning after a clean shows the sizes that remain.
                scan();
            }
        });
    }
}
