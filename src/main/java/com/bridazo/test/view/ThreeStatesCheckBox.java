package com.bridazo.test.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A check box with three states: 0 = unchecked, 1 = partly checked (some children), 2 = checked.
 * A click sets 2 unless it already is 2, then 0, and tells the listener.
 */
public class ThreeStatesCheckBox extends AppCompatCheckBox {

    /** Told the new state after a click. */
    public interface OnCheckBoxClickListener {
        default void onCheckBoxClick(ThreeStatesCheckBox checkBox, int state) {
        }
    }

    private int checkedState;
    private OnCheckBoxClickListener listener;

    public ThreeStatesCheckBox(Context context) {
        super(context);
    }

    public ThreeStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeStatesCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
        setChecked(checkedState == 2);
        setAlpha(checkedState == 1 ? 0.5f : 1f);
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        setCheckedState(checkedState == 2 ? 0 : 2);
        if (listener != null) {
            listener.onCheckBoxClick(this, checkedState);
        }
    }
}
