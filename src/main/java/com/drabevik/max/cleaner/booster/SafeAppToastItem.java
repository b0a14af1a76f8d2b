/*
 * Content named "SafeAppToast", the key it has in the app priority map. It reports false when
 * ColorUtils.isAvailable() is false or ExternalControlUtils.isEnabled() is true; otherwise it
 * shows the R.string.ag2 toast and reports true.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class SafeAppToastItem implements ToastPlacementItem{
    @Override
    public String getName() {
        return "SafeAppToast";
    }

    @Override
    public void checkValidAndAction(String packageName, AsyncContentCreator.AsyncContentCallback contentCallback) {
        Logger.i("ContentValues", "showSafeAppToast  show toast");
        if (!ColorUtils.isAvailable()) {
            contentCallback.onResult(false);
        }else if(ExternalControlUtils.isEnabled()){
            contentCallback.onResult(false);
        }else{
            ToastUtils.showToast(HSApplication.p().getString(R.string.ag2));
            contentCallback.onResult(true);
        }

    }
}
