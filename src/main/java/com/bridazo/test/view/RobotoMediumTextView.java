/*
 * Text view that uses the medium sans-serif family on API 21 and later and the default sans-serif
 * face below that. Every constructor applies the typeface after super, so it replaces any typeface
 * given through XML attributes or a style.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoMediumTextView extends AppCompatTextView {

    public RobotoMediumTextView(Context context) {
        super(context);
        applyTypeface();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            this.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
