/*
 * Shows a fixed-size, untitled dialog with one installed app's name, size and icon, plus its
 * version and first install date when the package manager still knows the package. A caller sets
 * the app with setAppInfo, and optionally an UninstallListener, before the dialog is shown,
 * because onCreate reads both fields while building the views. Pressing the uninstall view passes
 * the app to the listener. The close view and the Back key only dismiss.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.common.HSAppInfo;

public class AppDetailDialog extends AppDialog {
    private HSAppInfo appInfo;
    private UninstallListener uninstallListener;

    public AppDetailDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before the dialog is first shown, because onCreate dereferences appInfo
     * without a null check.
     */
    public void setAppInfo(HSAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setUninstallListener(UninstallListener uninstallListener) {
        this.uninstallListener = uninstallListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.zg);
        // Touching outside and the default Back cancelling are both turned off, so the key
        // listener below is what closes the dialog on Back.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.e_);
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.bg),
                getContext().getResources().getDimensionPixelSize(R.dimen.bf));

        TextView name = (TextView) findViewById(R.id.ff);
        name.setText(appInfo.getAppName());
        FileSizeFormatter formatter = new FileSizeFormatter(appInfo.getSize());
        ((TextView) findViewById(R.id.fi)).setText(getContext().getString(R.string.as, formatter.size, formatter.unit));
        PackageInfo packageInfo = null;
        // If the package is no longer installed, the exception is only printed and packageInfo
        // stays null, so this code never sets the version and install-date views.
        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            ((TextView) findViewById(R.id.fk)).setText(getContext().getString(R.string.at, packageInfo.versionName));
            ((TextView) findViewById(R.id.du)).setText(getContext().getString(R.string.ap,
                    DateFormat.getDateFormat(getContext()).format(packageInfo.firstInstallTime)));
        }
        ((ImageView) findViewById(R.id.e_)).setImageDrawable(AppIconLoader.getAppIcon(appInfo.getPackageName()));
        ((TextView) findViewById(R.id.fj)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click still dismisses the dialog, but no uninstall call
                // or analytics event happens.
                if (uninstallListener != null) {
                    uninstallListener.onUninstall(appInfo);
                    AnalyticsLogger.logEvent("AppManager_AppDetail_Uninstall_Clicked");
                }
                dismiss();
            }
        });
        findViewById(R.id.oc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean canceled = false;
                // Returning true consumes Back; every other key returns false so normal handling
                // goes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    canceled = true;
                }
                return canceled;
            }
        });
    }

    public interface UninstallListener {
        void onUninstall(HSAppInfo appInfo);
    }
}
