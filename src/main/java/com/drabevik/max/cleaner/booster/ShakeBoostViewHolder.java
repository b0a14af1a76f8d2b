/*
 * Holds the views of the shake-boost settings row. Each view is looked up once by id in the
 * constructor, so the binder can reach it directly.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public class ShakeBoostViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public SwitchCompat toggle;
    public RadioGroup radioGroup;
    public LinearLayout optionsLayout;

    public ShakeBoostViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the widget type in the layout; a different type at any of these ids
        // throws ClassCastException.
        container = (RelativeLayout) itemView.findViewById(R.id.b3k);
        toggle = (SwitchCompat) itemView.findViewById(R.id.b3m);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.buh);
        optionsLayout = (LinearLayout) itemView.findViewById(R.id.bui);
    }

    public static int getLayoutId() {
        return R.layout.uq;
    }

    public static View inflateView(Context context) {
        // Inflated with a null parent, so the layout_ attributes of the root element are not
        // applied here.
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
