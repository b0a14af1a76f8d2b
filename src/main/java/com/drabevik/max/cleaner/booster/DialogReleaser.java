/*
 * Removes two references a Dialog keeps to its show callback: it nulls obj on the Message held in
 * the private mShowMessage field via reflection, then clears the OnShowListener.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Dialog;
import android.os.Message;

import java.lang.reflect.Field;

public class DialogReleaser {

    public static void releaseDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // Any reflection failure, or a null message, is caught and printed, so
        // setOnShowListener(null) below still runs.
        try {
            Field field = Dialog.class.getDeclaredField("mShowMessage");
            field.setAccessible(true);
            Message message = (Message) field.get(dialog);
            message.obj = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setOnShowListener(null);
    }
}
