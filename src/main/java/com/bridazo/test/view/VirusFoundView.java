/*
 * Lays out in code a title bar, a centred body with a 48 dp icon, the app name, the virus name and
 * the description, and a right-aligned row of Close, Ignore and Uninstall buttons. setSecurityInfo
 * and setTitleAndColor fill the view, and one ViewListener receives every action. Each button
 * calls its own callback and then onFinishClicked, while releasing the back or home key calls only
 * its own callback. Nothing is reported before setViewListener is called.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * The alert body for an app found infected: title bar in the alert colour, the app's icon and
 * name, the virus name and its description, and uninstall, ignore and close actions. Back and
 * home presses are reported too; every action ends with onFinishClicked.
 */
public class VirusFoundView extends LinearLayout {

    public interface ViewListener {
        void onUninstallClicked();

        void onSystemBackClicked();

        void onSystemHomeClicked();

        void onCloseClicked();

        void onIgnoreClicked();

        void onFinishClicked();
    }

    private final TextView titleView;
    private final ImageView iconView;
    private final TextView appNameView;
    private final TextView virusNameView;
    private final TextView descriptionView;
    private ViewListener viewListener;

    public VirusFoundView(Context context) {
        this(context, null);
    }

    public VirusFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Letting the view take focus in touch mode allows key events to be dispatched to it, so
        // dispatchKeyEvent can see back and home.
        setFocusableInTouchMode(true);
        // This is 16 dp in pixels; it is used for all the padding and tripled for the icon's 48 dp
        // square.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        body.addView(iconView, new LayoutParams(padding * 3, padding * 3));
        appNameView = new TextView(context);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body.addView(appNameView);
        virusNameView = new TextView(context);
        body.addView(virusNameView);
        descriptionView = new TextView(context);
        body.addView(descriptionView);
        addView(body);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        // The buttons are added as Close, Ignore, Uninstall and packed to the end, so Uninstall
        // sits at the trailing edge.
        actions.setGravity(Gravity.END);
        Button closeButton = new Button(context);
        closeButton.setText("Close");
        Button ignoreButton = new Button(context);
        ignoreButton.setText("Ignore");
        Button uninstallButton = new Button(context);
        uninstallButton.setText("Uninstall");
        actions.addView(closeButton);
        actions.addView(ignoreButton);
        actions.addView(uninstallButton);
        addView(actions);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                    // onFinishClicked follows the specific callback on every button, so a listener
                    // can perform the action first and close in one place.
                    viewListener.onFinishClicked();
                }
            }
        });
        ignoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onIgnoreClicked();
                    viewListener.onFinishClicked();
                }
            }
        });
        uninstallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onUninstallClicked();
                    viewListener.onFinishClicked();
                }
            }
        });
    }

    public void setSecurityInfo(HSSecurityInfo securityInfo) {
        // A null info leaves whatever the view already shows.
        if (securityInfo == null) {
            return;
        }
        appNameView.setText(securityInfo.getAppName());
        virusNameView.setText(securityInfo.getVirusName());
        descriptionView.setText(securityInfo.getDescription());
        // An unknown or missing package name leaves the previous icon in place; the text fields
        // are already set by then.
        try {
            iconView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(securityInfo.getPackageName()));
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }
    }

    /**
     * The colour fills the whole title bar background, not the text.
     */
    public void setTitleAndColor(String title, int color) {
        titleView.setText(title);
        titleView.setBackgroundColor(color);
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is reported, so one press gives one callback. The event still goes
        // to super, so reporting it does not consume it.
        if (event.getAction() == KeyEvent.ACTION_UP && viewListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                viewListener.onSystemBackClicked();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                viewListener.onSystemHomeClicked();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
