package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A card for one detected problem, with fix, ignore and dismiss actions. VH types only
 * createViewHolder; bindViewHolder accepts any holder, so implementations check its type.
 */
public interface IssueCard<VH extends RecyclerView.ViewHolder> {

    /**
     * Callbacks invoked while an issue card is shown
     */
    interface ActionCallback {
        /**
         * Invoked before the fix action is performed
         */
        void beforeFix();

        /**
         * Invoked after the fix action is performed
         */
        void afterFix();

        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    String getTypeName();

    int getPriority();

    boolean isDismissible();

    void onAttached(HSAppCompatActivity activity);

    void onReset();

    int getLayoutId();

    /**
     * The implementations here call back with true once the fix has been started.
     */
    void performFix(HSAppCompatActivity activity, ResultCallback callback);

    boolean isResolved(HSAppCompatActivity activity);

    VH createViewHolder(HSAppCompatActivity activity);

    void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, ActionCallback callback);

    interface ResultCallback {
        void onResult(boolean ret);
    }
}
