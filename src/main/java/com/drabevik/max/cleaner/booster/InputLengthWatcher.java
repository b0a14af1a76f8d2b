/*
 * Reacts to each text change in an input field. It updates a character counter, enables the button
 * only for non-blank text, switches the field and counter styles at 30 characters, and hides an
 * optional tip.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class InputLengthWatcher implements TextWatcher {

    private Context context;
    private Button button;
    private EditText editText;
    private TextView tipView;
    private TextView textView;

    public InputLengthWatcher(Context context, EditText editText, TextView textView, Button button, TextView tipView) {
        this.context = context;
        this.editText = editText;
        this.textView = textView;
        this.button = button;
        this.tipView = tipView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter string is formatted with the raw length, spaces included.
        textView.setText(context.getString(R.string.a8r, s.length()));
        // The text is trimmed before the emptiness check, so "   " shows 3 in the counter yet
        // leaves the button disabled.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            button.setEnabled(true);
            button.setBackgroundColor(context.getResources().getColor(R.color.nc));
        } else {
            button.setEnabled(false);
            button.setBackgroundColor(context.getResources().getColor(R.color.nb));
        }
        // At 30 or more characters the alternate background and counter color are used; at 29 the
        // normal ones remain.
        if (s.length() >= 30) {
            editText.setBackgroundResource(R.drawable.zk);
            textView.setTextColor(context.getResources().getColor(R.color.ne));
        } else {
            editText.setBackgroundResource(R.drawable.zi);
            textView.setTextColor(context.getResources().getColor(R.color.nd));
        }
        // tipView may be null when the caller has no tip.
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
