package com.bridazo.test.module.notificationtoggle;

import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

/**
 * A toggle-bar button pressed on the lock screen: once the user is present, MainActivity opens on
 * the feature it names (an empty name opens the home page).
 */
public class MainUserPresentDynamicContent implements IUserPresentDynamicContent {

    private String functionName;

    protected MainUserPresentDynamicContent(Parcel source) {
        functionName = source.readString();
    }

    public MainUserPresentDynamicContent(String functionName) {
        this.functionName = functionName;
    }

    @Override
    public void onUserPresent() {
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(functionName)) {
            AdPlacementUtils.preloadInterstitialAd(true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName);
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
        }
        HSApplication.p().startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getName() {
        return "MainUserPresentDynamicContent";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(functionName);
    }

    public static final Creator<MainUserPresentDynamicContent> CREATOR = new Creator<MainUserPresentDynamicContent>() {
        @Override
        public MainUserPresentDynamicContent createFromParcel(Parcel source) {
            return new MainUserPresentDynamicContent(source);
        }

        @Override
        public MainUserPresentDynamicContent[] newArray(int size) {
            return new MainUserPresentDynamicContent[size];
        }
    };
}
