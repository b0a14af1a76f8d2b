/*
 * Sets a view's four edges through View's hidden setLeftTopRightBottom, found by reflection on
 * first use and reused afterwards. If the lookup fails, later calls do nothing. An exception
 * thrown inside the method is rethrown unchecked with its original cause.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ViewUtilsApi22 extends dv {

    /**
     * Set after the first lookup attempt, even a failed one, so the lookup runs only once.
     */
    private static boolean d;
    private static Method q;

    // Moves the view through the hidden View#setLeftTopRightBottom, looked up by reflection
    @Override
    public void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        q();

        // A failed lookup leaves this null, and the call becomes a no-op.
        if (q != null) {
            try {
                q.invoke(v, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                // Ignored
            } catch (InvocationTargetException e) {
                // The cause is unwrapped so callers see the exception thrown by the method itself.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    @SuppressLint("PrivateApi")
    private void q() {
        if (!d) {
            try {
                q = View.class.getDeclaredMethod("setLeftTopRightBottom", int.class, int.class, int.class, int.class);
                // Needed because the method is not public.
                q.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi22", "Failed to retrieve setLeftTopRightBottom method", e);
            }

            d = true;
        }
    }
}
