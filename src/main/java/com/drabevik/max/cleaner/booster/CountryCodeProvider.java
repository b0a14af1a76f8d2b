/*
 * Resolves a country code for the device from the SIM country, then the network country, then an
 * asynchronous CountryCodeFetcher result, and finally the default locale. One shared instance
 * caches the code in a volatile field. init must run with a Context before telephony lookups can
 * return anything, and getCountryCode retries detection while the cache is empty.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

class CountryCodeProvider {
    private Context context;
    private CountryCodeFetcher countryDetector;
    private volatile String countryCode;
    private TelephonyManager telephonyManager;

    private CountryCodeProvider() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs that construction once even across threads.
     */
    static class InstanceHolder {
        private static final CountryCodeProvider instance = new CountryCodeProvider();
    }

    /**
     * Returns the trimmed SIM country ISO, else the network one, else an empty string; before init
     * sets telephonyManager it always yields the empty string.
     */
    private String detectSimCountry() {
        String countryCode = "";

        if (telephonyManager != null) {

            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                countryCode = telephonyManager.getSimCountryIso().trim();
            } else {
                if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                    countryCode = telephonyManager.getNetworkCountryIso().trim();
                }
            }

        }

        return countryCode;
    }

    static CountryCodeProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the cached code upper-cased, retrying telephony while the cache is empty; with
     * nothing found it falls back to the default locale without caching it, so a locale of en_US
     * gives US.
     */
    String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            String code = detectSimCountry();
            if (!TextUtils.isEmpty(code)) {
                countryCode = code;
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            return Locale.getDefault().getCountry().trim().toUpperCase();
        }
        return countryCode.toUpperCase();
    }

    void init(Context context) {
        // Only the first call takes effect; later contexts are ignored.
        if (this.context == null) {
            this.context = context;
            this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            countryDetector = new CountryCodeFetcher(this.context);
            countryCode = detectSimCountry();
            if (TextUtils.isEmpty(countryCode)) {
                countryDetector.requestCountryCode(countryListener, null);
            }

            if (!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.toUpperCase();
            }
        }
    }

    private CountryCodeFetcher.Callback countryListener = new CountryCodeFetcher.Callback() {
        @Override
        public void onResult(boolean found, final CountryCodeFetcher fetcher) {
            if (found) {
                // Runs off the callback's thread; because countryCode is volatile, later
                // getCountryCode calls see this write.
                new Thread() {
                    @Override
                    public void run() {
                        String fetcherCountryCode = fetcher.getCountryCode();
                        if (!TextUtils.isEmpty(fetcherCountryCode) && !TextUtils.equals(fetcherCountryCode, countryCode)) {
                            countryCode = fetcherCountryCode.toUpperCase();
                            // the SIM or network country, when known, takes precedence
                            String simCountry = detectSimCountry();
                            if (!TextUtils.isEmpty(simCountry)) {
                                countryCode = simCountry;
                            }
                        }
                    }
                }.start();

            }
        }
    };

}
