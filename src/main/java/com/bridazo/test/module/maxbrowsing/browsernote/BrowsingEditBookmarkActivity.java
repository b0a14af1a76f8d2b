/*
 * Edits an existing bookmark whose id arrives in the intent extra EDIT_BOOKMARK_ID. When the id is
 * non-zero, the stored record is loaded on the shared executor, and its title and URL are posted
 * back to the main thread into the fields. Saving mirrors the add form: the fields are read on the
 * main thread, BrowsingDBHelper.updateBookmark runs on the executor with the new record and the
 * id, and the main thread then sets result code 4 and finishes. A shared text watcher keeps save
 * disabled while either field is empty.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.BrowsingItem;
import com.drabevik.max.cleaner.booster.BrowsingDBHelper;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.module.maxbrowsing.MaxBrowsingBaseActivity;

public class BrowsingEditBookmarkActivity extends MaxBrowsingBaseActivity {

    private EditText titleEditText;
    private EditText urlEditText;
    private TextView saveText;

    private void setupViews() {
        Toolbar appBarLayout = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout.setTitleTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.co));
        appBarLayout.setTitle(getString(com.drabevik.max.cleaner.booster.R.string.ev));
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

        titleEditText = (EditText) findViewById(com.drabevik.max.cleaner.booster.R.id.zl);
        urlEditText = (EditText) findViewById(com.drabevik.max.cleaner.booster.R.id.zm);
        saveText = (TextView) findViewById(com.drabevik.max.cleaner.booster.R.id.zk);

        // A missing extra yields 0, which skips the preload so the fields start empty.
        final int bookmarkId = getIntent().getIntExtra("EDIT_BOOKMARK_ID", 0);
        if (bookmarkId != 0) {
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs off the UI thread; the result may be null, which the posted
                    // task checks before touching the views.
                    final BrowsingItem existing = BrowsingDBHelper.getInstance().getBookmarkById(bookmarkId);
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (existing != null) {
                                // This posted task runs only after setupViews has returned, so the
                                // watcher is already registered; these setText calls fire it, and
                                // a record with a non-empty title and URL enables save without any
                                // typing.
                                titleEditText.setText(existing.title);
                                urlEditText.setText(existing.url);
                            }
                        }
                    });
                }
            });
        }

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleEditText.getText().toString();
                String url = urlEditText.getText().toString();
                // Only title and URL are set on the record; the id of the row to update is passed
                // to updateBookmark separately.
                final BrowsingItem record = new BrowsingItem();
                record.title = title;
                record.url = url;

                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The database write stays on the executor thread, and the result and
                        // finish are posted to the main thread once it returns.
                        BrowsingDBHelper.getInstance().updateBookmark(record, bookmarkId);
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(4);
                                finish();
                            }
                        });
                    }
                });
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only while both fields are non-empty; for example, deleting the
                // last character of the URL greys it out again.
                if (urlEditText.getText().toString().isEmpty() || titleEditText.getText().toString().isEmpty()) {
                    saveText.setTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.fc));
                    saveText.setClickable(false);
                } else {
                    saveText.setTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.co));
                    saveText.setClickable(true);
                }
            }
        };

        urlEditText.addTextChangedListener(textWatcher);
        titleEditText.addTextChangedListener(textWatcher);
        // Placed after setOnClickListener, which makes the view clickable, so save starts disabled
        // until the watcher sees both fields filled.
        saveText.setTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.fc));
        saveText.setClickable(false);
    }

    @Override
    protected void setupStatusBar() {
        // Only the color is set here; unlike the add form, no light status bar is requested.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(com.drabevik.max.cleaner.booster.R.color.pz));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.cleaner.booster.R.layout.bg);
        // Removes the window background so only the inflated layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        setupViews();
    }
}
