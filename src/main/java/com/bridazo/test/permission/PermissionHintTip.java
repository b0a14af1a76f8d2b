/*
 * A hint view that loops an icon slide and a pulse fade, with its text and one optional view
 * chosen by a numeric tip type. Every constructor path runs initViews(). That inflates the layout,
 * starts the animations after the first global layout, and registers a close-system-dialogs
 * receiver on the application context. Home-key closes, and back or menu key events, all route to
 * PermissionHintTipManager.dismissHintTip(). release() cancels the three looping animators and
 * unregisters the receiver, so it pairs one-to-one with construction.
 */
package com.bridazo.test.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.R;

public class PermissionHintTip extends RelativeLayout{
    /**
     * Stored from setParams() and also applied as this view's own layout params.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView iconView;
    private ImageView pulseIconView;
    private ImageView rightIconView;

    // Dismisses the tip when the home key closes system dialogs
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the "homekey" reason dismisses; any other reason, or a missing extra, is
                // ignored.
                final String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    PermissionHintTipManager.getInstance().dismissHintTip();
                }
            }
        }
    };
    /**
     * Kept as fields so release() can cancel them; each repeats infinitely and would otherwise
     * never stop.
     */
    private ObjectAnimator leftSlideAnimator;
    private ObjectAnimator rightSlideAnimator;
    private ObjectAnimator fadeAnimator;

    public PermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views inflated from XML carry no tip type, so 1001 is used, which shows lu and keeps the
        // default text.
        initViews(context, 1001);
    }

    public PermissionHintTip(Context context, int tipType) {
        super(context);
        initViews(context, tipType);
    }

    public PermissionHintTip(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context, 1001);
    }

    private void initViews(Context context, int tipType) {
        LayoutInflater.from(context).inflate(R.layout.km, this);
        iconView = (ImageView) findViewById(R.id.lr);
        pulseIconView = (ImageView) findViewById(R.id.lq);
        rightIconView = (ImageView) findViewById(R.id.lp);
        // Icon widths are 0 until layout, and startAnimations() reads pulseIconView's width, so it
        // runs on the first global layout and the listener then removes itself.
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startAnimations();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        TextView mDescView = (TextView) findViewById(R.id.lw);
        mDescView.setText(R.string.co);
        // 1001, 1002 and 1008 show lu; 1003 hides it. 1004 to 1007 hide it and format aqa with a
        // type-specific string: aqd for 1004, aqb for 1005, aqc for 1006 and 1007. Any other type
        // leaves lu as inflated and the text as co.
        switch (tipType) {
            case 1001:
            case 1002:
                findViewById(R.id.lu).setVisibility(VISIBLE);
                break;
            case 1003:
                findViewById(R.id.lu).setVisibility(GONE);
                break;
            case 1004:
                findViewById(R.id.lu).setVisibility(GONE);
                String mTextWithLinkTag = context.getString(R.string.aqd);
                mDescView.setText(context.getString(R.string.aqa, mTextWithLinkTag));
                break;
            case 1005:
                findViewById(R.id.lu).setVisibility(GONE);
                mTextWithLinkTag = context.getString(R.string.aqb);
                mDescView.setText(context.getString(R.string.aqa, mTextWithLinkTag));
                break;
            case 1006:
            case 1007:
                findViewById(R.id.lu).setVisibility(GONE);
                mTextWithLinkTag = context.getString(R.string.aqc);
                mDescView.setText(context.getString(R.string.aqa, mTextWithLinkTag));
                break;
            case 1008:
                findViewById(R.id.lu).setVisibility(VISIBLE);
                break;
        }
        // The receiver is registered with the application context, so it stays registered whether
        // or not this view is attached, until release() runs.
        HSApplication.getContext().registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Call exactly once per constructed view: unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void release() {
        if (leftSlideAnimator != null) {
            leftSlideAnimator.cancel();
        }
        if (rightSlideAnimator != null) {
            rightSlideAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        HSApplication.getContext().unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // There is no action filter, so one key press reaches dismissHintTip() for both its down
        // and its up event.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                PermissionHintTipManager.getInstance().dismissHintTip();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public void startAnimations() {
        final int mIconWidth = pulseIconView.getWidth();
        int mHalfIconWidth = mIconWidth / 2;
        // The distance is the icon width rounded half up; for example a width of 45 gives 45 - 22
        // = 23 px.
        int mMovingDist = mIconWidth - mHalfIconWidth;
        leftSlideAnimator = ObjectAnimator.ofFloat(rightIconView, "translationX", 0, mMovingDist);
        leftSlideAnimator.setRepeatMode(ValueAnimator.RESTART);
        leftSlideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rightSlideAnimator = ObjectAnimator.ofFloat(iconView, "translationX", 0, mMovingDist);
        rightSlideAnimator.setRepeatMode(ValueAnimator.RESTART);
        rightSlideAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Three evenly spaced keyframes hold alpha at 0.2 for the first half of the interpolated
        // progress, then raise it to 1.0.
        fadeAnimator = ObjectAnimator.ofFloat(pulseIconView, "alpha", 0.2f, 0.2f, 1.0f);
        fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The 1500 ms duration applies to every child. The repeats belong to the children, so the
        // set itself never ends and only cancelling the children stops it.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftSlideAnimator, rightSlideAnimator, fadeAnimator);
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    public void setDescription(String description) {
        TextView mDescView = (TextView) findViewById(R.id.lo);
        mDescView.setText(description);
    }

    /**
     * Keeps the params for later and applies them to this view immediately.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
        setLayoutParams(layoutParams);
    }
}
