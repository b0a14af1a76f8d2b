/*
 * A bare View subclass with the three standard constructors, so it can be built in code or
 * inflated with or without a default style attribute; it adds no drawing of its own.
 */
package com.bridazo.test.module.junknotification.recommendrule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cover laid over the private-message promote animation.
 */
public class PromotePrivateMessageCoverView extends View {

    public PromotePrivateMessageCoverView(Context context) {
        super(context);
    }

    public PromotePrivateMessageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotePrivateMessageCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
