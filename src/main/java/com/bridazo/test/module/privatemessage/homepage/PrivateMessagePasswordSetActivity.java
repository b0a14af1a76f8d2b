/*
 * Walks the user through choosing a private-message password as either a drawn pattern or a PIN,
 * asking for it twice and storing it only when both entries match. A step field drives a small
 * state machine: the pattern view and the PIN indicator listeners record the first entry, compare
 * the second, and call updateViews, which shows the controls and texts for the current mode and
 * step. A listener shared by the icon and the mode label swaps between pattern and PIN and
 * restarts at the first step, while the reset label restarts without swapping. On a match the
 * password and mode go to PrivateMessagePrefs and the activity finishes with RESULT_OK.
 */
package com.bridazo.test.module.privatemessage.homepage;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class PrivateMessagePasswordSetActivity extends HSAppCompatActivity {
    /**
     * Mode values; the current one is passed to PrivateMessagePrefs.setPassword together with the
     * password.
     */
    private static final int PROTECTION_MODE_PATTERN = 101;
    private static final int PROTECTION_MODE_PIN = 102;

    /**
     * STEP_FIRST_RETRY is only passed through inside updateViews, which moves straight on to
     * STEP_SECOND_SET, and STEP_SECOND_RETRY is set only just before the activity saves and
     * finishes.
     */
    private static final int STEP_FIRST_SET = 1;
    private static final int STEP_FIRST_RETRY = 2;
    private static final int STEP_SECOND_SET = 3;
    private static final int STEP_SECOND_RETRY = 4;
    /**
     * handleWrongInput compares with ==, so the count is reset each time it reaches this value
     * rather than growing past it.
     */
    private static final int THRESHOLD_USE_DEFAULT_MODE = 2;

    private TextView titleText;
    private TextView messageText;
    private AppCompatImageView iconView;
    private TextView switchModeText;
    private TextView resetText;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboardView;
    private PINIndicatorView pinIndicatorView;

    /**
     * First entry, kept from STEP_FIRST_SET to compare against the second entry; set to ""
     * whenever the flow restarts.
     */
    private String firstPassword;
    private int step;
    private int protectionMode;

    /**
     * Failed confirmations since the last restart; cleared by a mode switch, by reset, and by
     * handleWrongInput itself on reaching the threshold.
     */
    private int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.a19);

        titleText = (TextView) findViewById(R.id.a7w);
        messageText = (TextView) findViewById(R.id.a7v);
        // Reads pinIndicatorView and patternView, which are assigned further down in onCreate;
        // this works because a click cannot arrive before onCreate returns.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (protectionMode) {
                    case PROTECTION_MODE_PATTERN:
                        protectionMode = PROTECTION_MODE_PIN;
                        break;
                    case PROTECTION_MODE_PIN:
                        protectionMode = PROTECTION_MODE_PATTERN;
                        break;
                }
                // Everything entered under the old mode is discarded, so an entry from one mode is
                // never compared with one from the other.
                errorCount = 0;
                pinIndicatorView.reset();
                patternView.clearPattern();
                firstPassword = "";
                step = STEP_FIRST_SET;
                updateViews();
            }
        };

        iconView = (AppCompatImageView) findViewById(R.id.a7q);
        iconView.setOnClickListener(onClickListener);
        switchModeText = (TextView) findViewById(R.id.a7r);
        switchModeText.setOnClickListener(onClickListener);
        resetText = (TextView) findViewById(R.id.a7u);
        // Same restart as the mode switch, but the current mode is kept.
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorCount = 0;
                pinIndicatorView.reset();
                patternView.clearPattern();
                firstPassword = "";
                step = STEP_FIRST_SET;
                updateViews();
            }
        });

        patternView = (LockPatternView) findViewById(R.id.a7o);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int code, String password) {
                // Codes below 4 store nothing: at the first step only the display mode changes and
                // no error is counted, while at the confirm step the entry counts as a failed
                // confirmation.
                if (code < 4) {
                    switch (step) {
                        case STEP_FIRST_SET:
                            patternView.setDisplayMode(6);
                            break;
                        case STEP_SECOND_SET:
                            messageText.setText(getString(R.string.sn));
                            patternView.setDisplayMode(3);
                            handleWrongInput();
                            break;
                    }
                } else {
                    // Other steps have no case here; updateViews disables pattern input on them.
                    switch (step) {
                        case STEP_FIRST_SET:
                            firstPassword = password;
                            step = STEP_FIRST_RETRY;
                            updateViews();
                            break;
                        case STEP_SECOND_SET:
                            // A mismatch shows the error text and counts one error; two mismatches
                            // in a row send the user back to the first step through
                            // handleWrongInput, where the next entry replaces firstPassword.
                            if (password.equals(firstPassword)) {
                                // Step and views are updated before saving and finishing, so the
                                // success texts are shown as the activity closes.
                                step = STEP_SECOND_RETRY;
                                updateViews();
                                PrivateMessagePrefs.setPassword(firstPassword, protectionMode);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                messageText.setText(getString(R.string.sn));
                                patternView.setDisplayMode(3);
                                handleWrongInput();
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboardView = (PINKeyboardView) findViewById(R.id.a7t);
        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int value) {
                // Non-negative values are digits; any negative value is treated as delete.
                if (value >= 0) {
                    pinIndicatorView.addDigit(value);
                } else {
                    pinIndicatorView.removeDigit();
                }
            }
        });

        pinIndicatorView = (PINIndicatorView) findViewById(R.id.a7s);
        // Mirrors the pattern listener's step handling, but with no separate rejected-code branch.
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String password) {
                switch (step) {
                    case STEP_FIRST_SET:
                        firstPassword = password;
                        step = STEP_FIRST_RETRY;
                        updateViews();
                        break;
                    case STEP_SECOND_SET:
                        if (password.equals(firstPassword)) {
                            step = STEP_SECOND_RETRY;
                            updateViews();
                            PrivateMessagePrefs.setPassword(firstPassword, protectionMode);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The indicator is cleared after a mismatch, so the next confirmation
                            // attempt starts from an empty PIN.
                            messageText.setText(getString(R.string.so));
                            pinIndicatorView.setIndicatorState(3);
                            pinIndicatorView.reset();
                            handleWrongInput();
                        }
                        break;
                }
            }
        });

        // Initial state is pattern mode at the first step; updateViews runs only after every view
        // field has been looked up, since it touches all of them.
        firstPassword = "";
        step = STEP_FIRST_SET;
        protectionMode = PROTECTION_MODE_PATTERN;
        updateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Two failed confirmations send the user back to the first step.
    private void handleWrongInput() {
        // firstPassword is not cleared here, but STEP_FIRST_SET overwrites it with the next entry
        // before any comparison.
        errorCount++;
        if (errorCount == THRESHOLD_USE_DEFAULT_MODE) {
            errorCount = 0;
            step = STEP_FIRST_SET;
            updateViews();
        }
    }

    /**
     * Each step branch sets texts, enables or disables input and toggles the reset label; the mode
     * label and icon are updated only at STEP_FIRST_SET, which is where every mode switch lands.
     */
    private void updateViews() {
        switch (protectionMode) {
            case PROTECTION_MODE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboardView.setVisibility(View.INVISIBLE);
                pinIndicatorView.setVisibility(View.INVISIBLE);
                // STEP_FIRST_RETRY sets its texts, locks and clears the input, then sets
                // STEP_SECOND_SET and calls itself, so its texts are replaced at once and input is
                // enabled again; the recursion stops because STEP_SECOND_SET leaves step
                // unchanged.
                switch (step) {
                    case STEP_FIRST_SET:
                        titleText.setText(getString(R.string.sz));
                        messageText.setText(getString(R.string.sr));
                        patternView.setInputEnabled(true);
                        resetText.setVisibility(View.INVISIBLE);
                        switchModeText.setText(getResources().getString(R.string.sj));
                        iconView.setImageResource(R.drawable.a4j);
                        break;
                    case STEP_FIRST_RETRY:
                        titleText.setText(getString(R.string.t0));
                        messageText.setText(getString(R.string.ss, getString(R.string.sh)));
                        patternView.setInputEnabled(false);
                        patternView.setDisplayMode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetText.setVisibility(View.VISIBLE);
                        step = STEP_SECOND_SET;
                        updateViews();
                        break;
                    case STEP_SECOND_SET:
                        titleText.setText(getString(R.string.t1));
                        messageText.setText(getString(R.string.st));
                        patternView.setInputEnabled(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    // Locks input while the saved password is handled and the activity finishes.
                    case STEP_SECOND_RETRY:
                        titleText.setText(getString(R.string.t2));
                        messageText.setText(getString(R.string.su));
                        patternView.setInputEnabled(false);
                        patternView.setDisplayMode(2);
                        patternView.invalidate();
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case PROTECTION_MODE_PIN:
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case STEP_FIRST_SET:
                        titleText.setText(getString(R.string.t3));
                        messageText.setText(getString(R.string.sv));
                        pinKeyboardView.setTouchable(true);
                        resetText.setVisibility(View.INVISIBLE);
                        switchModeText.setText(getResources().getString(R.string.si));
                        iconView.setImageResource(R.drawable.a4i);
                        break;
                    case STEP_FIRST_RETRY:
                        titleText.setText(getString(R.string.t4));
                        messageText.setText(getString(R.string.sw, getString(R.string.sh)));
                        pinKeyboardView.setTouchable(false);
                        pinIndicatorView.setIndicatorState(5);
                        pinIndicatorView.reset();
                        resetText.setVisibility(View.VISIBLE);
                        step = STEP_SECOND_SET;
                        updateViews();
                        break;
                    case STEP_SECOND_SET:
                        titleText.setText(getString(R.string.t5));
                        messageText.setText(getString(R.string.sx));
                        pinKeyboardView.setTouchable(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    // Same as the pattern branch: input is locked just before the save and finish.
                    case STEP_SECOND_RETRY:
                        titleText.setText(getString(R.string.t6));
                        messageText.setText(getString(R.string.sy));
                        pinKeyboardView.setTouchable(false);
                        pinIndicatorView.setIndicatorState(5);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        // Runs after the step branch so it sees the final text; an empty message is removed from
        // the layout with GONE instead of leaving a blank gap.
        messageText.setVisibility(TextUtils.isEmpty(messageText.getText()) ? View.GONE : View.VISIBLE);
    }
}
