/*
 * Shows a dialog for one app with its icon, its name and a formatted memory size, and lets the
 * user confirm or cancel. The constructor gathers the data and onCreate builds the views and wires
 * both buttons. The listener set through setOnIgnoreListener hears of the package only when
 * confirm is pressed while the checkbox is ticked. Either button closes the dialog.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.RobotoMediumTextView;

public class AppIgnoreDialog extends BaseDialog {
    private String packageName;
    private long size;
    private String appName;
    private OnIgnoreListener listener;
    private CheckBox ignoreCheck;

    public AppIgnoreDialog(Context context, String packageName, long memorySize) {
        super(context);
        this.packageName = packageName;
        // Falls back to the raw package name when the resolver returns null, so the title text is
        // never null.
        this.appName = AppNameResolver.getInstance().getAppName(packageName);
        if (appName == null) {
            appName = packageName;
        }
        this.size = memorySize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.z7);
        setContentView(R.layout.gi);
        Resources res = getContext().getResources();
        // Width and height come from two dimension resources and are applied after the content
        // view is set.
        getWindow().setLayout(res.getDimensionPixelSize(R.dimen.eb), res.getDimensionPixelSize(R.dimen.ea));
        ImageView appIcon = (ImageView) findViewById(R.id.ah9);
        TextView appTitle = (TextView) findViewById(R.id.aoz);
        TextView appSize = (TextView) findViewById(R.id.ap2);
        ignoreCheck = (CheckBox) findViewById(R.id.ap4);
        RobotoMediumTextView confirm = (RobotoMediumTextView) findViewById(R.id.ap1);
        RobotoMediumTextView cancel = (RobotoMediumTextView) findViewById(R.id.ap0);
        FormattedSize fs = new FormattedSize(size);
        // Number and unit are joined with no separator and passed as the single format argument of
        // the string resource.
        appSize.setText(getContext().getString(R.string.a1f, fs.sizeNumber + fs.sizeUnit));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the checkbox is unticked or no listener was set, confirm only dismisses;
                // setting a listener is optional.
                if (ignoreCheck.isChecked() && listener != null) {
                    listener.onIgnore(packageName);
                }
                dismiss();
            }
        });

        // The icon is requested by package name rather than from a drawable resource.
        ImageRequestFactory.createImageRequest(getContext()).load(packageName).into(appIcon);
        appTitle.setText(appName);

    }

    public void setOnIgnoreListener(OnIgnoreListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the package name of the app the user chose to ignore.
     */
    public interface OnIgnoreListener {
        void onIgnore(String packageName);
    }
}
