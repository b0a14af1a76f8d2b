/*
 * Holds its own copy of the background-usage entries for flagged apps. When the user unlocks the
 * device, it opens the main screen on its done page, then asks the memory scanner to clean those
 * apps' packages. Last, it records each package's usage time. The list is the only state. It
 * crosses process boundaries through writeToParcel and the protected Parcel constructor, which
 * must write and read it in the same way.
 */
package com.bridazo.test.module.whostealdata.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AppUsageRecorder;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataThievesUserPresentDynamicContent implements IUserPresentDynamicContent {

    /**
     * A copy owned by this object, so later changes to the caller's list don't change what is
     * counted or cleaned.
     */
    private final ArrayList<AppBackgroundUsageInfo> usageInfoList;

    /**
     * Copies the entries with addAll, so a null list throws NullPointerException.
     */
    public DataThievesUserPresentDynamicContent(ArrayList<AppBackgroundUsageInfo> list) {
        usageInfoList = new ArrayList<>();
        usageInfoList.addAll(list);
    }

    @Override
    public void onUserPresent() {
        Logger.debug("RR_CONTENT", "DataThievesUserPresentDynamicContent onUserPresent");

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "DataThieves");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", HSApplication.p().getString(R.string.ajb));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", HSApplication.p().getString(R.string.a08));
        // With more than one entry the count goes into R.string.ln, so 3 entries pass 3; with one
        // or zero entries the fixed R.string.lm is used.
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", usageInfoList.size() > 1
                ? HSApplication.p().getString(R.string.ln, usageInfoList.size())
                : HSApplication.p().getString(R.string.lm));
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(intent);

        // Both collections are filled in one pass. A package listed twice gets two HSAppMemory
        // entries but only one map key, which keeps the later usage time.
        List<HSAppMemory> memoryList = new ArrayList<>();
        Map<String, Long> usageMap = new HashMap<>();
        for (AppBackgroundUsageInfo info : usageInfoList) {
            memoryList.add(new HSAppMemory(info.packageName));
            usageMap.put(info.packageName, info.usageTime);
        }
        // Every listener callback is empty, so the progress, failure and result of the clean are
        // not observed here.
        MemoryScanManager.getInstance().clean(memoryList, new MemoryScanManager.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int current, int total, HSAppMemory info) {
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> boostAppList, long boostMemorySize) {
            }
        });

        // Runs as soon as clean returns, without waiting for onSucceeded.
        AppUsageRecorder.record(usageMap);
    }

    @Override
    public String getName() {
        return "DataThievesUserPresentDynamicContent";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list, which the Parcel constructor reads back with
        // createTypedArrayList, so the two must stay in step.
        dest.writeTypedList(this.usageInfoList);
    }

    protected DataThievesUserPresentDynamicContent(Parcel in) {
        this.usageInfoList = in.createTypedArrayList(AppBackgroundUsageInfo.CREATOR);
    }

    /**
     * Android rebuilds this object from a Parcel through this creator, which calls the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DataThievesUserPresentDynamicContent> CREATOR = new Parcelable.Creator<DataThievesUserPresentDynamicContent>() {
        @Override
        public DataThievesUserPresentDynamicContent createFromParcel(Parcel source) {
            return new DataThievesUserPresentDynamicContent(source);
        }

        @Override
        public DataThievesUserPresentDynamicContent[] newArray(int size) {
            return new DataThievesUserPresentDynamicContent[size];
        }
    };
}
