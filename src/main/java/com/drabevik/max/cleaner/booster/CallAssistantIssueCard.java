/*
 * An issue card that asks for the permissions the call assistant needs. Tapping the card or its
 * action button, or calling performFix, starts a transparent permission request; on success the
 * call-assistant switch is turned on and a broadcast is sent. The more button opens a popup, and
 * its confirm choice ignores this issue type from then on. granted is set as soon as a request is
 * started, and isResolved reports that flag.
 */
package com.drabevik.max.cleaner.booster;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CallAssistantIssueCard implements IssueCard {

    /**
     * Becomes true when a permission request is started from this card, not when permissions are
     * actually granted; isResolved returns it.
     */
    private boolean granted;

    /**
     * Picks the permission list by API level: six permissions on 28 and above, four from
     * JELLY_BEAN to 27, and three below that. Both callbacks are then handed to
     * PermissionRequestController.
     */
    private void requestPermissions(final HSAppCompatActivity activity) {
        String[] permissions;
        // Below JELLY_BEAN, READ_PHONE_STATE is left out of the request. On API 28+ also those that
        // blocking needs: ending a call, and the ringing number.
        if (Build.VERSION.SDK_INT >= 28) {
            permissions = new String[] {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.READ_CALL_LOG
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[] {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.CALL_PHONE
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.CALL_PHONE
            };
        }

        // Runs once the phone permissions are granted. It turns on the call-assistant switch and sends a
        // broadcast limited to this app's package.
        final Runnable successCallback = new Runnable() {
            @Override
            public void run() {
                // The SDK level is logged as a string, for example "28".
                Analytics.logEvent("CallAss_PermissionGrant_Success", new String[] {"SceneType", "security", "osversion", "" + Build.VERSION.SDK_INT});
                SettingProvider.setCallAssistantSwitch(activity, true);
                Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        };

        // The blocking permissions are asked for with the phone ones, not waited on.
        Runnable deniedCallback = new Runnable() {
            @Override
            public void run() {
                if (ActivityHelper.isCallPermissionGranted()) {
                    successCallback.run();
                }
            }
        };

        PermissionRequestController.getInstance().startTransparentPermissionRequest(permissions, successCallback, deniedCallback);
    }

    /**
     * Fills the card with fixed icon and texts. The badge is made INVISIBLE rather than GONE, so
     * it keeps its space. One click listener is shared by the whole row and the action button.
     */
    private void bindCardView(final HSAppCompatActivity activity, final IssueViewHolder holder, final ActionCallback callback) {
        holder.iconView.setImageResource(R.drawable.a6i);
        holder.badgeView.setVisibility(View.INVISIBLE);
        holder.titleView.setText(R.string.fm);
        holder.summaryView.setText(R.string.jf);
        holder.summaryView.setVisibility(View.VISIBLE);
        holder.detailView.setText(R.string.fl);

        holder.actionButton.setText(R.string.a0k);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null. beforeFix and afterFix bracket the request, so
                // afterFix runs as soon as requestPermissions returns, not when the user answers.
                if (callback != null) {
                    callback.beforeFix();
                }
                requestPermissions(activity);
                if (callback != null) {
                    callback.afterFix();
                }
                // Set regardless of the permission result, so the card counts as resolved after
                // one tap.
                granted = true;
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[] {"Content", "Call Assistant"});
            }
        };

        holder.itemView.setOnClickListener(onClickListener);
        holder.actionButton.setOnClickListener(onClickListener);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes two runnables: the first is the cancel action, and the second is
                // the confirm action, which also marks the issue type as ignored.
                ResultPopupWindow window = new ResultPopupWindow(activity);
                window.show(holder.moreButton, new Runnable() {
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
                        ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_CALL_ASSISTANT");
                    }
                });
            }
        });
    }

    @Override
    public int getPriority() {
        // Fixed priority among issue cards.
        return 3;
    }

    @Override
    public String getTypeName() {
        return "CallAssistant";
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {

    }

    @Override
    public boolean isDismissible() {
        // The card cannot be swiped away; its popup offers the only way to drop the issue.
        return false;
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return granted;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qj;
    }

    @Override
    public IssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against any parent.
        return new IssueViewHolder(LayoutInflater.from(activity).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, ActionCallback callback) {
        // Holders of any other type are left unbound.
        if (holder instanceof IssueViewHolder) {
            IssueViewHolder viewHolder = (IssueViewHolder) holder;
            bindCardView(activity, viewHolder, callback);
        }
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        // Starts the same permission request as a card tap, but without the analytics event or the
        // ActionCallback calls.
        requestPermissions(activity);
        granted = true;
    }
}
