/*
 * Implements a DoneBackMainContent that shows a one-time action dialog leading to
 * SafeBoxHomeActivity. isValid checks storage permission, what the vault holds and a stored show
 * time. show writes that time, so later isValid calls return false while the stored value stays
 * nonzero.
 */
package com.drabevik.max.cleaner.booster;

import android.content.DialogInterface;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;

public class RemoveSafeBoxPromotion implements DoneBackMainContent {
    @Override
    public String getName() {
        return "RemoveSafeBox";
    }

    @Override
    public void show(final HSAppCompatActivity activity) {
        SafeBoxHelper.showActionDialog(activity, activity.getResources().getString(R.string.asf), activity.getResources().getString(R.string.asd), activity.getResources().getString(R.string.asb), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // CLEAR_TOP with SINGLE_TOP reuses an existing SafeBoxHomeActivity in the task
                // rather than stacking a new one. The boolean extra marks the launch as coming
                // from this dialog.
                activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("fromMainActivityDiscontinueDialog", true));
                AnalyticsLogger.logEvent("AppMainPage_PhotoVaultRemindAlert_Clicked");
            }
        });
        // The time is saved when the dialog is shown, not when the button is tapped, so a view
        // alone makes isValid false from then on.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_remove_photo_vault_done_back_main").putLong("PREF_KEY_REMOVE_PHOTO_VAULT_DONE_BACK_MAIN_DIALOG_SHOWED_TIME", System.currentTimeMillis());
        AnalyticsLogger.logEvent("AppMainPage_PhotoVaultRemindAlert_Viewed");
    }

    @Override
    public boolean isValid(String placement) {
        // All four conditions must hold: the recovered-all-files flag is false, storage permission
        // is granted, the vault has hidden files or videos, and the show time still has its 0
        // default. The placement argument is not consulted.
        return !MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_remove_photo_vault_tools_fragment").getBoolean("PREF_KEY_PHOTO_VAULT_HAS_RECOVERED_ALL_FILES", false) && PermissionUtils.hasStoragePermission(HSApplication.p()) && (SafeBoxManager.getInstance().hasHiddenFiles() || SafeBoxManager.getInstance().hasVideos()) && MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_remove_photo_vault_done_back_main").getLong("PREF_KEY_REMOVE_PHOTO_VAULT_DONE_BACK_MAIN_DIALOG_SHOWED_TIME", 0L) == 0L;
    }
}
