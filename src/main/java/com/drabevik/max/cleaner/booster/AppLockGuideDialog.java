/*
 * Shows a guide dialog that runs in one of two modes, chosen by whether a secondary action is
 * given. With no secondary action, the sj and wm views both dismiss the dialog and run the primary
 * action. With a secondary action, the wm view is hidden, the texts are swapped to include the
 * locked app count, and the wp button runs the secondary action. Every click dismisses the dialog
 * before running its action, and each mode logs its own analytics events.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;

public class AppLockGuideDialog extends BaseDialog {
    /**
     * Run by the sj and wm views. It may be null, in which case those clicks only dismiss the
     * dialog.
     */
    private Runnable primaryAction;
    /**
     * When non-null, this selects the second mode in onCreate and is run by the wp view.
     */
    private Runnable secondaryAction;

    public AppLockGuideDialog(Context context, Runnable primaryAction, Runnable secondaryAction) {
        super(context);
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gu);

        setCanceledOnTouchOutside(false);
        findViewById(R.id.sj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (primaryAction != null) {
                    primaryAction.run();
                }
            }
        });
        findViewById(R.id.wm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (primaryAction != null) {
                    primaryAction.run();
                }
            }
        });
        // In the second mode this runs the secondary action and logs the permission event. In the
        // first mode it only dismisses the dialog and logs the back-button event.
        findViewById(R.id.wp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (secondaryAction != null) {
                    secondaryAction.run();
                    Analytics.logEvent("Intruder_PerimissonAlert_Turnon_Clicked");
                } else {
                    Analytics.logEvent("AppLock_AlertPageGuideBack_BtnLock_Clicked");
                }
            }
        });
        // Consumes the back key and lets every other key through. Together with disabling
        // outside-touch cancel, this means the dialog closes only through its own views.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        if (secondaryAction != null) {
            // If swapping the texts fails, for example because a lookup returns null or a cast
            // does not match, the error is printed and the dialog still shows its layout defaults.
            try {
                findViewById(R.id.wm).setVisibility(View.GONE);
                ((AppCompatButton) findViewById(R.id.wp)).setText(R.string.atl);
                ((TextView) findViewById(R.id.v7)).setText(getContext().getString(R.string.atk, AppLockProvider.getLockedAppCount()));
                ((TextView) findViewById(R.id.ba8)).setText(R.string.atm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.logEvent("Intruder_PerimissonAlert_Viewed");
        } else {
            Analytics.logEvent("AppLock_AlertPageGuideBack_Viewed");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logEvent("AppLock_AlertPageGuideBack_Viewed");
    }
}
