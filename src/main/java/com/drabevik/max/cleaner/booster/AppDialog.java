/*
 * Builder keeps each setting in a field until create or apply copies it to a dialog. Only settings
 * that were given are applied, apart from cancelable, which is always set and defaults to true.
 * The self-typed parameter T lets subclass builders chain setters and get their own type back.
 * AppDialogBuilder and AlertBuilder each bind T to themselves.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's alert dialog. Subclasses set their own content in onCreate; the builders make a plain
 * alert with a title, message or view and up to two buttons.
 */
public class AppDialog extends AlertDialog {

    public AppDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public T setTitle(CharSequence title) {
            this.title = title;
            return (T) this;
        }

        public T setTitle(int titleId) {
            // Resource overloads resolve the text with the builder's context at call time and keep
            // any styling, since getText returns a CharSequence.
            return setTitle(context.getText(titleId));
        }

        public T setMessage(CharSequence message) {
            this.message = message;
            return (T) this;
        }

        public T setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public T setView(View view) {
            this.view = view;
            return (T) this;
        }

        /**
         * The listener may be null; the button is still added whenever the text is non-null, and
         * clicking it closes the dialog.
         */
        public T setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return (T) this;
        }

        public T setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public T setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return (T) this;
        }

        public T setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (T) this;
        }

        /**
         * Generic so a subclass builder gets its own dialog type back, e.g. apply(new
         * MyDialog(context)) returns MyDialog. Null fields are skipped, so the dialog keeps its
         * own defaults for them.
         */
        protected <D extends AppDialog> D apply(D dialog) {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            // A listener given with null text is dropped, because the button is added only when
            // its text is set.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Each call makes a new dialog, so one builder can produce several.
         */
        public AppDialog create() {
            return apply(new AppDialog(context));
        }
    }

    /**
     * Binding T to itself makes every inherited setter return AppDialogBuilder.
     */
    public static class AppDialogBuilder extends Builder<AppDialogBuilder> {
        public AppDialogBuilder(Context context) {
            super(context);
        }
    }

    public static class AlertBuilder extends Builder<AlertBuilder> {
        public AlertBuilder(Context context) {
            super(context);
        }
    }
}
