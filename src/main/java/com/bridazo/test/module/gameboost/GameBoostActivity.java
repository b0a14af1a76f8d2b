/*
 * Shows a scrolling list of installed games, rebuilt on every resume so installs and removals show
 * up. Tapping a row adds that game to the standard whitelist and scans and cleans memory through
 * the shared MemoryScanManager. It then records the boost, tells GameBoostController the current
 * package, launches the game if it has a launch intent, and finishes. The list has one row per
 * entry of the installed-games map, or a single "0" label when the map is empty.
 */
package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AppIconLoader;
import com.drabevik.max.cleaner.booster.AppWhitelist;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.GameBoostController;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.bridazo.test.HSAppCompatActivity;

import java.util.List;
import java.util.Map;

/**
 * Game booster: lists the installed games; a tap stops the running apps (less the whitelist and
 * the game) and then launches the game.
 */
public class GameBoostActivity extends HSAppCompatActivity {

    private LinearLayout gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        gameList = new LinearLayout(this);
        gameList.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtils.dpToPx(16);
        gameList.setPadding(padding, padding, padding, padding);
        scrollView.addView(gameList);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showGames();
    }

    @SuppressWarnings("unchecked")
    private void showGames() {
        gameList.removeAllViews();
        // Index 0 of getGameMaps holds the installed, launchable games, from package name to
        // label; the untyped Map array is why unchecked warnings are suppressed.
        Map<String, String> games = GameBoostProvider.getGameMaps()[0];
        // Rows follow HashMap iteration order, so their order is not fixed.
        for (final Map.Entry<String, String> game : games.entrySet()) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(AppIconLoader.getAppIcon(game.getKey()));
            int iconSize = DimensionUtils.dpToPx(48);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView label = new TextView(this);
            label.setText(game.getValue());
            row.addView(label);
            // Each row captures its own entry, so a tap boosts that row's package.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boostAndLaunch(game.getKey());
                }
            });
            gameList.addView(row);
        }
        if (games.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("0");
            gameList.addView(empty);
        }
    }

    private void boostAndLaunch(final String gamePackage) {
        List<String> whitelist = AppWhitelist.getWhitelist(false);
        // Adds the tapped game to the whitelist so the clean leaves it out.
        whitelist.add(gamePackage);
        MemoryScanManager.getInstance().setWhitelist(whitelist);
        // The options are set before startScan so this scan uses them.
        MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                MemoryScanManager.getInstance().clean(apps, new MemoryScanManager.AppCleanCallback() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> cleanedApps, long cleanedSize) {
                        // The boost time is stored only after a successful clean.
                        GameBoostProvider.recordBoosted(gamePackage);
                        // The controller skips the game's own start once.
                        GameBoostController.getInstance().setCurrentPackage(gamePackage);
                        // A package with no launcher entry gives null, and nothing is launched.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gamePackage);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                        // The activity finishes whether or not a launch intent was sent.
                        finish();
                    }
                });
            }
        });
    }
}
