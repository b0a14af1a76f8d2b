package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabevik.max.cleaner.booster.SafeBoxFileList;
import com.drabevik.max.cleaner.booster.SafeBoxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's photo (or video) folders from MediaStore. A folder opens
 * SafeBoxMoreFromAddActivity; the files picked there are hidden into the safe box.
 */
public class SafeBoxAddPrivateActivity extends SafeBoxWithLockActivity {
    private static final int REQUEST_CODE_SELECT = 1;

    private String fileType;
    private List<SafeBoxFileList> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE"));
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName(groups.get(position)));
                bundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", position);
                startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, SafeBoxMoreFromAddActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle), REQUEST_CODE_SELECT);
            }
        });
        new AsyncTask<Void, Void, List<SafeBoxFileList>>() {
            @Override
            protected List<SafeBoxFileList> doInBackground(Void... voids) {
                return TextUtils.equals(fileType, "Photo") ? SafeBoxManager.getInstance().loadPhotos() : SafeBoxManager.getInstance().loadVideos();
            }

            @Override
            protected void onPostExecute(List<SafeBoxFileList> result) {
                showGroups(result);
            }
        }.execute();
    }

    private static String folderName(SafeBoxFileList group) {
        return group.files.isEmpty() ? "" : group.files.get(0).folderName;
    }

    private void showGroups(List<SafeBoxFileList> result) {
        groups = new ArrayList<>(result);
        adapter.clear();
        for (SafeBoxFileList group : groups) {
            adapter.add(folderName(group) + " (" + group.files.size() + ")");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SELECT || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (bundle == null) {
            return;
        }
        String folder = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        ArrayList<Integer> positions = bundle.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");
        if (positions == null || positions.isEmpty()) {
            return;
        }
        for (SafeBoxFileList group : groups) {
            if (TextUtils.equals(folderName(group), folder)) {
                List<FileInfo> files = new ArrayList<>();
                for (Integer position : positions) {
                    files.add(group.files.get(position));
                }
                SafeBoxManager.getInstance().hideFiles(files);
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
