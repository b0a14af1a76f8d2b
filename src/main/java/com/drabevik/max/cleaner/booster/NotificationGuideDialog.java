/*
 * A dialog that shows a guide and offers two actions: close it, or go to the junk-notification
 * screen. onCreate sets vector backgrounds, a colored title from ColoredTextFormatter and a
 * description string followed by a colon. One button only dismisses the dialog. The other
 * dismisses it and then calls startJunkActivity, which opens either the junk list or its guide
 * screen, depending on the permission checks.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.TextView;

public class NotificationGuideDialog extends BaseDialog {
    public NotificationGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow);
        // VectorDrawableCompat loads vector drawables from resources, so they can be used as view
        // backgrounds.
        findViewById(R.id.awh).setBackgroundDrawable(VectorDrawableCompat.create(getContext().getResources(), R.drawable.s1, null));
        findViewById(R.id.baf).setBackgroundDrawable(VectorDrawableCompat.create(getContext().getResources(), R.drawable.a7r, null));
        ColoredTextFormatter formatter = new ColoredTextFormatter(getContext().getString(R.string.yl), "1");
        formatter.applyColors(DimensionUtils.getColor(R.color.co), DimensionUtils.getColor(R.color.kv));
        ((TextView) findViewById(R.id.a7g)).setText(formatter.buildText());
        String description= getContext().getResources().getString(R.string.em)+":";
        ((TextView)findViewById(R.id.ba8)).setText(description);
        findViewById(R.id.sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        findViewById(R.id.bcj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getContext() still returns the dialog's context after dismiss(), so the launch
                // can come after closing.
                NotificationOrganizerConfig.startJunkActivity(getContext());
            }
        });
    }
}
