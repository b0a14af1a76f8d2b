package com.bridazo.test.module.gameboost.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether an installed package is a game, as the package declares itself to the host
 * (android:isGame, or the game category from Android O on).
 */
public class TopGamesDBProvider {

    @SuppressWarnings("deprecation")
    public static boolean isTopGame(String packageName) {
        try {
            ApplicationInfo info = HSApplication.p().getPackageManager().getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                return true;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
