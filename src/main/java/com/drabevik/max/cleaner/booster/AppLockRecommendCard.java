/*
 * An issue card that recommends turning on app lock, reachable in two ways. bindViewHolder fills
 * the shared issue-card views and wires up the card, the action button and an overflow popup.
 * performFix instead opens a dialog with up to two rows of icons for suggested apps whose names
 * resolve. Either path that starts app lock sets handled, which makes the card dismissible and
 * lets a later performFix report success immediately.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.List;

public class AppLockRecommendCard implements IssueCard {

    /**
     * Set once app lock is started from the card or from the dialog. It is never cleared, because
     * onReset does nothing.
     */
    private boolean handled;

    /**
     * Walks the suggested packages in order and keeps only those whose display name resolves to
     * non-empty text, stopping once count is reached. For example, count 12 with 20 suggestions,
     * some of them unnamed, returns the first 12 named ones. It returns an empty list when nothing
     * is suggested.
     */
    private List<String> getRecommendedPackages(int count) {
        List<String> recommendedPackages = SuggestedLockAppConfig.getSuggestedPackages();
        List<String> results = new ArrayList<>();
        if (!recommendedPackages.isEmpty()) {
            for (String pkg : recommendedPackages) {
                String appName = AppNameResolver.getInstance().getAppName(pkg);
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                results.add(pkg);
                if (results.size() >= count) {
                    break;
                }
            }
        }
        return results;
    }

    private void bindCard(final HSAppCompatActivity activity, final IssueViewHolder viewHolder, final IssueCard.ActionCallback callback) {
        final int score = ColorUtils.getRecommendAppCount();
        String summaryString = activity.getString(R.string.a_j);
        // The highlighted span starts where %d sits in the unformatted string and runs for the
        // digit count of score. For example, "Protect %d apps" with score 12 spans indices 8 to
        // 10, which covers "12". This only lines up while no text before %d changes length when
        // the string is formatted.
        int scoreFragmentStart = summaryString.indexOf("%d");
        int scoreFragmentEnd = scoreFragmentStart + String.valueOf(score).length();

        SpannableString summary = new SpannableString(activity.getString(R.string.a_j, score));
        summary.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(activity, R.color.nn)), scoreFragmentStart, scoreFragmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.rj)), scoreFragmentStart, scoreFragmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.setSpan(new StyleSpan(Typeface.BOLD), scoreFragmentStart, scoreFragmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.iconView.setImageResource(R.drawable.a6d);
        viewHolder.badgeView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(R.string.a7r);
        viewHolder.summaryView.setVisibility(View.GONE);
        viewHolder.detailView.setText(summary);
        viewHolder.actionButton.setText(R.string.a__);

        // Shared by the whole card and the action button, so a tap on either starts app lock.
        // beforeFix is called before any state changes.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.beforeFix();
                }
                // Recorded the same way as in showRecommendDialog.
                SecurityProvider.setAppLockRecommendShown(activity, true);
                ColorUtils.startAppLock(activity);
                handled = true;
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Recommend"});
            }
        };
        viewHolder.itemView.setOnClickListener(onClickListener);
        viewHolder.actionButton.setOnClickListener(onClickListener);

        // Opens the overflow popup. Its first runnable reports a cancel; its second reports a
        // confirm and marks the recommend issue type as ignored.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultPopupWindow popupWindow = new ResultPopupWindow(activity);
                popupWindow.show(viewHolder.moreButton, new Runnable() {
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
                                ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                            }
                        }
                );
            }
        });
    }

    /**
     * Always returns true. It marks the recommendation as shown, then shows a non-cancelable
     * dialog whose two icon rows are filled only after each row has been laid out, because the row
     * width decides how many icons fit.
     */
    private boolean showRecommendDialog(final HSAppCompatActivity activity, final Runnable runnable) {
        SecurityProvider.setAppLockRecommendShown(activity, true);
        final BaseDialog dialog = new BaseDialog.AlertBuilder(activity).create();
        activity.showDialog(dialog);
        dialog.setContentView(R.layout.qp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The same dimension is used for width and height, which makes the icons square. marginTop
        // is applied as the gap to the right of each icon.
        final int widthOverLap = activity.getResources().getDimensionPixelSize(R.dimen.rg);
        final int heightOverLap = activity.getResources().getDimensionPixelSize(R.dimen.rg);
        final int marginTop = activity.getResources().getDimensionPixelSize(R.dimen.ri);

        final LinearLayout firstLinearLayout = (LinearLayout) dialog.findViewById(R.id.afl);
        // Takes up to 12 named packages. Indices 0 to 5 go to the first row and 6 to 11 to the
        // second.
        final List<String> recommendedPackages = getRecommendedPackages(12);
        if (recommendedPackages.size() > 0) {
            firstLinearLayout.setVisibility(View.VISIBLE);
            // A row has zero width before layout, so icons are added on the first global layout
            // pass. The listener removes itself first so that adding icons, which triggers another
            // layout, does not run it again. The pre-16 branch uses the older method name.
            firstLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        firstLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        firstLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int firstLineIconSize = 6;
                    for (int i = 0; i < firstLineIconSize && i < recommendedPackages.size(); i++) {
                        // Stops when icon i would not fit: i+1 icons plus i gaps must stay within
                        // the row width. For example, with 48px icons, 8px gaps and a 300px row, 5
                        // icons need 272 and 6 need 328, so 5 are shown.
                        if (widthOverLap * (i + 1) + marginTop * i > firstLinearLayout.getWidth()) {
                            break;
                        }
                        ImageView imageView = new ImageView(activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthOverLap, heightOverLap);
                        layoutParams.setMargins(0, 0, marginTop, 0);
                        imageView.setLayoutParams(layoutParams);
                        ImageRequestFactory.createImageRequest(activity).load(recommendedPackages.get(i)).dontAnimate().into(imageView);
                        firstLinearLayout.addView(imageView);
                    }
                }
            });
        } else {
            firstLinearLayout.setVisibility(View.GONE);
        }

        final LinearLayout secondLinearLayout = (LinearLayout) dialog.findViewById(R.id.afm);
        // The second row appears only when there are more than six packages, which is the first
        // row's limit.
        if (recommendedPackages.size() > 6) {
            secondLinearLayout.setVisibility(View.VISIBLE);
            secondLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        secondLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        secondLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int count = 0;
                    // count is the slot within this row, so the fit test matches the first row's,
                    // while i indexes the package list starting from 6.
                    for (int i = 6; i < 12 && i < recommendedPackages.size(); i++, count++) {
                        if (widthOverLap * (count + 1) + marginTop * count > secondLinearLayout.getWidth()) {
                            break;
                        }
                        ImageView imageView = new ImageView(activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthOverLap, heightOverLap);
                        layoutParams.setMargins(0, 0, marginTop, 0);
                        imageView.setLayoutParams(layoutParams);
                        ImageRequestFactory.createImageRequest(activity).load(recommendedPackages.get(i)).dontAnimate().into(imageView);
                        secondLinearLayout.addView(imageView);
                    }
                }
            });
            secondLinearLayout.setVisibility(View.VISIBLE);
        } else {
            secondLinearLayout.setVisibility(View.GONE);
        }

        // Dismisses the dialog and runs the caller's runnable without starting app lock, so
        // handled stays false.
        dialog.findViewById(R.id.b98).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                runnable.run();
            }
        });
        // Starts app lock and sets handled. It does not run the runnable, so performFix's callback
        // is not called from this view.
        dialog.findViewById(R.id.b99).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ColorUtils.startAppLock(activity);
                handled = true;
                Analytics.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_BtnOk_Clicked");
            }
        });
        Analytics.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_Viewed");
        return true;
    }

    /**
     * The card becomes dismissible only after app lock has been started from it.
     */
    @Override
    public boolean isDismissible() {
        return handled;
    }

    @Override
    public String getTypeName() {
        return "AppLockerRecommend";
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return ColorUtils.isAppLockRecommendResolved();
    }

    @Override
    public void onAttached(HSAppCompatActivity activity) {
    }

    /**
     * Nothing is reset here, so handled survives resets.
     */
    @Override
    public void onReset() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.qj;
    }

    @Override
    public IssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        // Inflated with no parent, so the layout params of the XML root are not applied at this
        // point.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        IssueViewHolder viewHolder = new IssueViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, IssueCard.ActionCallback callback) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof IssueViewHolder) {
            bindCard(activity, (IssueViewHolder) viewHolder, callback);
        }
    }

    @Override
    public void performFix(HSAppCompatActivity activity, final IssueCard.ResultCallback callback) {
        // If already handled, success is reported without showing the dialog again. Otherwise
        // success is reported only if the user takes the b98 path in the dialog.
        if (handled) {
           callback.onResult(true);
        } else {
            showRecommendDialog(activity, new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true);
                }
            });
        }
    }
}
