/*
 * Alert dialog with one message picked by the risk flag given at construction; its single button
 * logs an analytics event and closes the dialog.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DataThievesAlertDialog extends AppDialog {

    /**
     * Fixed for the dialog's lifetime and read only when onCreate chooses which of the two strings
     * to show.
     */
    private boolean isHighRisk;

    public DataThievesAlertDialog(Context context, boolean isHighRisk) {
        super(context);
        this.isHighRisk = isHighRisk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gw);
        TextView msg = (TextView) findViewById(R.id.cr);

        if(isHighRisk) {
            msg.setText(R.string.aj7);
        } else {
            msg.setText(R.string.aj8);
        }

        findViewById(R.id.cq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("DataThieves_Alert_Clicked");
                dismiss();
            }
        });
    }
}
