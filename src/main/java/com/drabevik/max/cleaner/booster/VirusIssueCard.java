/*
 * Handles one scan finding as an issue card: it decides whether the finding is still open, carries
 * out its fix, and binds its row with a fix button and a more menu. Every branch splits on
 * securityInfo.b(). When it is true, the card works from the package name and the installed
 * packages; otherwise it works from the file path. Fixing, ignoring and detecting an uninstall
 * each remove the finding from ScanResultManager. The package branch also updates
 * SecurityProvider's stored records, so the card drops out of later lists.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

import java.io.File;

/**
 * One infected app or file. The fix uninstalls the app (the system asks the user) or deletes the
 * file; the more button ignores the app from now on.
 */
public class VirusIssueCard implements IssueCard {

    private final HSSecurityInfo securityInfo;

    public VirusIssueCard(HSSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    public HSSecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    @Override
    public String getTypeName() {
        return "Virus";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isDismissible() {
        return false;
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

    /** Resolved once the app is uninstalled, the file deleted, or the app ignored. */
    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        // The ignore list is checked before the installed-package lookup, so an ignored package
        // counts as resolved even while it is still installed.
        if (securityInfo.b()) {
            if (SecurityProvider.getIgnoredApps(activity).contains(securityInfo.getPackageName())) {
                return true;
            }
            try {
                activity.getPackageManager().getPackageInfo(securityInfo.getPackageName(), 0);
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                // The lookup failed because the package is gone, so its stored virus record and
                // scan result are cleared here and the finding is not shown again.
                SecurityProvider.removeVirus(activity, securityInfo.getPackageName());
                ScanResultManager.getInstance().removeVirus(securityInfo);
                return true;
            }
        }
        // An empty path counts as resolved, as does a file that no longer exists.
        return TextUtils.isEmpty(securityInfo.getPath()) || !new File(securityInfo.getPath()).exists();
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        if (securityInfo.b()) {
            // This only opens the system uninstall prompt, so the callback gets true at once.
            // Whether the user confirmed is seen later through isResolved.
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + securityInfo.getPackageName())));
            callback.onResult(true);
        } else {
            boolean deleted = new File(securityInfo.getPath()).delete();
            // The finding leaves the scan results only when the delete succeeded. On failure the
            // callback gets false and the card stays.
            if (deleted) {
                ScanResultManager.getInstance().removeVirus(securityInfo);
            }
            callback.onResult(deleted);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new IssueViewHolder(view);
    }

    @Override
    public void bindViewHolder(final HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, final ActionCallback callback) {
        if (!(viewHolder instanceof IssueViewHolder)) {
            return;
        }
        final IssueViewHolder holder = (IssueViewHolder) viewHolder;
        holder.badgeView.setVisibility(View.VISIBLE);
        // The icon is cleared first because holders are reused. If the lookup fails, the icon
        // stays empty rather than showing a previous row's icon.
        holder.iconView.setImageDrawable(null);
        if (securityInfo.b()) {
            try {
                holder.iconView.setImageDrawable(HSApplication.p().getPackageManager().getApplicationIcon(securityInfo.getPackageName()));
            } catch (PackageManager.NameNotFoundException ignored) {
                holder.iconView.setImageDrawable(null);
            }
        }
        holder.titleView.setText(securityInfo.b() ? securityInfo.getAppName() : new File(securityInfo.getPath()).getName());
        holder.summaryView.setText(securityInfo.getVirusName());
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
                        // afterFix is called only for the file branch with a successful delete,
                        // since in the package branch true means only that the prompt opened.
                        if (callback != null && ret && !securityInfo.b()) {
                            callback.afterFix();
                        }
                    }
                });
                // Logged on every click, whatever the fix result.
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "Virus"});
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first runnable reports a cancel. The second ignores the finding: in the
                // package branch it adds the package to the ignore list and removes its stored
                // record, and in both branches it drops the scan result before onConfirm.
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
                        if (securityInfo.b()) {
                            SecurityProvider.addIgnoredApp(activity, securityInfo.getPackageName());
                            SecurityProvider.removeVirus(activity, securityInfo.getPackageName());
                        }
                        ScanResultManager.getInstance().removeVirus(securityInfo);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
            }
        });
    }
}
