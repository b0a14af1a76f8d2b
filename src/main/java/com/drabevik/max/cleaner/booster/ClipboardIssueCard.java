/*
 * Shows clipboard contents as a dismissible, priority-2 issue card using layout qi and a
 * ClipboardIssueViewHolder with a collapsible panel holding the first clip item's text. On bind, a
 * one-time layout listener measures the panel into expandedHeight and hides it. Later taps on the
 * card or the toggle animate the panel open, capped at 235dp, or close it. Both performFix and the
 * action button clear the clipboard synchronously, and isResolved reads
 * ColorUtils.isClipboardClean, as ClipboardIssueProvider does.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class ClipboardIssueCard implements IssueCard {

    /**
     * Full panel height in pixels. The layout listener in bindDangerCard writes it and the expand
     * click reads it; it stays 0 until that listener has run.
     */
    private int expandedHeight;

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public String getTypeName() {
        return "Clipboard";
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
        return R.layout.qi;
    }

    /**
     * Uses only the first clip item. A missing clipboard service, no clip, an empty clip or an
     * item without text all yield an empty string, which the expand click treats as nothing to
     * show.
     */
    private String getClipboardText() {
        String text;
        ClipboardManager clipboardManager = (ClipboardManager) HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            text = "";
        } else {
            ClipData data = clipboardManager.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                text = (item != null && item.getText() != null) ? item.getText().toString() : "";
            } else {
                text = "";
            }
        }
        return text;
    }

    @Override
    public void performFix(HSAppCompatActivity activity, ResultCallback callback) {
        // The clear runs on the calling thread, so it completes before the callback is told true.
        ColorUtils.clearClipboard();

        callback.onResult(true);
    }

    @Override
    public boolean isResolved(HSAppCompatActivity activity) {
        return ColorUtils.isClipboardClean();
    }

    @Override
    public ClipboardIssueViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new ClipboardIssueViewHolder(view);
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, ActionCallback callback) {
        if (viewHolder instanceof ClipboardIssueViewHolder) {
            bindDangerCard(activity, (ClipboardIssueViewHolder) viewHolder, callback);
        }
    }

    private void bindDangerCard(final HSAppCompatActivity activity, final ClipboardIssueViewHolder holder, final ActionCallback issueCallback) {
        // The title always reports a count of 1.
        final int clipboardCount = 1;

        String stringFormat = activity.getString(R.string.a_i);
        // String a_i must contain a literal "%d", or indexSub is -1 and setSpan rejects the range.
        // With the count fixed at 1, replaceLen is 1: if "%d" sits at index 6, the red bold span
        // covers indexes 6 to 7, the digit that replaced it. This holds while no text before "%d"
        // changes length when formatted.
        int indexSub = stringFormat.indexOf("%d");
        int replaceLen = String.valueOf(clipboardCount).length();
        int len = indexSub + replaceLen;
        SpannableString numberRed = new SpannableString(activity.getString(R.string.a_i, clipboardCount));
        numberRed.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(activity, R.color.nj)), indexSub, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        numberRed.setSpan(new StyleSpan(Typeface.BOLD), indexSub, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.iconView.setImageResource(R.drawable.a6j);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(numberRed);
        holder.summaryView.setVisibility(View.GONE);
        holder.detailView.setText(R.string.a_h);
        holder.actionButton.setText(R.string.hu);
        holder.clipboardText.setText(getClipboardText());

        // Measures the full panel height once, then collapses it
        holder.expandPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // deprecated name. Removing the listener on its first call means the height is
                // captured and the panel hidden once per bind.
                if (Build.VERSION.SDK_INT > 15) {
                    holder.expandPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    holder.expandPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                expandedHeight = holder.expandPanel.getHeight();

                holder.expandPanel.setVisibility(View.GONE);
            }
        });

        View.OnClickListener clickListener;

        holder.itemView.setOnClickListener(clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: an open panel is closed, and a closed panel stays closed when
                // the clipboard currently has no text.
                if (holder.expandPanel.getVisibility() != View.GONE || TextUtils.isEmpty(getClipboardText())) {
                    holder.expandPanel.setVisibility(View.GONE);
                    return;
                }

                holder.expandPanel.setVisibility(View.VISIBLE);

                final int height = holder.expandPanel.getMeasuredHeight();
                // This cast requires the panel's parent to be a RelativeLayout.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.expandPanel.getLayoutParams();
                // The target is capped at 235dp. For example, if 235dp converts to 705px, a 900px
                // panel opens to 705px and a 600px panel opens to its full 600px.
                int expandHeight = expandedHeight > DimensionUtils.dpToPx(235) ? DimensionUtils.dpToPx(235) : expandedHeight;
                ValueAnimator animator = ValueAnimator.ofInt(0, expandHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // On each frame the animated value becomes the panel height, growing from
                        // 0 to expandHeight over 300 ms.
                        layoutParams.height = (Integer) animation.getAnimatedValue();
                        holder.expandPanel.setLayoutParams(layoutParams);
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });

        holder.expandToggle.setOnClickListener(clickListener);
        // Freezes the parent RecyclerView's layout while a finger is down on the toggle and
        // unfreezes it on release or cancel. Returning false leaves the tap to the click listener.
        // The casts require itemView to sit directly in a RecyclerView.
        holder.expandToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((RecyclerView) holder.itemView.getParent()).setLayoutFrozen(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ((RecyclerView) holder.itemView.getParent()).setLayoutFrozen(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((RecyclerView) holder.itemView.getParent()).setLayoutFrozen(false);
                        break;
                }
                return false;
            }
        });

        // The card body only expands; the action button does the fix: beforeFix, the synchronous
        // clear, afterFix, then the analytics event.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (issueCallback != null) {
                    issueCallback.beforeFix();
                }

                ColorUtils.clearClipboard();

                if (issueCallback != null) {
                    issueCallback.afterFix();
                }
                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "Clipboard privacy"});
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first runnable forwards to onCancel. The second forwards to onConfirm and
                // then passes SECURITY_ISSUE_TYPE_CLIPBOARD to ignoreIssue, the key
                // ClipboardIssueProvider checks.
                new ResultPopupWindow(activity).show(holder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (issueCallback != null) {
                            issueCallback.onCancel();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (issueCallback != null) {
                            issueCallback.onConfirm();
                        }
                        ColorUtils.ignoreIssue("SECURITY_ISSUE_TYPE_CLIPBOARD");
                    }
                });
            }
        });
    }

}
