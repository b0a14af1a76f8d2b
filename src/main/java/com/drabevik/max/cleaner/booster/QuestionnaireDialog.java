/*
 * A dialog with two clickable views in layout q5. View a6s opens the web address from the
 * questionnaire config through an ACTION_VIEW intent, dismisses the dialog and logs
 * QuestionnaireAlert_Clicked_OK, while view ajq only dismisses it. Touching outside the dialog
 * does not cancel it.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class QuestionnaireDialog extends AppDialog {

    public QuestionnaireDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.q5);

        findViewById(R.id.a6s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(ConfigHelper.getConfigString("Application", "Questionnaire", "UsingQuestionnaire", "WebAddress"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
                dismiss();
                Analytics.logEvent("QuestionnaireAlert_Clicked_OK");
            }
        });

        findViewById(R.id.ajq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
    }
}
