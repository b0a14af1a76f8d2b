package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.HSAppCompatActivity;

/**
 * An app the scan found holding sensitive permissions. The fix opens the app's system settings,
 * where the user can take permissions back; the card then counts as seen.
 */
public class PermissionIssueCard implements IssueCard {

    private final HSSecurityInfo securityInfo;
    private boolean fixStarted;

    public PermissionIssueCard(HSSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    @Override
    public String getTypeName() {
        return "Permission";
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {
    }

    @Override
    public void onReset() {
        fixStarted = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qj;
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return fixStarted;
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + securityInfo.getPackageName())));
        fixStarted = true;
        callback.onResult(true);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        return new IssueViewHolder(LayoutInflater.from(activity).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(final HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, final ActionCallback callback) {
        if (!(viewHolder instanceof IssueViewHolder)) {
            return;
        }
        IssueViewHolder holder = (IssueViewHolder) viewHolder;
        holder.titleView.setText(securityInfo.getAppName());
        holder.summaryView.setText(securityInfo.getPackageName());
        holder.detailView.setText(securityInfo.getDescription());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.beforeFix();
                }
                performFix(activity, new ResultCallback() {
                    @Override
                    public void onResult(boolean ret) {
                        if (callback != null) {
                            callback.afterFix();
                        }
                    }
                });
            }
        });
    }
}
