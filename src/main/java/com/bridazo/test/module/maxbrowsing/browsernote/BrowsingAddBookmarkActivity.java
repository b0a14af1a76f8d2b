/*
 * Provides a form for a new bookmark, with a title field, a URL field and a save action that stays
 * greyed out and unclickable until both fields hold text. Tapping save builds a BrowsingItem from
 * the fields and hands it to BrowsingDBHelper.addBookmark on the shared executor. It then posts
 * back to the main looper to set result code 2 and finish. The toolbar's navigation icon finishes
 * without saving, and onCreate must inflate the layout before setupViews because every view lookup
 * there depends on it.
 */
package com.bridazo.test.module.maxbrowsing.browsernote;

import android.os.Build;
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

public class BrowsingAddBookmarkActivity extends MaxBrowsingBaseActivity {

    /**
     * Bound in setupViews; both fields are read on save and on every text change by the shared
     * watcher.
     */
    private EditText titleEditText;
    private EditText urlEditText;
    private TextView saveText;

    private void setupViews() {
        Toolbar appBarLayout = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout.setTitleTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.co));
        appBarLayout.setTitle(getString(com.drabevik.max.cleaner.booster.R.string.ad));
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

        titleEditText = (EditText) findViewById(com.drabevik.max.cleaner.booster.R.id.ca);
        urlEditText = (EditText) findViewById(com.drabevik.max.cleaner.booster.R.id.cb);
        saveText = (TextView) findViewById(com.drabevik.max.cleaner.booster.R.id.c_);

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read here on the main thread, before the background task starts, so
                // the worker thread never touches the views.
                String title = titleEditText.getText().toString();
                String url = urlEditText.getText().toString();

                // Declared final so the anonymous Runnable can capture it; iconUrl and summary get
                // the fixed values "" and "0" for every bookmark added from this form.
                final BrowsingItem record = new BrowsingItem();
                record.title = title;
                record.url = url;
                record.iconUrl = "";
                record.summary = "0";

                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The database write runs on the executor thread rather than the UI
                        // thread.
                        BrowsingDBHelper.getInstance().addBookmark(record);
                        // setResult and finish must run on the main thread, so they are posted
                        // there only after addBookmark has returned.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(2);
                                finish();
                            }
                        });
                    }
                });
            }
        });
        // setOnClickListener makes the view clickable, so this call has to come after it for save
        // to start disabled while both fields are empty.
        saveText.setClickable(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One watcher serves both fields and rechecks both on every edit; for example,
                // title "News" with an empty URL keeps save disabled, and typing one character
                // into the URL enables it.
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
    }

    @Override
    protected void setupStatusBar() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(com.drabevik.max.cleaner.booster.R.color.pz));
        // Light status bar icons exist only from API 23 (M), so older devices keep just the color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setLightStatusBar(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.cleaner.booster.R.layout.af);
        // Removes the window background so only the inflated layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
        setupViews();
    }
}
