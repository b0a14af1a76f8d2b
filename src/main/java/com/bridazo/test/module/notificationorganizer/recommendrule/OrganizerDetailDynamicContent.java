/*
 * A parcelable user-present action that, when onUserPresent fires, preloads an interstitial ad and
 * opens MainActivity with extras telling it to jump to the organizer detail screen. The extras
 * carry the origin name given at construction. Only originName survives a parcel round trip:
 * writeToParcel writes it and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Parcel;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class OrganizerDetailDynamicContent implements IUserPresentDynamicContent {

    /**
     * The only state. It is forwarded unchanged into the launch intent and may be null if the
     * constructor was given null.
     */
    private String originName;

    /**
     * Used only by CREATOR. It must read values in the same order that writeToParcel writes them,
     * which is one string here.
     */
    protected OrganizerDetailDynamicContent(Parcel source) {
        originName = source.readString();
    }

    public OrganizerDetailDynamicContent(String name) {
        originName = name;
    }

    @Override
    public void onUserPresent() {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // The intent is started from the application context, which has no activity task, so
        // NEW_TASK is required. CLEAR_TOP and SINGLE_TOP reuse an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", originName);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
        HSApplication.p().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getName() {
        return "OrganizerDetailDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originName);
    }

    public static final Creator<OrganizerDetailDynamicContent> CREATOR =
            new Creator<OrganizerDetailDynamicContent>() {
                @Override
                public OrganizerDetailDynamicContent createFromParcel(Parcel source) {
                    return new OrganizerDetailDynamicContent(source);
                }

                @Override
                public OrganizerDetailDynamicContent[] newArray(int size) {
                    return new OrganizerDetailDynamicContent[size];
                }
            };
}
