/*
 * Reacts to the user-present callback by preloading an interstitial ad and then starting
 * MainActivity from the application context, with extras that select the CPU function and name
 * "SmartLock" as the origin. The Parcelable part carries no state: writeToParcel writes nothing
 * and CREATOR builds a fresh instance, so an unparceled copy behaves exactly like the original.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class CpuUserPresentDynamicContent implements IUserPresentDynamicContent {
    @Override
    public void onUserPresent() {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // NEW_TASK is needed because startActivity is called on the application context, not on an
        // Activity. CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(intent);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public String getName() {
        return "CpuUserPresentDynamicContent";
    }

    public static final Parcelable.Creator<CpuUserPresentDynamicContent> CREATOR = new Parcelable.Creator<CpuUserPresentDynamicContent>() {
        @Override
        public CpuUserPresentDynamicContent createFromParcel(Parcel in) {
            return new CpuUserPresentDynamicContent();
        }

        @Override
        public CpuUserPresentDynamicContent[] newArray(int size) {
            return new CpuUserPresentDynamicContent[size];
        }
    };
}
