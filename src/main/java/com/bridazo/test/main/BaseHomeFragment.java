/*
 * Base for home-screen fragments: subclasses must supply start/stop animation and refresh, while
 * session end defaults to doing nothing and back handling to false.
 */
package com.bridazo.test.main;

import android.support.v4.app.Fragment;

public abstract class BaseHomeFragment extends Fragment {
    public abstract void startAnimation();

    public abstract void stopAnimation();

    public abstract void refresh();

    public void onSessionEnd() {

    }

    public boolean isBackHandled() {
        return false;
    }
}
