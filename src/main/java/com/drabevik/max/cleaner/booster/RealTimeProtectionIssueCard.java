/*
 * Shows disabled real-time protection as a dismissible, priority-2 card using layout qj and an
 * IssueViewHolder. ColorUtils.isRealTimeProtectionEnabled both resolves the card and deactivates
 * RealTimeProtectionIssueProvider. Fixing turns the flag on synchronously, whether from performFix
 * or from a tap on the card or its action button.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;

public class RealTimeProtectionIssueCard implements IssueCard {

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public String getTypeName() {
        return "RealTimeProtection";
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
    public boolean isResolved(HSAppCompatActivity activity) {
        // Resolved as soon as the protection flag reads true, so a completed fix resolves the card
        // at once.
        return ColorUtils.isRealTimeProtectionEnabled();
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {

        // Sets the flag on the calling thread before reporting true.
        ColorUtils.setRealTimeProtectionEnabled(true);

        callback.onResult(true);
    }

    @Override
    public IssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new IssueViewHolder(view);
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, ActionCallback callback) {
        if (viewHolder instanceof IssueViewHolder) {
            bindDangerCard(activity, (IssueViewHolder) viewHolder, callback);
        }
    }

    private void bindDangerCard(final HSAppCompatActivity activity, final IssueViewHolder holder, final ActionCallback callback) {
        holder.iconView.setImageResource(R.drawable.a6n);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.a_n);
        holder.summaryView.setVisibility(View.GONE);
        holder.detailView.setText(R.string.a_m);
        holder.actionButton.setText(R.string.nv);

        View.OnClickListener clickListener;
        // One listener serves the card body and the action button. It runs beforeFix, enables
        // protection, runs afterFix and then logs the event, all on the UI thread.
        holder.itemView.setOnClickListener(clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.beforeFix();
                }

                ColorUtils.setRealTimeProtectionEnabled(true);

                if (callback != null) {
                    callback.afterFix();
                }
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "Real-time protection"});
            }
        });

        holder.actionButton.setOnClickListener(clickListener);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first runnable forwards to onCancel. The second forwards to onConfirm and
                // then passes SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION to ignoreIssue, the key the
                // provider checks.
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
                        ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
                    }
                });
            }
        });
    }

}
