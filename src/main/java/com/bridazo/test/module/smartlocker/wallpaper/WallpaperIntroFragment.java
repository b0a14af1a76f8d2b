/*
 * A full-screen translucent dialog that shows a crop icon on a dimmed background and closes on any
 * tap.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.utils.FeatureUtils;

/**
 * One-time overlay over the crop screen that shows the crop window can be moved and resized; a
 * tap closes it.
 */
public class WallpaperIntroFragment extends Dialog {
    public WallpaperIntroFragment(Activity activity) {
        // The translucent theme without a title bar lets the crop screen show through the dimmed
        // view.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(getContext());
        view.setImageResource(android.R.drawable.ic_menu_crop);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setBackgroundColor(Color.argb(160, 0, 0, 0));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // The flag is set when the dialog builds its content, not when it is dismissed, so the
        // intro counts as shown even if the user never taps.
        FeatureUtils.setIntroShown();
    }
}
