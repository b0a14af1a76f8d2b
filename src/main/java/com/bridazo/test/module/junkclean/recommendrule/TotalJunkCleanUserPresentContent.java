/*
 * Describes a user-present action that opens MainActivity at the JunkClean done page, using a
 * subtitle supplied by its creator. It is parcelable and carries only that subtitle, so it can
 * pass through a Parcel and still open the same page.
 */
package com.bridazo.test.module.junkclean.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class TotalJunkCleanUserPresentContent implements IUserPresentDynamicContent {

    private String subtitle;

    public TotalJunkCleanUserPresentContent(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getName() {
        return "AppJunkCleanUserPresentContent";
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
        // NEW_TASK lets startActivity work from a non-Activity context, and NO_ANIMATION
        // suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The extras ask MainActivity to jump to its done page for the JunkClean module, with both
        // titles taken from string resources, the stored subtitle, and an origin tag of SmartLock.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "JunkClean");
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", DimensionUtils.getString(R.string.hm));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", DimensionUtils.getString(R.string.a08));
        intent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", subtitle);
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitle);
    }

    protected TotalJunkCleanUserPresentContent(Parcel in) {
        subtitle = in.readString();
    }

    public static final Parcelable.Creator<TotalJunkCleanUserPresentContent> CREATOR = new Parcelable.Creator<TotalJunkCleanUserPresentContent>() {
        @Override
        public TotalJunkCleanUserPresentContent createFromParcel(Parcel in) {
            return new TotalJunkCleanUserPresentContent(in);
        }

        @Override
        public TotalJunkCleanUserPresentContent[] newArray(int size) {
            return new TotalJunkCleanUserPresentContent[size];
        }
    };
}
