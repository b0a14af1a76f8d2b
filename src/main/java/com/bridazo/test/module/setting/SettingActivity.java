/*
 * Shows the sections from SettingsManager in a vertical RecyclerView built in code. The adapter is
 * kept in a field so that the same instance can be refreshed on every resume and released when the
 * screen is destroyed.
 */
package com.bridazo.test.module.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.ContentRecyclerData;
import com.drabevik.max.cleaner.booster.SettingsManager;

/**
 * Me, Settings: the sections registered with SettingsManager, each row binding itself.
 */
public class SettingActivity extends HSAppCompatActivity {

    /**
     * Created in onCreate. onResume and onDestroy both use it, so they rely on onCreate having run
     * first.
     */
    private ContentRecyclerData adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContentRecyclerData(this, SettingsManager.getInstance().getSections());
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, so values changed on another screen show when the user comes back.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.releaseItems();
    }
}
