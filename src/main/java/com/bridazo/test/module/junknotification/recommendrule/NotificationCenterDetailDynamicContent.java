/*
 * Describes a deferred action for the user-present mechanism: when onUserPresent fires, it opens
 * MainActivity with extras asking it to jump to the notification center detail and carrying the
 * stored origin name. It is Parcelable so it can be stored and rebuilt; CREATOR and writeToParcel
 * save and restore only originName.
 */
package com.bridazo.test.module.junknotification.recommendrule;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class NotificationCenterDetailDynamicContent implements IUserPresentDynamicContent {

    public static final Parcelable.Creator<NotificationCenterDetailDynamicContent> CREATOR = new Parcelable.Creator<NotificationCenterDetailDynamicContent>() {

        @Override
        public NotificationCenterDetailDynamicContent[] newArray(int size) {
            return new NotificationCenterDetailDynamicContent[size];
        }

        @Override
        public NotificationCenterDetailDynamicContent createFromParcel(Parcel source) {
            return new NotificationCenterDetailDynamicContent(source);
        }
    };

    private String originName;

    /**
     * Reads the single string that writeToParcel writes. Any field added later must be written and
     * read in the same order.
     */
    protected NotificationCenterDetailDynamicContent(Parcel in) {
        this.originName = in.readString();
    }

    public NotificationCenterDetailDynamicContent(String originName) {
        this.originName = originName;
    }

    @Override
    public String getName() {
        return "OrganizerDetailDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originName);
    }

    @Override
    public void onUserPresent() {
        Intent playHoldingIntent = new Intent(HSApplication.p(), MainActivity.class);
        // CLEAR_TOP and SINGLE_TOP reuse an existing MainActivity at the top of the task. NEW_TASK
        // is needed because the start comes from an application Context rather than an Activity.
        playHoldingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        playHoldingIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", originName);
        playHoldingIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_DETAIL");
        HSApplication.p().startActivity(playHoldingIntent);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
