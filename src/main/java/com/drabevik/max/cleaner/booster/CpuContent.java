/*
 * Builds the CPU-temperature recommendation card in two forms and handles their clicks: a
 * smart-lock view from createView and an app-lock view from getContentViewForAppLock. The
 * temperature is read once when the object is created, so both views show the same value. Each
 * view stores its display time in multi-process MMKV storage, which CpuContentCreator reads to
 * space out showings, and logs a view event. Each click reports the content as handled to the
 * AdClickCallback and logs a click event tagged with placementType. onShow and release start and
 * stop the app-lock button's flash.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.view.FlashButton;

import java.util.List;

public class CpuContent implements ContentView, SmartLockContent {

    private FlashButton flashButton;
    /**
     * Prefix for the click analytics value; CpuContentCreator passes "AppLock" or "SmartLock",
     * giving values such as "AppLock_Cpu".
     */
    private String placementType;
    /**
     * Optional; when non-empty, a smart-lock click sends a change notification for this URI.
     */
    private String contentUri;
    /**
     * Truncated to whole degrees Celsius once at construction, so a card that is kept around does
     * not refresh it.
     */
    private int temperature = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();

    public CpuContent(String placementType) {
        this.placementType = placementType;
    }

    public CpuContent(String placementType, String contentUri) {
        this.placementType = placementType;
        this.contentUri = contentUri;
    }

    @Override
    public String getName() {
        return "Cpu";
    }

    @Override
    public View createView(final AdClickCallback listener) {
        Logger.d("RR_CONTENT", "CpuContent getContentViewForSmartLock()");
        // Fahrenheit is converted from the already truncated Celsius value and then truncated
        // again, so 41 °C becomes (int) 105.8 = 105.
        String targetText = SettingProvider.isCelsiusTemperatureUnit(HSApplication.p())
                ? String.valueOf(temperature) + HSApplication.p().getString(R.string.ag9)
                : String.valueOf((int) CpuCoolerStatus.celsiusToFahrenheit(temperature)) + HSApplication.p().getString(R.string.ag_);

        View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.nc, null);

        ImageView iconImage = (ImageView) view.findViewById(R.id.to);
        iconImage.setImageResource(R.drawable.a1y);

        TextView tempText = (TextView) view.findViewById(R.id.tv);
        tempText.setText(targetText);

        TextView descriptionText = (TextView) view.findViewById(R.id.tq);
        descriptionText.setText(R.string.k7);

        // In this view, only the element with id tm reacts to clicks.
        view.findViewById(R.id.tm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSmartLockClick(listener);
            }
        });

        recordDisplayTimestamp();
        Analytics.logEvent("Content_Viewed", new String[] { "Placement_Content", "SmartLock_Cpu" });
        return view;
    }

    private void handleSmartLockClick(AdClickCallback listener) {
        // Registers a CPU dynamic content with the user-present placement before dismissing, then
        // notifies observers of contentUri when one was given.
        UserPresentPlacementProvider.registerDynamicContent(new CpuUserPresentDynamicContent());

        if (!TextUtils.isEmpty(contentUri)) {
            HSApplication.p().getContentResolver().notifyChange(Uri.parse(contentUri), null);
        }

        notifyContentDismissed(listener);

        Analytics.logEvent("Content_Clicked", new String[] { "Placement_Content", placementType + "_" + getName() });
    }

    @Override
    public void onShow() {
        // flashButton is set only by getContentViewForAppLock, so onShow and release do nothing
        // for the smart-lock view.
        if (flashButton != null) {
            flashButton.startFlash();
        }
    }

    @Override
    public View getContentViewForAppLock(final AdClickCallback listener) {
        Logger.d("RR_CONTENT", "CpuContent getContentViewForAppLock()");

        View view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mv, null);
        
        TextView titleText = (TextView) view.findViewById(R.id.asf);
        TextView subTitleText = (TextView) view.findViewById(R.id.asd);
        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.ase);
        flashButton = (FlashButton) view.findViewById(R.id.asc);

        titleText.setText(R.string.kf);
        String targetTemperature = SettingProvider.isCelsiusTemperatureUnit(HSApplication.p())
                ? String.valueOf(temperature) + HSApplication.p().getString(R.string.k9)
                : String.valueOf((int) CpuCoolerStatus.celsiusToFahrenheit(temperature)) + HSApplication.p().getString(R.string.k_);

        // The temperature is formatted into the subtitle and then searched for again so it can be
        // coloured red. If the localized string does not contain it, the plain text is shown
        // without a span.
        String ka = HSApplication.p().getString(R.string.ka, targetTemperature);
        int index = ka.indexOf(targetTemperature);
        if (index < 0) {
            subTitleText.setText(ka);
        } else {
            SpannableString spannableString = new SpannableString(ka);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + targetTemperature.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            subTitleText.setText(spannableString);
        }
        
        imageView.setImageResource(R.drawable.a50);

        // The whole card (bdo) and the flash button run the same click handler.
        view.findViewById(R.id.bdo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.d("RR_CONTENT", "CpuContent getContentViewForAppLock() ViewGroup is clicked");
                handleAppLockClick(listener);
            }
        });
        flashButton.setText(R.string.k8);
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger.d("RR_CONTENT", "CpuContent getContentViewForAppLock() Button is clicked");
                handleAppLockClick(listener);
            }
        });
        flashButton.setRepeatCount(5);

        recordDisplayTimestamp();
        Analytics.logEvent("Content_Viewed", new String[] { "Placement_Content", "AppLock_Cpu" });
        return view;
    }

    @Override
    public void release() {
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    private void handleAppLockClick(AdClickCallback listener) {
        // Shows the fast-boost window at once, then scans memory with ScanOptions.create(false).
        // On success it writes the cooldown message and cleans every app the scan returned. The
        // window's message is set to an empty string when the scan fails or finds nothing.
        final FastBoostWindow fastBoostWindow = new FastBoostWindow();
        fastBoostWindow.show("AppLock_Cpu", DimensionUtils.getString(R.string.l9), DimensionUtils.getString(R.string.a08),
                new FastBoostView.ButtonListener() {

                    @Override
                    public void onCloseClicked() {
                        fastBoostWindow.dismiss();
                    }

                    @Override
                    public void onButtonClicked() {
                        fastBoostWindow.dismiss();
                    }
                });

        MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                fastBoostWindow.setMessage("");
            }

            @Override
            public void onProgressUpdated(int errorCode, int progress, HSAppMemory appMemory) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> allRunningApps, long deltaMemory) {
                if (!allRunningApps.isEmpty()) {
                    // Math.random() * 100 % 4 lies in [0, 4), so after adding 1 and truncating,
                    // the cooldown is 1 to 4 degrees.
                    int cooldownTemperature = (int) (1 + (Math.random() * 100) % 4);
                    // A temperature difference is converted to Fahrenheit by the factor alone,
                    // without the 32 offset: 3 °C gives Math.round(5.4) = 5.
                    String tempStr = SettingProvider.isCelsiusTemperatureUnit(HSApplication.p())
                            ? String.valueOf(cooldownTemperature) + DimensionUtils.getString(R.string.ag9)
                            : String.valueOf(Math.round(cooldownTemperature * 1.8f))
                                    + DimensionUtils.getString(R.string.ag_);

                    SpannableString spannableString = new SpannableString(HSApplication.p().getString(R.string.kb, tempStr));
                    // Bolds the first tempStr.length() characters of the formatted message.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, tempStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    fastBoostWindow.setMessage(spannableString);
                } else {
                    fastBoostWindow.setMessage("");
                }
                // Cleaning starts only after the scan succeeds and uses its result list; its
                // callbacks ignore every outcome.
                MemoryScanManager.getInstance().clean(allRunningApps, new MemoryScanManager.AppCleanCallback() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                    }

                    @Override
                    public void onProgressUpdated(int errorCode, int progress, HSAppMemory appMemory) {
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> allRunningApps, long deltaMemory) {
                    }
                });
            }
        });
        
        // Runs right after the scan is started, so the listener is told the content was handled
        // without waiting for the scan or the clean to finish.
        notifyContentDismissed(listener);

        Analytics.logEvent("Content_Clicked", new String[] { "Placement_Content", placementType + "_" + getName() });
    }

    /**
     * Called from both view builders, so merely building a view counts as a display for the
     * frequency limit in CpuContentCreator.
     */
    private void recordDisplayTimestamp() {
        MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_cpu_content")
                .putLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
    }

    /**
     * Reports this placement back to the listener as handled.
     */
    private void notifyContentDismissed(AdClickCallback listener) {
        listener.onContentHandled(getName());
    }
}
