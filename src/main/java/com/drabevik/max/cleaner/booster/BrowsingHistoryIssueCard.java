/*
 * Shows the browsing-history issue as a dismissible, priority-2 card built from layout qj and an
 * IssueViewHolder. The stored history count from SecurityProvider sets the detail text and decides
 * isResolved. A fix clears history on a new thread and writes the count back to 0, so isResolved
 * reports the issue gone once that thread has run. A fix comes from performFix or from a tap on
 * the card or its action button.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class BrowsingHistoryIssueCard implements IssueCard {

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public String getTypeName() {
        return "BrowsingHistory";
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.qj;
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        // Clearing runs on a separate thread, and the callback below is told true as soon as that
        // thread is started, without waiting for the count to be reset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ColorUtils.clearBrowsingHistory();
                SecurityProvider.setBrowsingHistoryCount(HSApplication.getContext(), 0);
            }
        }).start();
        callback.onResult(true);
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        // Reads the same stored count that performFix and the click handler set to 0; any value of
        // zero or below counts as resolved.
        int browsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(HSApplication.getContext());

        return browsingHistoryCount <= 0;
    }

    @Override
    public IssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new IssueViewHolder(view);
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, ActionCallback callback) {
        // A holder of any other type is left unbound.
        if (viewHolder instanceof IssueViewHolder) {
            bindDangerCard(activity, (IssueViewHolder) viewHolder, callback);
        }
    }

    private void bindDangerCard(final HSAppCompatActivity activity, final IssueViewHolder holder, final ActionCallback callback) {
        int browsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(HSApplication.getContext());

        holder.iconView.setImageResource(R.drawable.a6g);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(activity.getString(R.string.a_b));
        holder.summaryView.setVisibility(View.GONE);
        // The current count is passed as the format argument of string a_a, so the detail text
        // shows the number stored at bind time.
        holder.detailView.setText(activity.getString(R.string.a_a, browsingHistoryCount));
        holder.actionButton.setText(activity.getString(R.string.hu));

        View.OnClickListener clickListener;
        // One listener serves both the card body and the action button. A tap on either runs
        // beforeFix, starts the background clear, runs afterFix and then logs the event, in that
        // order. afterFix may therefore run before the clear has finished.
        holder.itemView.setOnClickListener(clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.beforeFix();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ColorUtils.clearBrowsingHistory();
                        SecurityProvider.setBrowsingHistoryCount(HSApplication.getContext(), 0);
                    }
                }).start();
                if (callback != null) {
                    callback.afterFix();
                }
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "Browsing history"});
            }
        });

        holder.actionButton.setOnClickListener(clickListener);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first runnable forwards to onCancel. The second forwards to onConfirm and
                // then passes SECURITY_ISSUE_TYPE_BROWSING_HISTORY to ignoreIssue;
                // BrowsingHistoryIssueProvider checks that same key with isIssueTypeEnabled.
                new ResultPopupWindow(activity).show(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
                    }
                });
            }
        });
    }

}
