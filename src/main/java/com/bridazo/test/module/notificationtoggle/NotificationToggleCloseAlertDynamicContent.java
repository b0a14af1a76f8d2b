package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * The toggle bar's close button pressed on the lock screen: the close alert opens once the user
 * is present.
 */
public class NotificationToggleCloseAlertDynamicContent implements IUserPresentDynamicContent {

    public NotificationToggleCloseAlertDynamicContent() {
    }

    protected NotificationToggleCloseAlertDynamicContent(Parcel source) {
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(HSApplication.p(), NotificationToggleCloseAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getName() {
        return "NotificationToggleCloseAlertDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<NotificationToggleCloseAlertDynamicContent> CREATOR = new Creator<NotificationToggleCloseAlertDynamicContent>() {
        @Override
        public NotificationToggleCloseAlertDynamicContent createFromParcel(Parcel source) {
            return new NotificationToggleCloseAlertDynamicContent(source);
        }

        @Override
        public NotificationToggleCloseAlertDynamicContent[] newArray(int size) {
            return new NotificationToggleCloseAlertDynamicContent[size];
        }
    };
}
