/*
 * Tappable tool card whose red dot stays hidden once its module has been clicked. The clicked flag
 * lives in a single-process MMKV store under a key built from moduleName, so setModuleName must
 * come before setRedDotVisible and any click; if it is never set, the key ends in "null". Only the
 * two-argument constructor inflates the layout.
 */
package com.bridazo.test.main.hottools;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.view.RobotoMediumTextView;

public class FunctionCard extends PercentRelativeLayout {
    private String moduleName;

    public FunctionCard(Context context) {
        super(context);
    }

    public FunctionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ub, this);
    }

    /**
     * A click saves the clicked flag and hides the dot before it runs the caller's action, then
     * logs an analytics event.
     */
    public void setClickRunnable(Runnable runnable) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MMKVStorage.getSingleProcess(getContext(), "optimizer_hot_tools_function_card").
                        putBoolean("PREF_KEY_CARD_CLICKED_" + moduleName, true);
                findViewById(R.id.awe).setVisibility(INVISIBLE);
                runnable.run();
                AnalyticsTopicLogger.logTopicEvent("topic-1536118642491-651", "hot_feature_clicked");
            }
        });
    }

    public void setIcon(int resId) {
        ((AppCompatImageView) findViewById(R.id.icon)).setImageResource(resId);
    }

    public void setModuleName(String name) {
        moduleName = name;
    }

    /**
     * The dot shows only when it is requested and the module was never clicked; for example,
     * visible true with a stored true flag gives INVISIBLE.
     */
    public void setRedDotVisible(boolean visible) {
        boolean clicked = MMKVStorage.getSingleProcess(getContext(), "optimizer_hot_tools_function_card").
                getBoolean("PREF_KEY_CARD_CLICKED_" + moduleName, false);
        int visibility = visible && !clicked ? VISIBLE : INVISIBLE;
        findViewById(R.id.awe).setVisibility(visibility);
    }

    public void setSubText(int resId) {
        RobotoMediumTextView subText = (RobotoMediumTextView) findViewById(R.id.bvt);
        // findViewById returns null when the layout has no such view, and then the text is
        // skipped.
        if (subText != null) {
            subText.setVisibility(VISIBLE);
            subText.setText(resId);
        }
    }

    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }
}
