/*
 * Declares the abstract shape of a notification action: its title, icon, pending intent, extras,
 * input arrays and whether generated replies are allowed. It also nests an empty Extender
 * interface.
 */
package com.drabevik.max.cleaner.booster;

import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

public class Notifications {
    public static abstract class Action {

        public abstract CharSequence getTitle();

        public abstract int getIcon();

        public abstract PendingIntent getActionIntent();


        public interface Extender {
        }

        public abstract boolean allowsGeneratedReplies();

        public abstract Bundle getExtras();

        public abstract RemoteInput[] getActions();

        public abstract RemoteInput[] getRemoteInputs();
    }
}
