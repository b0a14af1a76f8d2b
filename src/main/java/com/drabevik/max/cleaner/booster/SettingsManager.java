/*
 * Keeps one shared SettingsManager that hands out the settings sections, plus two row types used
 * in them. getInstance creates the manager lazily. setSectionProvider installs the source of
 * sections, and getSections copies them into a new list for ContentRecyclerData. LanguageItem
 * shows the current language and opens the language screen. RadioDialogItem shows the temperature
 * unit, edits it through a two-option dialog, and refreshes the whole adapter when that dialog
 * closes.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bridazo.test.module.setting.SettingLanguageActivity;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
    /**
     * Being volatile, a thread that reads a non-null instance also sees the fully constructed
     * manager.
     */
    private static volatile SettingsManager instance;

    /**
     * Null until setSectionProvider is called; each later call replaces it.
     */
    private SectionProvider provider;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public List<SettingsSection> getSections() {
        List<SettingsSection> sections = new ArrayList<>();
        if (provider != null) {
            sections.addAll(provider.getSections());
        }
        // Returns null rather than an empty list when no provider is set or the provider returns
        // no sections; ContentRecyclerData then builds no rows.
        return sections.size() <= 0 ? null : sections;
    }

    public void setSectionProvider(SectionProvider provider) {
        this.provider = provider;
    }

    public interface SectionProvider {
        List<SettingsSection> getSections();
    }

    public static class LanguageItem implements ItemAdapter {
        @Override
        public int getLayoutId() {
            return SettingViewHolder.getLayoutId();
        }

        @Override
        public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new SettingViewHolder(SettingViewHolder.inflate(context));
        }

        @Override
        public void onBindViewHolder(final Context context, final ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SettingViewHolder) {
                SettingViewHolder settingHolder = (SettingViewHolder) holder;
                settingHolder.titleView.setText(context.getResources().getString(R.string.ad7));
                // The summary is re-read from LocaleUtils on each bind, so a notifyDataSetChanged
                // shows a changed language.
                settingHolder.summaryView.setText(LocaleUtils.getLanguageDisplayName(LocaleUtils.getCurrentLanguage()));
                settingHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SettingLanguageActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed
                        // in is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void release() {
            // Nothing to do
        }
    }

    public static class RadioDialogItem implements ItemAdapter<RecyclerView.ViewHolder> {
        /**
         * The most recent dialog opened from this row; release dismisses it if still showing and
         * drops the reference.
         */
        private AppDialog dialog;

        @Override
        public int getLayoutId() {
            return SettingViewHolder.getLayoutId();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new SettingViewHolder(SettingViewHolder.inflate(context));
        }

        @Override
        public void onBindViewHolder(final Context context, final ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SettingViewHolder) {
                SettingViewHolder settingHolder = (SettingViewHolder) holder;
                settingHolder.titleView.setText(context.getResources().getString(R.string.ad4));
                // The unit is read again on every bind, so the refresh after the dialog closes
                // shows the saved choice.
                settingHolder.summaryView.setText(SettingProvider.isCelsiusTemperatureUnit(context) ? context.getString(R.string.acz) : context.getString(R.string.ad3));
                settingHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionDialog(context, rcData);
                    }
                });
            }
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void release() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }

        /**
         * Each call builds a new dialog and overwrites the dialog field.
         */
        private void showOptionDialog(final Context context, final ContentRecyclerData rcData) {
            AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(context);
            builder.setTitle(context.getString(R.string.ad2));
            View dialogView = LayoutInflater.from(context).inflate(R.layout.r_, null);
            final RadioButton firstRadio = (RadioButton)dialogView.findViewById(R.id.auq);
            final RadioButton secondRadio = (RadioButton)dialogView.findViewById(R.id.aur);
            final View firstRow = dialogView.findViewById(R.id.af4);
            final View secondRow = dialogView.findViewById(R.id.af6);
            if (firstRadio != null && secondRadio != null) {
                // The first radio stands for Celsius: it is checked when the current unit is
                // Celsius, and the second one otherwise.
                if (SettingProvider.isCelsiusTemperatureUnit(context)) {
                    firstRadio.setChecked(true);
                    secondRadio.setChecked(false);
                } else {
                    secondRadio.setChecked(true);
                    firstRadio.setChecked(false);
                }
            }
            builder.setView(dialogView);
            String positive = context.getString(R.string.a03);
            SpannableString positiveSS = new SpannableString(positive);
            // The medium typeface covers the whole label, from index 0 to its length; the negative
            // label gets the same treatment.
            positiveSS.setSpan(new TypefaceSpan("sans-serif-medium"), 0, positive.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setPositiveButton(positiveSS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (firstRadio != null) {
                        // The first radio's checked state is saved: true when the Celsius option
                        // is chosen, false when the second option is.
                        SettingProvider.setTemperatureUnit(context, firstRadio.isChecked());
                    }
                }
            });
            String negative = context.getString(R.string.g_);
            SpannableString negativeSS = new SpannableString(negative);
            negativeSS.setSpan(new TypefaceSpan("sans-serif-medium"), 0, negative.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This listener is empty, so choosing the negative button saves nothing.
            builder.setNegativeButton(negativeSS, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Clicking a row sets both radios by hand so only one stays checked. The row
                    // listeners are attached only when all four views were found in the layout.
                    if (firstRadio != null && secondRadio != null && firstRow != null && secondRow != null) {
                        firstRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                firstRadio.setChecked(true);
                                secondRadio.setChecked(false);
                            }
                        });
                        secondRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                secondRadio.setChecked(true);
                                firstRadio.setChecked(false);
                            }
                        });
                    }
                    ((AppDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor());
                    ((AppDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorHelper.getColor(context, R.color.nq));
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This runs on every dismissal, saved or not, and rebinds all rows so this
                    // row's summary shows the stored unit.
                    rcData.notifyDataSetChanged();
                }
            });
            dialog.show();
        }
    }
}
