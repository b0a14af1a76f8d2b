/*
 * Base activity that checks a request code before starting an activity or intent sender for a
 * result, except for starts flagged as coming from a fragment.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends FragmentHostActivity {
    protected boolean mStartedActivityFromFragment;

    protected BaseFragmentActivity() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A request code of -1 asks for no result, so it skips the check, as does a start flagged
        // as coming from a fragment.
        if (!this.mStartedActivityFromFragment && requestCode != -1) {
            checkForValidRequestCode(requestCode);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

	@Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Same rule, keyed on the inherited intent-sender flag instead.
        if (!this.mStartedIntentSenderFromFragment && requestCode != -1) {
            checkForValidRequestCode(requestCode);
        }
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
