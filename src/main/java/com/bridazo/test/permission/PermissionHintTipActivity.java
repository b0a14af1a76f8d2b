/*
 * An activity that shows a single permission hint view filling its root, chosen from intent
 * extras, and closes without a transition. onCreate() finishes at once unless both a description
 * and a tip type are present. Type 1001 gets an OK-button tip that finishes the activity through
 * its listener. Any other type gets a white bottom tip or a blue middle tip, chosen by an
 * AutopilotConfig string, and a tap on either closes the activity. onStop() finishes it too, and
 * onDestroy() stops or dismisses whichever tip was created.
 */
package com.bridazo.test.permission;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;

public class PermissionHintTipActivity extends ExternalAppCompatActivity {
    /**
     * At most one of these is set, by the single addTipView() call in onCreate(); onDestroy()
     * relies on this when it checks them in sequence.
     */
    private WhiteBottomPermissionHintTip whiteBottomTip;
    private BlueMiddlePermissionHintTip blueMiddleTip;
    private BlueAndOkButtonPermissionHintTip blueAndOkTip;

    private Handler handler = new Handler();

    private void addTipView(ViewGroup root, String hintText, int tipType, ViewGroup.LayoutParams layoutParams) {
        if (1001 == tipType) {
            blueAndOkTip = new BlueAndOkButtonPermissionHintTip(PermissionHintTipActivity.this);
            blueAndOkTip.setOnFinishedListener(new BlueAndOkButtonPermissionHintTip.OnFinishedListener() {
                @Override
                public void onFinished() {
                    PermissionHintTipActivity.this.finish();
                }
            });
            blueAndOkTip.setDescription(hintText);
            root.addView(blueAndOkTip, layoutParams);
        } else {
            String variation = AutopilotConfig.getStringVariation("AUTHORIZED_GUIDE_UI_TEST_TOPIC_ID", "authorized_notification_test", "newbanner");
            // Only the exact string "newbanner" selects the white bottom tip; every other result,
            // including null, selects the blue middle tip.
            if ("newbanner".equals(variation)) {
                whiteBottomTip = new WhiteBottomPermissionHintTip(this);
                whiteBottomTip.setDescription(hintText);
                whiteBottomTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                root.addView(whiteBottomTip, layoutParams);
            } else {
                blueMiddleTip = new BlueMiddlePermissionHintTip(PermissionHintTipActivity.this);
                blueMiddleTip.setDescription(hintText);
                blueMiddleTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                root.addView(blueMiddleTip, layoutParams);
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 suppresses the exit animation on every finish path: taps, back presses, the
        // OK listener and onStop().
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        String hintText = getIntent().getStringExtra("EXTRA_PERMISSION_HINT_DESCRIPTION");
        int tipType = getIntent().getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", -1);
        // -1 is the fallback for an absent type extra. Missing text or type ends the activity
        // before any content is set.
        if (hintText == null || tipType == -1) {
            finish();
            return;
        }

        setContentView(R.layout.cn);
        StatusBarUtils.setTransparent(this);

        ViewGroup root = (ViewGroup) findViewById(R.id.and);
        // The tip fills the whole root, so a tap anywhere on it reaches the tip's click listener.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addTipView(root, hintText, tipType, layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // If stopping or dismissing throws, the exception is printed and the field is left set,
        // because the assignment follows the call.
        if (whiteBottomTip != null) {
            try {
                whiteBottomTip.stopAnimations();
                whiteBottomTip = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (blueMiddleTip != null) {
            try {
                blueMiddleTip.dismiss();
                blueMiddleTip = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (blueAndOkTip != null) {
            try {
                blueAndOkTip.dismiss();
                blueAndOkTip = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop() means that leaving this screen for any reason closes it, rather
        // than leaving it in the back stack.
        finish();
    }
}
