package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

import com.drabevik.max.cleaner.booster.ContentBase;

/**
 * A content that a feature leaves for the next time the user unlocks the phone (registered with
 * UserPresentPlacement). It is a Parcelable so that it can be handed to the ":work" process.
 */
public interface IUserPresentDynamicContent extends Parcelable, ContentBase {
    void onUserPresent();
}
