package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Finds the device's country when neither the SIM nor the network tells it: here from the
 * region of the language the device is set to. The answer is given on the handler's thread
 * (the caller's for null).
 */
class CountryCodeFetcher {
    interface Callback {
        void onResult(boolean found, CountryCodeFetcher fetcher);
    }

    private final Context context;
    private String countryCode;

    CountryCodeFetcher(Context context) {
        this.context = context;
    }

    void requestCountryCode(final Callback callback, Handler handler) {
        countryCode = context.getResources().getConfiguration().locale.getCountry();
        final boolean found = !TextUtils.isEmpty(countryCode);
        Runnable result = new Runnable() {
            @Override
            public void run() {
                callback.onResult(found, CountryCodeFetcher.this);
            }
        };
        if (handler != null) {
            handler.post(result);
        } else {
            result.run();
        }
    }

    String getCountryCode() {
        return countryCode;
    }
}
