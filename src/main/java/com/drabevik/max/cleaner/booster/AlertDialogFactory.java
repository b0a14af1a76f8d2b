/*
 * Builder that forwards each setting to the support AlertDialog.Builder and returns itself for
 * chaining. Each button's Runnable is wrapped in a click listener that dismisses the dialog before
 * running it.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Alert with an icon, a title, a message and two buttons whose actions are plain Runnables.
 */
public class AlertDialogFactory {
    /**
     * Takes resource ids only, so every text comes from resources resolved with the given context.
     */
    public static class AlertDialogBuilder {
        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setIcon(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, final Runnable action) {
            builder.setPositiveButton(textId, listener(action));
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, final Runnable action) {
            builder.setNegativeButton(textId, listener(action));
            return this;
        }

        /**
         * The dialog is dismissed before the action runs, so the action sees it closed. A null
         * action gives a button that only dismisses, e.g. setNegativeButton(R.string.cancel,
         * null).
         */
        private static DialogInterface.OnClickListener listener(final Runnable action) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (action != null) {
                        action.run();
                    }
                }
            };
        }

        /**
         * Builds without showing; the caller must call show(), and each call makes a new dialog
         * from the same settings.
         */
        public AlertDialog create() {
            return builder.create();
        }
    }
}
