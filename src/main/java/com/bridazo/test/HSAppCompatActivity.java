/*
 * Base activity that applies the app locale, sets the theme, and moves origin extras along with
 * navigation. attachBaseContext swaps in a configuration using the application's locale before
 * resources load, and onCreate sets the theme from the overridable getThemeResId. onCreate also
 * registers a language preference observer and a finish broadcast receiver, and onDestroy
 * unregisters both. When the observer fires it only sets languageChanged, and the next onResume
 * recreates the activity. Every startActivity, startActivityForResult and onNewIntent call moves
 * the origin extras from the current intent onto the new one, and at most one dialog is tracked at
 * a time.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.StatusBarHelper;

@SuppressLint("Registered")
public class HSAppCompatActivity extends AppCompatActivity {
    /**
     * Registered for the declined-data-permission action in onCreate, so every open instance
     * finishes when that broadcast arrives.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private BroadcastReceiver broadcastReceiver;

    /**
     * Holds only the most recently shown dialog; showDialog dismisses the previous one before
     * replacing it.
     */
    private Dialog currentDialog;

    /**
     * Copies each of the two origin extras only when it is non-empty; with removeFromOldIntent the
     * extra is moved, so the source intent no longer carries it. Any exception, for example from a
     * null source intent, is ignored so navigation continues.
     */
    private void copyOriginExtras(Intent srcIntent, Intent outIntent, boolean removeFromOldIntent) {
        try {
            String originExtra = srcIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originExtra)) {
                outIntent.putExtra("EXTRA_ORIGIN_NAME", originExtra);
                if (removeFromOldIntent) {
                    srcIntent.removeExtra("EXTRA_ORIGIN_NAME");
                }
            }
            originExtra = srcIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originExtra)) {
                outIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originExtra);
                if (removeFromOldIntent) {
                    srcIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                }
            }
        } catch (Exception ignored) {
        }
    }

    private ContentObserver languageObserver;
    /**
     * Set by the observer on the Handler of the thread that ran onCreate; onResume reads and
     * clears it.
     */
    protected boolean languageChanged;

    private void registerLanguageObserver() {
        languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                languageChanged = true;
            }
        };
        // Watches PREF_KEY_LANGUAGE_COUNTRY in the optimizer_setting_language store; the recreate
        // waits for onResume instead of running inside onChange.
        MMKVStorage.registerObserver(this, languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * The locale must be set before super.attachBaseContext so every resource this activity loads
     * uses it. API 24 and up uses setLocale and older versions set the field. Below 17,
     * createConfigurationContext does not exist, so the shared Resources are updated in place.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Resources resources = base.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(OptimizerApplication.getInstance().getLocale());
        } else {
            configuration.locale = OptimizerApplication.getInstance().getLocale();
        }
        if (Build.VERSION.SDK_INT < 17) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(base);
        } else {
            super.attachBaseContext(base.createConfigurationContext(configuration));
        }
    }

    /**
     * Subclasses override this to change the theme; onCreate applies it with setTheme right after
     * super.onCreate.
     */
    public int getThemeResId() {
        return com.drabevik.max.cleaner.booster.R.style.AppTheme;
    }

    public void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    protected void applyToolbarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The status bar takes the toolbar colour only when the background is a plain
        // ColorDrawable; any other drawable leaves the status bar unchanged.
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarHelper.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getThemeResId());
        registerLanguageObserver();
        registerReceiver(finishReceiver, new IntentFilter("com.drabevik.max.cleaner.booster:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a tracked dialog from outliving its window.
        dismissCurrentDialog();
        if (languageObserver != null) {
            MMKVStorage.unregisterObserver(this, languageObserver);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Unregistered without a null check, which relies on onCreate having registered it.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Before replacing the intent, non-empty origin extras move from the old intent onto
            // the new one, so the old values overwrite any the new intent carried.
            copyOriginExtras(getIntent(), intent, true);
            setIntent(intent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Each plain startActivity, including those made by subclasses, moves the origin extras
        // onto the started intent.
        startActivityWithOrigin(intent, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.languageChanged) {
            this.languageChanged = false;
            // recreate runs attachBaseContext again, which is how the new locale takes effect.
            this.recreate();
        }
    }

    public void startActivityWithOrigin(Intent intent, boolean removeFromOldIntent) {
        copyOriginExtras(getIntent(), intent, removeFromOldIntent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        copyOriginExtras(getIntent(), intent, true);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true only when the dialog was shown; it returns false when the activity is finishing
     * or when show throws. The Dialog overload below behaves the same way.
     */
    public boolean showDialog(AlertDialog dialog) {
        try {
            if (!isFinishing()) {
                dismissCurrentDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean showDialog(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dismissCurrentDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation because findViewById needs the layout; only this int overload of
        // setContentView applies the toolbar colour.
        applyToolbarColor();
    }
}
