package com.bridazo.test.module.gameboost;

import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static com.bridazo.test.module.memoryboost.RunningApps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import com.bridazo.test.module.memoryboost.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {

    private static ViewGroup gameList(Activity activity) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    // J41
    @Test
    public void gameBoostListsInstalledGamesAndBoostsBeforeLaunchingOne() {
        RunningApps.run("com.example.mail", "com.example.racer");
        RunningApps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME);
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class, new Intent()).setup().get();

        ViewGroup list = gameList(activity);
        assertEquals(1, list.getChildCount());
        assertTrue(showsText(list, "com.example.racer"));
        list.getChildAt(0).performClick();

        assertTrue(await(activity::isFinishing));
        assertEquals("com.example.mail", killed());
        assertEquals("com.example.racer", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(GameBoostProvider.getBoostedGames().containsKey("com.example.racer"));
    }

    // J42: the popup GameBoostController opens after a game; with no game installed the list says 0.
    @Test
    public void gamePopupWithNoGamesShowsAnEmptyList() {
        RunningApps.run("com.example.mail");
        Intent intent = new Intent().setClass(RunningApps.app(), GameBoostPopActivity.class);
        GameBoostPopActivity activity = Robolectric.buildActivity(GameBoostPopActivity.class, intent).setup().get();
        ViewGroup list = gameList(activity);
        assertEquals(1, list.getChildCount());
        assertTrue(showsText(list, "0"));
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }
}
