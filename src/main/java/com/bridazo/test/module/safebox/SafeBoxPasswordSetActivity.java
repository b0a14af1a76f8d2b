/*
 * Walks the user through choosing a safe-box password, either a drawn pattern or a PIN, entered
 * once and then confirmed. Callbacks from LockPatternView and PINIndicatorView move the stage
 * field from NEW_SET through PASSWORD_NEW to PASSWORD_AGAIN, and refreshUi redraws titles, hints
 * and controls for the current inputMode and stage. A matching confirmation saves the value and
 * the mode through SafeBoxManager.setPassword and finishes with RESULT_OK. Two mismatches, the
 * reset button or switching the input type send the flow back to the first stage.
 */
package com.bridazo.test.module.safebox;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class SafeBoxPasswordSetActivity extends HSAppCompatActivity {

    /**
     * Passed to SafeBoxManager.setPassword together with the password, so these values leave this
     * class.
     */
    private static final int PWD_MODE_PATTERN = 101;
    private static final int PWD_MODE_PIN = 102;

    private static final int PWD_STAGE_NEW_SET = 1;
    /**
     * Only a transition: refreshUi moves from it straight to PASSWORD_AGAIN.
     */
    private static final int PWD_STAGE_PASSWORD_NEW = 2;
    private static final int PWD_STAGE_PASSWORD_AGAIN = 3;
    private static final int PWD_STAGE_PASSWORD_DONE = 4;

    private TextView titleView;
    private TextView hintView;
    private AppCompatImageView lockIcon;
    private TextView switchButton;
    private TextView resetButton;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;

    private int inputMode;
    private int stage;
    /**
     * Failed confirmations in the current round; cleared on reset, on switching input type and
     * when it reaches two.
     */
    private int attemptCount = 0;
    /**
     * The first entry, held for comparison at the confirmation stage; empty until one is made.
     */
    private String firstPassword;

    // After two failed confirmations the user starts over
    private void onAttemptFailed() {
        // Example: the first mismatch sets the count to 1 and stays in PASSWORD_AGAIN; the second
        // reaches 2, zeroes it and shows the first stage again. firstPassword is left as is until
        // the next first entry replaces it.
        attemptCount++;
        if (attemptCount == 2) {
            attemptCount = 0;
            stage = PWD_STAGE_NEW_SET;
            refreshUi();
        }
    }

    /**
     * Picks the visible input widget from inputMode, then sets texts and enabling per stage. It
     * touches every view field, so it must only run after onCreate has found them all.
     */
    private void refreshUi() {
        switch (inputMode) {
            case PWD_MODE_PATTERN:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (stage) {
                    case PWD_STAGE_NEW_SET:
                        titleView.setText(getString(R.string.sz));
                        hintView.setText(getString(R.string.sr));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        // The switch button's text is set only when a round starts, so it changes
                        // only when the mode changes or a round restarts.
                        switchButton.setText(getResources().getString(R.string.sj));
                        lockIcon.setImageResource(R.drawable.a4j);
                        break;

                    case PWD_STAGE_PASSWORD_NEW:
                        titleView.setText(getString(R.string.t0));
                        hintView.setText(getString(R.string.ss, getString(R.string.sh)));
                        patternView.setInputEnabled(false);
                        patternView.setDisplayMode(4);
                        patternView.invalidate();
                        // Clears the entered pattern so the confirmation starts blank.
                        patternView.clearPattern();
                        resetButton.setVisibility(View.VISIBLE);
                        // Move straight on to asking for the pattern again
                        stage = PWD_STAGE_PASSWORD_AGAIN;
                        // The recursive call overwrites this branch's title and hint and
                        // re-enables input, so what lasts from it is the cleared pattern and the
                        // visible reset button.
                        refreshUi();
                        break;

                    case PWD_STAGE_PASSWORD_AGAIN:
                        titleView.setText(getString(R.string.t1));
                        hintView.setText(getString(R.string.st));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.VISIBLE);
                        break;

                    case PWD_STAGE_PASSWORD_DONE:
                        // Set right before saving and finishing, from the input callbacks.
                        titleView.setText(getString(R.string.t2));
                        hintView.setText(getString(R.string.su));
                        patternView.setInputEnabled(false);
                        patternView.setDisplayMode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;

            case PWD_MODE_PIN:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (stage) {
                    case PWD_STAGE_NEW_SET:
                        titleView.setText(getString(R.string.t3));
                        hintView.setText(getString(R.string.sv));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchButton.setText(getResources().getString(R.string.si));
                        lockIcon.setImageResource(R.drawable.a4i);
                        break;

                    case PWD_STAGE_PASSWORD_NEW:
                        titleView.setText(getString(R.string.t4));
                        hintView.setText(getString(R.string.sw, getString(R.string.sh)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setIndicatorState(5);
                        // Clears the digits so the confirmation PIN starts empty.
                        pinIndicator.reset();
                        resetButton.setVisibility(View.VISIBLE);
                        // Move straight on to asking for the PIN again
                        stage = PWD_STAGE_PASSWORD_AGAIN;
                        // As with patterns, the recursive call replaces this branch's texts and
                        // makes the keyboard touchable again.
                        refreshUi();
                        break;

                    case PWD_STAGE_PASSWORD_AGAIN:
                        titleView.setText(getString(R.string.t5));
                        hintView.setText(getString(R.string.sx));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        break;

                    case PWD_STAGE_PASSWORD_DONE:
                        titleView.setText(getString(R.string.t6));
                        hintView.setText(getString(R.string.sy));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setIndicatorState(5);
                        resetButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Collapses the hint line whenever the chosen text is empty.
        hintView.setVisibility(TextUtils.isEmpty(hintView.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");
        toolbar.setNavigationIcon(R.drawable.a19);
        titleView = (TextView) findViewById(R.id.a7w);
        hintView = (TextView) findViewById(R.id.a7v);

        // Switches between pattern and PIN input and starts over
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other inputMode is left unchanged, though progress is still cleared below.
                switch (inputMode) {
                    case PWD_MODE_PATTERN:
                        inputMode = PWD_MODE_PIN;
                        break;

                    case PWD_MODE_PIN:
                        inputMode = PWD_MODE_PATTERN;
                        break;

                    default:
                        break;
                }
                // Clearing both widgets and firstPassword means an entry made in one input type is
                // never compared against one made in the other.
                attemptCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();
                firstPassword = "";
                stage = PWD_STAGE_NEW_SET;
                refreshUi();
            }
        };
        lockIcon = (AppCompatImageView) findViewById(R.id.a7q);
        // The lock icon and the switch button share this listener, so either one toggles the input
        // type.
        lockIcon.setOnClickListener(listener);
        switchButton = (TextView) findViewById(R.id.a7r);
        switchButton.setOnClickListener(listener);
        resetButton = (TextView) findViewById(R.id.a7u);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as switching type, keeping the current inputMode.
                attemptCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();
                firstPassword = "";
                stage = PWD_STAGE_NEW_SET;
                refreshUi();
            }
        });

        patternView = (LockPatternView) findViewById(R.id.a7o);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int cellCount, String gestureString) {
                // Patterns shorter than four cells are rejected. At the first stage this only
                // changes the display without counting, while at confirmation it counts as a
                // failed attempt; in other stages it is ignored.
                if (cellCount < 4) {
                    switch (stage) {
                        case PWD_STAGE_NEW_SET:
                            patternView.setDisplayMode(6);
                            break;

                        case PWD_STAGE_PASSWORD_AGAIN:
                            hintView.setText(getString(R.string.sn));
                            patternView.setDisplayMode(3);
                            onAttemptFailed();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (stage) {
                        case PWD_STAGE_NEW_SET:
                            firstPassword = gestureString;
                            stage = PWD_STAGE_PASSWORD_NEW;
                            refreshUi();
                            break;

                        case PWD_STAGE_PASSWORD_AGAIN:
                            // On a match the stage is shown as done, then the password and mode
                            // are saved and the activity ends with RESULT_OK.
                            if (gestureString.equals(firstPassword)) {
                                stage = PWD_STAGE_PASSWORD_DONE;
                                refreshUi();
                                SafeBoxManager.getInstance().setPassword(firstPassword, inputMode);
                                SafeBoxPasswordSetActivity.this.setResult(RESULT_OK);
                                SafeBoxPasswordSetActivity.this.finish();
                            } else {
                                // The hint is set before onAttemptFailed, which on the second
                                // failure calls refreshUi and replaces it with the first-stage
                                // hint.
                                hintView.setText(getString(R.string.sn));
                                patternView.setDisplayMode(3);
                                onAttemptFailed();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        pinKeyboard = (PINKeyboardView) findViewById(R.id.a7t);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int key) {
                // Non-negative keys are digits; any negative key deletes the last digit.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator = (PINIndicatorView) findViewById(R.id.a7s);
        // Called by the indicator with the finished PIN; unlike patterns, no length check is made
        // here.
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                switch (stage) {
                    case PWD_STAGE_NEW_SET:
                        firstPassword = pin;
                        stage = PWD_STAGE_PASSWORD_NEW;
                        refreshUi();
                        break;

                    case PWD_STAGE_PASSWORD_AGAIN:
                        if (pin.equals(firstPassword)) {
                            stage = PWD_STAGE_PASSWORD_DONE;
                            refreshUi();
                            SafeBoxManager.getInstance().setPassword(firstPassword, inputMode);
                            SafeBoxPasswordSetActivity.this.setResult(RESULT_OK);
                            SafeBoxPasswordSetActivity.this.finish();
                        } else {
                            // Shows the mismatch hint, resets the indicator for another try and
                            // counts the failure.
                            hintView.setText(getString(R.string.so));
                            pinIndicator.setIndicatorState(3);
                            pinIndicator.reset();
                            onAttemptFailed();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The initial state is set last, after every view field is assigned, because refreshUi
        // reads them all; the flow starts in pattern mode.
        firstPassword = "";
        stage = PWD_STAGE_NEW_SET;
        inputMode = PWD_MODE_PATTERN;
        refreshUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Leaving by the up button sets no result, so the caller sees the default
            // RESULT_CANCELED and nothing is saved.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
