/*
 * Settings screen with two toggles for QR scan results: open web links automatically and copy
 * automatically. Both values are read from the "Optimizer_QRCodeSetting" preference store once in
 * onCreate and copied into the switches and the two boolean fields. After that, each tap on a row
 * flips the field, the switch and the stored value together. A remote config flag sets the first
 * web-open value and is stored with a first-open marker, so later visits read only the stored
 * value. A third row adds the QR shortcut.
 */
package com.bridazo.test.module.qrcode.android;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.QrCodeUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.bridazo.test.HSAppCompatActivity;

/**
 * qrcode settings
 */
public class QRCodeSettingActivity extends HSAppCompatActivity {
    private RelativeLayout webOpenItem;
    private RelativeLayout copyItem;
    private Switch webOpenSwitch;
    private Switch copySwitch;
    /**
     * Copies of the stored values, so the click handlers can flip state without reading the
     * preference store again.
     */
    private boolean webOpenAuto;
    private boolean copyAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm);
        Toolbar qrToolbar = (Toolbar) findViewById(R.id.toolbar);
        VectorDrawableCompat toolbarIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        // -1 as an ARGB int is opaque white, so SRC_ATOP tints the whole navigation icon white.
        toolbarIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        qrToolbar.setNavigationIcon(toolbarIcon);
        setSupportActionBar(qrToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        qrToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webOpenItem = (RelativeLayout) findViewById(R.id.bxk);
        copyItem = (RelativeLayout) findViewById(R.id.bki);
        webOpenSwitch = (Switch) findViewById(R.id.bvw);
        copySwitch = (Switch) findViewById(R.id.bvv);

        // 获取设置
        PreferenceStore preferences = PreferenceStore.getSingleProcess(this, "Optimizer_QRCodeSetting");
        // Copy-to-clipboard is on by default when the key has never been written.
        copyAuto = preferences.getBoolean("PREF_KEY_NAME_IS_COPY_AUTO", true);

        // On the first visit the remote flag sets web-open, with false if the flag gives no value.
        // Storing the marker and the value here sends every later visit to the else branch.
        if (preferences.getBoolean("PREF_KEY_NAME_IS_FIRST_OPEN", true)) { // 首次进入页面
            webOpenAuto = RemoteConfig.getBooleanVariation("topic-6y9tz1h53", "if_autoswitch", false);
            preferences.putBoolean("PREF_KEY_NAME_IS_FIRST_OPEN", false);
            preferences.putBoolean("PREF_KEY_NAME_IS_WEB_OPEN_AUTO", webOpenAuto);
        } else {
            // The true default matters only if the marker was stored but this key was not.
            webOpenAuto = preferences.getBoolean("PREF_KEY_NAME_IS_WEB_OPEN_AUTO", true);
        }

        webOpenSwitch.setChecked(webOpenAuto);
        copySwitch.setChecked(copyAuto);

        webOpenItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch, field and stored value are all changed in each branch so they cannot
                // drift apart; analytics records only turning the option on.
                if (webOpenAuto) { // 已经开启了自动
                    webOpenSwitch.setChecked(false);
                    webOpenAuto = false;
                    preferences.putBoolean("PREF_KEY_NAME_IS_WEB_OPEN_AUTO", false);
                } else {
                    webOpenSwitch.setChecked(true);
                    webOpenAuto = true;
                    preferences.putBoolean("PREF_KEY_NAME_IS_WEB_OPEN_AUTO", true);
                    AnalyticsTopicLogger.logTopicEvent("topic-6y9tz1h53", "turnon_autoswitch");
                }
            }
        });

        copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (copyAuto) { // 已经开启了自动
                    copySwitch.setChecked(false);
                    copyAuto = false;
                    preferences.putBoolean("PREF_KEY_NAME_IS_COPY_AUTO", false);
                } else {
                    copySwitch.setChecked(true);
                    copyAuto = true;
                    preferences.putBoolean("PREF_KEY_NAME_IS_COPY_AUTO", true);
                }
            }
        });

        // Adds the same QR shortcut that the scan recommendation screen creates.
        findViewById(R.id.bkl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrCodeUtils.createQrShortcut(QRCodeSettingActivity.this);
            }
        });
    }

}
