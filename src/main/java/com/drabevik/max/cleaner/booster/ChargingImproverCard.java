package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Issue card that offers to switch the charging improver on. It counts as resolved once the
 * feature is opened.
 */
public class ChargingImproverCard implements IssueCard {
    @Override
    public String getTypeName() {
        return "ChargingImprover";
    }

    @Override
    public int getLayoutId() {
        return R.layout.qj;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return ChargingImproverPrefs.isChargingImproverOpened();
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        // Reports success right after setting the switch. It does not check that the feature
        // actually became opened.
        ChargingImproverPrefs.setSwitchEnabled(true);
        callback.onResult(true);
    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public IssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        // Inflating with a null root means the layout's root layout_* attributes are not applied.
        return new IssueViewHolder(LayoutInflater.from(activity).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, ActionCallback callback) {
        // Holders of any other type are left unbound without an error.
        if (holder instanceof IssueViewHolder) {
            bindCard(activity, (IssueViewHolder) holder, callback);
        }
    }

    private void bindCard(final HSAppCompatActivity activity, final IssueViewHolder holder, final ActionCallback callback) {
        holder.iconView.setImageResource(R.drawable.aei);
        holder.summaryView.setText(R.string.jf);
        holder.titleView.setText(R.string.am3);
        holder.summaryView.setVisibility(View.VISIBLE);
        holder.detailView.setText(R.string.am2);
        holder.actionButton.setText(R.string.a0k);

        // Tapping the row and tapping the action button share this listener, so both fix the
        // issue. The callback may be null and is checked at each use.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.beforeFix();
                }
                ChargingImproverPrefs.setSwitchEnabled(true);
                if (callback != null) {
                    callback.afterFix();
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.actionButton.setOnClickListener(listener);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        // Ignores the same issue key that ChargingImproverCardProvider.isActive
                        // checks, so after confirmation the provider is no longer active.
                        ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_CHARGING_IMPROVER");

                    }
                });
            }
        });
    }

}
