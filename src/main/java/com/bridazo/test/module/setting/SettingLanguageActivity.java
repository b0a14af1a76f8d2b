/*
 * Builds the list of language codes to offer and shows their display names as a single-choice list
 * with the current language checked. A tap on a different entry stores that code through
 * LocaleUtils and recreates the screen. The codes list and the names list are built in the same
 * order, so a row position indexes both.
 */
package com.bridazo.test.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks the app's language: the system's, or one of the languages the app has resources for.
 * The choice is stored and every open screen recreates itself in it.
 */
public class SettingLanguageActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> languages = new ArrayList<>();
        // This entry always holds position 0, so the fallback of the checked row below always
        // points at a real row.
        languages.add("");
        List<String> locales = new ArrayList<>(Arrays.asList(getAssets().getLocales()));
        for (String locale : locales) {
            // Asset locales are turned into the underscore form, for example "pt-BR" becomes
            // "pt_BR". Empty and repeated entries are skipped.
            String language = locale.replace('-', '_');
            if (!language.isEmpty() && !languages.contains(language)) {
                languages.add(language);
            }
        }
        // English is offered even when no asset locale lists it.
        if (!languages.contains(Locale.ENGLISH.getLanguage())) {
            languages.add(Locale.ENGLISH.getLanguage());
        }
        List<String> names = new ArrayList<>();
        for (String language : languages) {
            names.add(LocaleUtils.getLanguageDisplayName(language));
        }
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when the current language is not in the list, and max turns that into
        // row 0.
        listView.setItemChecked(Math.max(0, languages.indexOf(LocaleUtils.getCurrentLanguage())), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the language already in use does nothing, so the screen is not
                // recreated for no change.
                if (!languages.get(position).equals(LocaleUtils.getCurrentLanguage())) {
                    LocaleUtils.setCurrentLanguage(languages.get(position));
                    recreate();
                }
            }
        });
        setContentView(listView);
    }
}
