/*
 * Lets the user choose a security question from a fixed string array and save an answer through
 * SecurityQuestionHelper. On every onResume, updateResetState picks one of two modes. If a
 * question is already stored, the fields are locked and show the stored answer, with a reset
 * button that unlocks them. Otherwise save is offered, plus skip when the screen was opened from
 * the guide page. In guide mode, back and the toolbar home button do nothing, and both save and
 * skip continue to AppLockHomeActivity. Questions are chosen from a popup under the question
 * field, and keyboard callbacks from SoftKeyboardStatusView decide when the popup may open.
 */
package com.bridazo.test.module.appprotect.securityquestions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.drabevik.max.cleaner.booster.InputLengthWatcher;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SecurityQuestionSetActivity extends HSAppLockActivity {

    private Button saveButton;
    private Button resetButton;
    private TextView skipButton;
    private TextView questionView;
    private EditText answerInput;
    private ImageView arrowView;
    private LinearLayout listContainer;
    /**
     * Filled once in onCreate from the string array. Positions in the popup list index into it
     * directly.
     */
    private ArrayList<String> questionList = new ArrayList<>();
    private QuestionPopupWindow questionPopup;
    /**
     * Rotates the arrow from 0 to 180 degrees about its centre when the popup opens.
     * collapseAnimation turns it back when the popup is dismissed.
     */
    private RotateAnimation expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private RotateAnimation collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ScrollView scrollView;
    /**
     * Set only by the keyboard callbacks. It decides whether a tap on the question field must hide
     * the keyboard before the popup opens.
     */
    private boolean keyboardVisible = false;
    private InputLengthWatcher answerWatcher;
    /**
     * Taken from EXTRA_START_BY_GUIDE_PAGE. It changes navigation, which buttons appear, where
     * save leads, and the analytics event names.
     */
    private boolean startedFromGuide = false;
    /**
     * Stays empty until a question is picked in the popup. Saving the prefilled question therefore
     * logs an empty "Question" value.
     */
    private String selectedQuestionKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dj);

        Toolbar toolbar = findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);

        startedFromGuide = getIntent().getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE", false);
        // Guide mode removes the navigation icon and title and shows the step counter view
        // instead.
        if (startedFromGuide) {
            Analytics.logEvent("SecurityQuestion_GuidePage_Viewed");
            toolbar.setNavigationIcon(null);
            toolbar.setTitle("");
            TextView mTvStepCounts2 = (TextView) findViewById(R.id.b1d);
            mTvStepCounts2.setVisibility(View.VISIBLE);
        }

        expandAnimation.setDuration(500);
        expandAnimation.setFillAfter(true);
        collapseAnimation.setDuration(500);
        expandAnimation.setFillAfter(true);

        SoftKeyboardStatusView softKeyboardStatusView = (SoftKeyboardStatusView) findViewById(R.id.b13);
        // The callbacks use scrollView and listContainer, which are assigned further down. This
        // works because size changes only arrive after onCreate has returned.
        softKeyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
            @Override
            public void onKeyboardHidden(int offset) {
                keyboardVisible = false;
                listContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardShown(int offset) {
                keyboardVisible = true;
                listContainer.setVisibility(View.INVISIBLE);
                // Posting the scroll lets it run after the layout has shrunk for the keyboard, so
                // the bottom of the form ends up in view.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        scrollView = findViewById(R.id.b10);

        String[] questions = getResources().getStringArray(R.array.a);
        questionList.addAll(Arrays.asList(questions));

        questionView = findViewById(R.id.b17);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the keyboard up, the popup opens only after the keyboard is hidden and 500
                // ms have passed. This way showQuestionPopup measures the field's position and
                // screen space without the keyboard in the way.
                if (!keyboardVisible) {
                    arrowView.startAnimation(expandAnimation);
                    showQuestionPopup();
                } else {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert im != null;
                    im.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
                    questionView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            arrowView.startAnimation(expandAnimation);
                            showQuestionPopup();
                        }
                    }, 500);
                }
            }
        });
        // Prefills the stored question, or the first entry of the array when none is stored. This
        // step needs the array to be non-empty.
        String question = SecurityQuestionHelper.getSecurityQuestion();
        if (TextUtils.isEmpty(question)) {
            questionView.setText(questionList.get(0));
        } else {
            questionView.setText(question);
        }

        arrowView = findViewById(R.id.b1b);
        TextView inputTip = findViewById(R.id.b0x);
        listContainer = findViewById(R.id.b0y);
        saveButton = findViewById(R.id.b1_);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startedFromGuide) {
                    Analytics.logEvent("SecurityQuestion_GuidePage_SaveButton_Clicked");
                } else {
                    Analytics.logEvent("SecurityQuestion_MainPage_SaveButton_Clicked");
                }
                String ques = null;
                String ans = null;
                try {
                    ques = questionView.getText().toString();
                    ans = answerInput.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty answer is not rejected here. Saving is limited only by the button's
                // enabled state, which starts false and is handed to answerWatcher.
                if (ques != null && ans != null) {
                    SecurityQuestionHelper.saveSecurityQuestion(ques, ans);
                    Analytics.logEvent("SecurityQuestion_Questions_Settled", new String[]{"Question", selectedQuestionKey});
                    Toast.makeText(getApplicationContext(), R.string.a94, Toast.LENGTH_SHORT).show();
                    // Outside guide mode, finish simply returns to the caller. In guide mode, home
                    // is opened first with the first-launch flag, and the entrance extra is
                    // forwarded only when it is non-empty.
                    if (startedFromGuide) {
                        Intent intent = new Intent(SecurityQuestionSetActivity.this, AppLockHomeActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
                        String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                        if (!TextUtils.isEmpty(entrance)) {
                            intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                        }
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        // The save button starts disabled with its disabled colour applied, until answerWatcher
        // changes it.
        saveButton.setEnabled(false);
        saveButton.setBackgroundColor(getResources().getColor(R.color.nb));

        skipButton = findViewById(R.id.b1a);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startedFromGuide) {
                    Analytics.logEvent("SecurityQuestion_GuidePage_SkipButton_Clicked");
                }
                // updateResetState only shows skip in guide mode without a stored question, so
                // this path always opens home with the first-launch flag.
                Intent intent = new Intent(SecurityQuestionSetActivity.this, AppLockHomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
                String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                if (!TextUtils.isEmpty(entrance)) {
                    intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                }
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.b19);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to editing. The answer is cleared, save takes reset's layout
                // params so it sits where reset was, and skip stays hidden even in guide mode.
                questionView.setEnabled(true);
                answerInput.setEnabled(true);
                answerInput.setText("");
                resetButton.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = resetButton.getLayoutParams();
                saveButton.setLayoutParams(lp);
                saveButton.setVisibility(View.VISIBLE);
                questionView.setTextColor(getResources().getColor(R.color.na));
                answerInput.setTextColor(getResources().getColor(R.color.na));
                answerInput.setBackgroundResource(R.drawable.zi);
                skipButton.setVisibility(View.GONE);

            }
        });

        // Assigned after the click listeners that read it. They only fire once onCreate has
        // finished.
        answerInput = findViewById(R.id.b1e);
        answerWatcher = new InputLengthWatcher(this, answerInput, inputTip, saveButton, null);
        answerInput.addTextChangedListener(answerWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        answerInput.removeTextChangedListener(answerWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In guide mode the home button is swallowed by returning true without finishing.
                if (!startedFromGuide) {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In guide mode back is ignored, so the user can only leave through save or skip.
        if (!startedFromGuide) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. If a question is still stored, this locks the fields again and
        // reloads the stored answer, which undoes a reset the user left unfinished.
        updateResetState();
    }

    /**
     * Returns a copy of the app's resources in en-US, so the analytics key is English whatever the
     * device language; the app's own resources keep their language. createConfigurationContext
     * needs API 17, so older versions switch the shared resources in place instead. It returns
     * null if the package lookup fails. The caller's catch then absorbs the resulting exception.
     */
    private Resources loadEnglishResources() {
        PackageManager pm = getApplicationContext().getPackageManager();
        Resources enResources = null;
        try {
            Resources resources = pm.getResourcesForApplication(getPackageName());
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = new Locale("en", "US");
            enResources = resources;
            if (Build.VERSION.SDK_INT < 17) {
                enResources.updateConfiguration(configuration, null);
            } else {
                enResources = createConfigurationContext(configuration).getResources();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return enResources;
    }

    /**
     * Builds a new popup each time it opens, as wide as the question field. The height runs from
     * just below the field to the screen height minus a margin. For example, a field at y 300 with
     * height 120 and an ra gap of 16 gives top 436; a screen of 1920 with an rb margin of 200
     * gives bottom 1720, so the height is 1284.
     */
    private void showQuestionPopup() {
        RelativeLayout contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.q4, null);
        questionPopup = new QuestionPopupWindow(contentView);
        int width = questionView.getWidth();
        questionPopup.setWidth(width);

        int[] loc = new int[2];
        questionView.getLocationInWindow(loc);
        int top = loc[1] + questionView.getHeight() + getResources().getDimensionPixelSize(R.dimen.ra);
        int bottom = BitmapUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.rb);

        questionPopup.setHeight(bottom - top);

        // A focusable popup with a background that can be touched outside closes on outside taps
        // and on back. Each close goes through QuestionPopupWindow.dismiss, which plays the
        // collapse animation.
        questionPopup.setFocusable(true);
        questionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionPopup.setOutsideTouchable(true);
        // Elevation is applied only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            float elevation = getResources().getDimension(R.dimen.r_);
            questionPopup.setElevation(elevation);
        }
        // The vertical offset matches the ra gap that was added when computing top, so the height
        // lines up with the popup's real position.
        questionPopup.showAsDropDown(questionView, 0, (int) getResources().getDimension(R.dimen.ra));
        ListView listView = (ListView) contentView.findViewById(R.id.b12);
        listView.setAdapter(new QuestionListAdapter(this, questionList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key lookup runs before the text is set. If it fails, for example because
                // loadEnglishResources returned null, the question is not changed and the popup
                // stays open.
                Resources englishResources = loadEnglishResources();
                try {
                    // string id of the first question's English text, the others follow in order
                    selectedQuestionKey = englishResources.getString(2131822177 + position);
                    questionView.setText(questionList.get(position));
                    questionPopup.dismiss();
                    questionPopup = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Overrides dismiss so that every close path, whether an item pick, an outside tap or back,
     * turns the arrow back.
     */
    class QuestionPopupWindow extends PopupWindow {
        QuestionPopupWindow(View contentView) {
            super(contentView);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            arrowView.startAnimation(collapseAnimation);
        }
    }

    /**
     * Chooses between locked mode for a stored question and edit mode. It sets visibility, enabled
     * state, colours and the answer background together, so these always stay consistent.
     */
    private void updateResetState() {
        if (AppLockProvider.hasSecurityQuestion()) {
            saveButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            questionView.setEnabled(false);
            questionView.setTextColor(getResources().getColor(R.color.cf));
            answerInput.setEnabled(false);
            // In locked mode the stored answer appears as plain text in the disabled field.
            answerInput.setText(SecurityQuestionHelper.getSecurityAnswer());
            answerInput.setTextColor(getResources().getColor(R.color.cf));
            answerInput.setBackgroundResource(R.drawable.zj);
            Analytics.logEvent("AppLock_SecurityQuestion_ResetPage_Viewed");
        } else {
            saveButton.setVisibility(View.VISIBLE);
            if (startedFromGuide) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                // Outside guide mode, skip is never shown and save takes reset's layout params, so
                // it fills reset's slot.
                ViewGroup.LayoutParams lp = resetButton.getLayoutParams();
                saveButton.setLayoutParams(lp);
                skipButton.setVisibility(View.GONE);
            }
            resetButton.setVisibility(View.GONE);
            questionView.setEnabled(true);
            questionView.setTextColor(getResources().getColor(R.color.na));
            answerInput.setEnabled(true);
            answerInput.setTextColor(getResources().getColor(R.color.na));
            answerInput.setBackgroundResource(R.drawable.zi);

        }
    }

    /**
     * Lists the question strings in the popup. The item id is the position, which matches the
     * index used for the English key.
     */
    class QuestionListAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> questions;
        LayoutInflater inflater;

        QuestionListAdapter(Context context, ArrayList<String> questions) {
            this.context = context;
            this.questions = questions;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is supplied. Recycled rows just get
            // new text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.q3, null);
            }

            TextView text = (TextView) convertView.findViewById(R.id.b14);
            text.setText(questions.get(position));

            return convertView;
        }
    }
}
