/*
 * On a user-present callback, preloads an interstitial ad and opens MainActivity with extras
 * naming the security function to jump to. The class holds no state, so its Parcelable form writes
 * nothing and reads back as a new empty instance.
 */
package com.bridazo.test.module.security.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class SecurityUserPresentDynamicContent implements IUserPresentDynamicContent {

    @Override
    public void onUserPresent() {
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers this
        // intent to it, instead of stacking a new copy. NEW_TASK is required when the starting
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras name the function to jump to and record SmartLock as the origin.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(intent);
    }

    @Override
    public String getName() {
        // A fixed identifier, the same for every instance.
        return "SecurityUserPresentDynamicContent";
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // no data
    }

    public final static Parcelable.Creator<SecurityUserPresentDynamicContent> CREATOR = new Parcelable.Creator<SecurityUserPresentDynamicContent>() {
        @Override
        public SecurityUserPresentDynamicContent createFromParcel(Parcel source) {
            // Nothing is read from the parcel, which matches writeToParcel writing nothing.
            return createContent(source);
        }

        @Override
        public SecurityUserPresentDynamicContent[] newArray(int size) {
            return createContentArray(size);
        }

        public SecurityUserPresentDynamicContent createContent(Parcel source) {
            SecurityUserPresentDynamicContent content = new SecurityUserPresentDynamicContent();
            return content;
        }

        public SecurityUserPresentDynamicContent[] createContentArray(int size) {
            return new SecurityUserPresentDynamicContent[size];
        }
    };
}
