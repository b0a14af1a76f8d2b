/*
 * Modal waiting dialog with a tinted indeterminate progress bar. onCreate blocks dismissal by back
 * press or outside touch, tints the bar's drawable with a color resource, and fixes the window at
 * 200 by 180 dp with a drawable background.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

public class WaitingDialog extends AppDialog {

    private Context context;

    public WaitingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.uc);
        setCancelable(false);
        ProgressBar progressBar = ((ProgressBar) findViewById(R.id.bjd));
        // The indeterminate drawable can be null, so the tint is applied only when one exists.
        Drawable d = progressBar.getIndeterminateDrawable();
        if(d!=null){
            d.setColorFilter(context.getResources().getColor(R.color.h4), PorterDuff.Mode.SRC_ATOP);
        }
        Window window = getWindow();
        if (window != null) {
            int w = BitmapUtils.dpToPx(200);
            int h = BitmapUtils.dpToPx(180);
            window.setLayout(w, h);
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ais));
        }
    }
}
