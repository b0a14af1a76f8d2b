package com.drabevik.max.cleaner.booster;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;

/**
 * The cover shown over the MAX boost list while the picked apps are stopped: the app being stopped
 * and how many are done. When all are done the page shows its result and goes to the done page;
 * on a failure the cover goes and the list is rebuilt from the apps left.
 */
public class BoostOverlayPresenter {

    private final PowerBoostDetailsActivity activity;
    private final Handler handler = new Handler();
    private FrameLayout overlay;
    private ImageView iconView;
    private TextView nameView;
    private TextView countView;
    private int done;

    public BoostOverlayPresenter(PowerBoostDetailsActivity activity) {
        this.activity = activity;
    }

    public void show() {
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(ThemeColors.getAccentColor());
        overlay.setClickable(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(activity);
        int iconSize = DimensionUtils.dpToPx(64);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        nameView = new TextView(activity);
        nameView.setTextColor(Color.WHITE);
        content.addView(nameView);
        countView = new TextView(activity);
        countView.setTextColor(Color.WHITE);
        content.addView(countView);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * packageName is the app being stopped next (null once all are done); started marks the first,
     * finished the end of the boost. total is the number of apps picked.
     */
    public void updateProgress(String packageName, boolean started, boolean finished, final int total) {
        if (finished) {
            dismiss();
            activity.showResult(total);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.finishWithMessage(total);
                    }
                }
            }, 1000);
            return;
        }
        if (started) {
            done = 0;
        } else {
            done++;
        }
        if (overlay != null && packageName != null) {
            iconView.setImageDrawable(AppIconLoader.getAppIcon(packageName));
            nameView.setText(new HSAppInfo(packageName).getAppName());
            countView.setText(done + "/" + total);
        }
    }

    public void finishBoost() {
        dismiss();
        activity.refreshAdapter();
    }

    private void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
