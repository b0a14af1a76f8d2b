/*
 * Provides two sets of the booster's games. The first is the installed apps that
 * TopGamesDBProvider counts as games and that have a launch intent, queried fresh from the
 * PackageManager on each call. The second is the boosted games, kept as one comma-separated string
 * of package:time pairs in a multi-process MMKV store. recordBoosted reads that string, sets the
 * package's time to now and writes the whole list back.
 */
package com.bridazo.test.module.gameboost;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The games of the game booster: the installed games that can be launched, and the games launched
 * through the booster with the time of their last boost.
 */
public class GameBoostProvider {

    private static MMKVStorage storage() {
        // The store is opened on each call, and reads and writes use the same store name.
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_game_boost");
    }

    /** [0]: installed launchable games (package to label); [1]: boosted games (package to last boost time). */
    public static Map[] getGameMaps() {
        // The array is untyped so both maps fit in one array; callers cast by index.
        return new Map[]{getInstalledGames(), getBoostedGames()};
    }

    public static Map<String, String> getInstalledGames() {
        PackageManager pm = HSApplication.p().getPackageManager();
        Map<String, String> games = new HashMap<>();
        // Flags of 0 ask for basic info only; each package is then checked as a game and for a
        // launch intent, so games with no launcher entry are left out.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (TopGamesDBProvider.isTopGame(info.packageName) && pm.getLaunchIntentForPackage(info.packageName) != null) {
                games.put(info.packageName, pm.getApplicationLabel(info).toString());
            }
        }
        return games;
    }

    public static Map<String, Long> getBoostedGames() {
        Map<String, Long> games = new HashMap<>();
        // An empty stored value splits into one empty item with no colon, which is skipped;
        // "a.b:100,c.d:200" gives two entries.
        for (String item : storage().getString("PREF_KEY_BOOSTED_GAMES", "").split(",")) {
            int separator = item.indexOf(':');
            // separator > 0 also skips items that start with a colon, since they have no package
            // name.
            if (separator > 0) {
                games.put(item.substring(0, separator), Long.parseLong(item.substring(separator + 1)));
            }
        }
        return games;
    }

    public static void recordBoosted(String packageName) {
        // Putting the package replaces its earlier time, so each package appears once; the order
        // written follows the HashMap.
        Map<String, Long> games = getBoostedGames();
        games.put(packageName, System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Long> entry : games.entrySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        storage().putString("PREF_KEY_BOOSTED_GAMES", builder.toString());
    }
}
